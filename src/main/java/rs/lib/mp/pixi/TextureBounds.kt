/*
 * A rectangle's position and size; width() and height() mirror the properties.
 */
package rs.lib.mp.pixi

class TextureBounds(val x: Float, val y: Float, val width: Float, val height: Float) {
    fun width(): Float = width

    fun height(): Float = height
}
