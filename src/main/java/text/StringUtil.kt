package text

object StringUtil {
    fun areEqual(a: String?, b: String?): Boolean = a == b
}
