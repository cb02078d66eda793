/*
 * Draws its text into a new bitmap texture whenever the text, maximum width or font style changes,
 * and shows it through one child image that alignment positions. draw() measures the lines, sizes
 * the field, swaps in the new texture and disposes the previous one, then calls place(); place()
 * only moves the image along x within width. A size change makes a UiComponent parent invalidate.
 */
package text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import rs.lib.android.bitmap.RsBitmap
import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.SubTexture
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.pixi.TextureBounds
import texture.BitmapTexture
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Lines of text drawn in white to a texture with its font style, and tinted by color. It is as
 * large as the measured text, unless a width is set; then alignment (0 left, 1 centre, 2 right)
 * places the text in it.
 */
open class TextField(private var fontStyle: FontStyle) : DisplayObjectContainer() {
    @JvmField
    var alignment = 1
    private var text = ""
    private var textWidth = 0f
    /**
     * NaN means no width was set, so width follows the measured text.
     */
    private var explicitWidth = Float.NaN
    private var maxWidth = Float.MAX_VALUE
    private val image = SubTextureBitmap(null)
    private var texture: BitmapTexture? = null

    override var width: Float
        get() = if (explicitWidth.isNaN()) textWidth else explicitWidth
        set(value) {
            // Only moves the image; the texture stays as wide as the text, leaving room for
            // alignment.
            explicitWidth = value
            place()
        }

    init {
        addChild(image)
        draw()
    }

    fun getText() = text

    fun setText(value: String) {
        if (value == text) return
        text = value
        draw()
    }

    /** Lines wider than this are cut off. */
    fun setMaxWidth(value: Float) {
        if (value == maxWidth) return
        maxWidth = value
        draw()
    }

    fun setFontStyle(style: FontStyle) {
        if (style == fontStyle) return
        fontStyle = style
        draw()
    }

    private fun draw() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = fontStyle.size
        paint.typeface = Typeface.create(fontStyle.family, Typeface.NORMAL)
        paint.color = Color.WHITE
        val metrics = paint.fontMetrics
        // Read before redrawing, so the parent is invalidated only on a real size change.
        val oldWidth = width
        val oldHeight = height
        val lines = text.split('\n')
        // The widest line, rounded up and capped at maxWidth: lines of 40.2 and 61.5 px give 62;
        // split always yields one line or more, so maxOf has something to measure.
        textWidth = min(maxWidth, ceil(lines.maxOf { paint.measureText(it) }))
        val lineHeight = ceil(metrics.descent - metrics.ascent)
        height = lineHeight * lines.size
        // At least one pixel each way, since empty text measures zero wide.
        val bitmap = Bitmap.createBitmap(max(1, textWidth.toInt()), max(1, height.toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, i * lineHeight - metrics.ascent, paint) }
        val old = texture
        // Needs a stage on this thread, so constructing a TextField elsewhere throws, as init
        // calls draw().
        val texture = BitmapTexture(Stage.getInstance().renderer.context, 0)
        texture.name = "text " + hashCode()
        texture.replaceBitmap(RsBitmap.fromBitmap(bitmap))
        this.texture = texture
        image.subTexture = SubTexture(texture, TextureBounds(0f, 0f, textWidth, height))
        old?.dispose()
        place()
        if (width != oldWidth || height != oldHeight) {
            (parent as? UiComponent)?.invalidate()
        }
    }

    private fun place() {
        // With no width set, width equals textWidth and every alignment gives 0.
        image.x = when (alignment) {
            0 -> 0f
            2 -> width - textWidth
            else -> (width - textWidth) / 2
        }
    }

    override fun doDispose() {
        texture?.dispose()
        super.doDispose()
    }
}
