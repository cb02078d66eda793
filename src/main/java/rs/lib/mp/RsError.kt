package rs.lib.mp

/** An error a task ends with: an id, a message for the user and optional details. */
class RsError(val id: String, val message: String?, val details: String? = null) {

    /** Where the error was made. */
    val constructionStack: Array<StackTraceElement> = Throwable().stackTrace

    override fun toString(): String = "RsError(id=$id, message=$message" + (details?.let { ", details=$it" } ?: "") + ")"
}
