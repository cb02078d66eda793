/*
 * Null-aware equality: two nulls are equal, and null never equals text.
 */
package text

object StringUtil {
    @JvmStatic
    fun areEqual(a: String?, b: String?): Boolean = a == b
}
