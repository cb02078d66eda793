package rs.lib.mp.pixi

import rs.lib.android.bitmap.RsBitmap
import rs.lib.mp.RsError
import texture.BitmapTexture

/**
 * Loads the bitmap at path (an asset path, or a file path starting with "/") into a GL texture:
 * a new BitmapTexture, or the given one, whose bitmap is then replaced.
 */
class TextureTask(private val renderer: Renderer, private val path: String, texture: BaseTexture?) : BaseTextureTask() {
    init {
        this.texture = texture
    }

    override fun doStart() {
        try {
            val given = texture as BitmapTexture?
            if (given == null) {
                val texture = BitmapTexture(renderer.context, path, filter, -1)
                this.texture = texture
                texture.loader().start()
                texture.build()
            } else {
                if (given.isCreated) given.deleteGlTexture()
                given.replaceBitmap(RsBitmap.decode(path))
                given.build()
            }
        } catch (e: Exception) {
            errorFinish(RsError("loadError", "Texture not loaded, path=$path", e.toString()))
            return
        }
        done()
    }
}
