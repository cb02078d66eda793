package rs.lib.gl.ui

import rs.lib.mp.pixi.SubTextureBitmap
import text.TextField

/** An icon with a text after it. */
class IconLabel(icon: SubTextureBitmap, val txt: TextField) : UiContainer() {
    init {
        addChild(icon)
        addChild(txt)
    }

    fun setSpacing(spacing: Float) {
        layout.spacing = spacing
        invalidate()
    }
}
