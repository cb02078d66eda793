/*
 * Draws two copies of one 1x1 white texture, each tinted by its own colour and alpha. The
 * background fills the full size, and the bar is sized in doLayout to the progress share of the
 * width.
 */
package rs.lib.gl.ui

import rs.lib.android.bitmap.RsBitmap
import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.SubTexture
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.pixi.TextureBounds
import texture.BitmapTexture
import java.nio.ByteBuffer

/** A bar over its background, filled from the left to progress percent (0..100) of its width. */
class ProgressBar : UiComponent() {
    /**
     * The bar owns this texture and frees it in doDispose.
     */
    private val texture = BitmapTexture(Stage.getInstance().renderer.context, 0)
    private val background: SubTextureBitmap
    private val bar: SubTextureBitmap
    private var progress = 0f

    init {
        texture.name = "progress bar " + hashCode()
        // Four -1 bytes make one opaque white RGBA pixel, so each tint shows exactly as set.
        texture.replaceBitmap(RsBitmap(1, 1, RsBitmap.Format.RGBA, ByteBuffer.wrap(byteArrayOf(-1, -1, -1, -1))))
        val white = SubTexture(texture, TextureBounds(0f, 0f, 1f, 1f))
        background = SubTextureBitmap(white)
        bar = SubTextureBitmap(white)
        addChild(background)
        // The bar is added after the background, so it lies over it.
        addChild(bar)
    }

    @JvmName("setBarColor")
    fun setColor(color: Int) {
        bar.color = color
    }

    fun setBackgroundColor(color: Int) {
        background.color = color
    }

    fun setColorAlpha(alpha: Float) {
        bar.alpha = alpha
    }

    fun setBackgroundAlpha(alpha: Float) {
        background.alpha = alpha
    }

    @JvmName("setBarHeight")
    fun setHeight(height: Float) {
        this.height = height
    }

    fun setProgress(percent: Float) {
        progress = percent
        // Resizing waits for the next layout.
        invalidate()
    }

    override fun doLayout() {
        background.setSize(width, height)
        // Progress is clamped first; for example, with width 200, a progress of 40 gives an
        // 80-wide bar and 150 gives 200.
        bar.setSize(width * progress.coerceIn(0f, 100f) / 100, height)
    }

    override fun doDispose() {
        texture.dispose()
        super.doDispose()
    }
}
