package util

object StackUtil {
    /** One frame a line. */
    fun format(stack: Array<StackTraceElement>): String = stack.joinToString("\n")
}
