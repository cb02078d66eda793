package text

/** The font of a TextField: a font family name and a size in pixels. */
class FontStyle(val family: String, val size: Float)
