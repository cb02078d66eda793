package core

import common.Logger

/**
 * Stand-in for the crash-reporting service, which is not rebuilt: reports non-fatal errors, with
 * the extras set so far, through the logger.
 */
class ErrorReporter {

    companion object {

        private val extras = LinkedHashMap<String, String?>()

        @JvmStatic
        fun putInt(key: String, value: Int) = putString(key, value.toString())

        @JvmStatic
        fun putString(key: String, value: String?) {
            synchronized(extras) { extras[key] = value }
        }

        @JvmStatic
        fun report(e: Throwable) {
            val extrasText = synchronized(extras) { extras.toString() }
            Logger.error("Error report: ${Logger.stackTrace(e)}extras: $extrasText")
        }
    }
}
