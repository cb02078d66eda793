package model

import yo.widget.WidgetConfig.ThemeType

object ThemeTypes {
    /** The theme whose stored code this is; throws NoSuchElementException for an unknown code. */
    fun fromCode(code: Int): ThemeType = ThemeType.entries.first { it.code == code }
}
