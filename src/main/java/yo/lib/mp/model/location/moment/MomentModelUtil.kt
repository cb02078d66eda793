package yo.lib.mp.model.location.moment

import i18n.Localizer

object MomentModelUtil {
    private const val DAY = 24 * 3600000L

    /** For example "Day length 12:34" (hours:minutes); empty when the day has no sunrise or no sunset. */
    @JvmStatic
    fun formatDayLength(model: MomentModel): String {
        val time = model.day.sunRiseSetTime
        if (time.rise == 0L || time.set == 0L) return ""
        val minutes = Math.floorMod(time.set - time.rise, DAY) / 60000
        return Localizer.translate("Day length") + " " + String.format("%d:%02d", minutes / 60, minutes % 60)
    }
}
