package i18n

/**
 * The code's strings are its English source text and no translation tables exist, so a text
 * translates to itself for the English locale.
 */
object Localizer {

    @JvmStatic
    fun translate(text: String): String = text
}
