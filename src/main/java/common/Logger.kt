/*
 * Sends each message to Android's log under one tag and appends it to a bounded in-memory text
 * that getLogText returns.
 */
package common

import android.util.Log

/** The app's log: writes through android.util.Log and keeps the recent text it wrote. */
object Logger {

    private const val TAG = "yo"
    /**
     * The cap is in characters: 65536.
     */
    private const val MAX_TEXT = 64 * 1024

    private val text = StringBuilder()

    @JvmStatic
    fun log(message: String) = write(Log.DEBUG, message)

    @JvmStatic
    fun info(message: String) = write(Log.INFO, message)

    @JvmStatic
    fun warn(message: String) = write(Log.WARN, message)

    @JvmStatic
    fun error(message: String) = write(Log.ERROR, message)

    @JvmStatic
    @JvmOverloads
    fun severe(message: String, details: String? = null) =
        write(Log.ASSERT, if (details == null) message else "$message\n$details")

    @JvmStatic
    fun stackTrace(e: Throwable): String = Log.getStackTraceString(e)

    @JvmStatic
    fun getLogText(): String = synchronized(text) { text.toString() }

    private fun write(priority: Int, message: String) {
        Log.println(priority, TAG, message)
        // The lock is shared with getLogText, so a reader never sees a half-trimmed text.
        synchronized(text) {
            text.append(message).append('\n')
            // Keeps only the newest MAX_TEXT characters; for example, at 65600 the first 64 are
            // dropped, possibly mid-line.
            if (text.length > MAX_TEXT) {
                text.delete(0, text.length - MAX_TEXT)
            }
        }
    }
}
