package yo.lib.gl.ui

import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.SubTextureBitmap
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/** An image turned about the centre of a square as wide as its longer side. */
class ArrowControl(val image: SubTextureBitmap) : UiComponent() {
    init {
        addChild(image)
        val size = max(image.width, image.height)
        setSize(size, size)
        setDirection(0f)
    }

    /** Radians, clockwise (y points down) from the image as it is drawn. */
    fun setDirection(angle: Float) {
        val c = cos(angle)
        val s = sin(angle)
        val halfWidth = image.width / 2
        val halfHeight = image.height / 2
        val center = width / 2
        val corners = floatArrayOf(-halfWidth, -halfHeight, halfWidth, -halfHeight, halfWidth, halfHeight, -halfWidth, halfHeight)
        for (i in 0 until 4) {
            val x = corners[i * 2]
            val y = corners[i * 2 + 1]
            image.setVertexPosition(i, center + x * c - y * s, center + x * s + y * c)
        }
    }
}
