package core

import common.Logger

/** Reports non-fatal errors, with the extras set so far, through the logger; no outside service. */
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
