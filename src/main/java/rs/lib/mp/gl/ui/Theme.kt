package rs.lib.mp.gl.ui

import text.FontStyle

/** The UI's fonts at a scale, and its text colour (0xRRGGBB). */
class Theme(scale: Float) {
    val fontStyle = FontStyle("sans-serif", 16 * scale)
    val smallFontStyle = FontStyle("sans-serif", 13 * scale)
    val textColor = 0xFFFFFF
}
