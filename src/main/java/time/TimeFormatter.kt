package time

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Formats times of day. The times are read as UTC, so a location's local time shows as it is. */
class TimeFormatter private constructor() {

    fun formatTime(time: Long, withSeconds: Boolean, is24Hour: Boolean): String {
        val pattern = (if (is24Hour) "HH:mm" else "h:mm") + (if (withSeconds) ":ss" else "") + (if (is24Hour) "" else " a")
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(time)
    }

    companion object {
        private val instance = TimeFormatter()

        @JvmStatic
        fun getInstance() = instance
    }
}
