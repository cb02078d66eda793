package yo.lib.gl.stage.landscape.photo

import i18n.Localizer
import rs.lib.android.bitmap.AlphaBitmap
import rs.lib.mp.RsError
import rs.lib.mp.pixi.TextureLoadTask
import texture.BitmapTexture
import yo.lib.mp.gl.landscape.core.LandscapeInfo

/** Loads a grayscale map of a landscape (depth, parallax, water mask) into its texture, one byte a pixel. */
class LandscapeGrayscaleTextureLoadTask private constructor(
    private val bitmapTexture: BitmapTexture,
    private val info: LandscapeInfo,
    private val path: String,
    private val sampleSize: Int,
) : TextureLoadTask() {

    init {
        texture = bitmapTexture
        name = "LandscapeGrayscaleTextureLoadTask, path=$path"
    }

    override fun doRun() {
        val bitmap = decodeLandscapeFile(info, path, sampleSize)
        if (bitmap == null) {
            errorFinish(RsError("loadError", Localizer.translate("Error"), "Can't load $path"))
            return
        }
        bitmapTexture.replaceBitmap(AlphaBitmap(bitmap.width, bitmap.height, greyBytes(bitmap)))
    }

    /** startSampleSize: the map is decoded at 1/startSampleSize of its size. */
    class Builder(private val texture: BitmapTexture, private val info: LandscapeInfo, private val path: String) :
        TextureLoadTask.Builder() {
        var startSampleSize = 2

        override fun create(): TextureLoadTask = LandscapeGrayscaleTextureLoadTask(texture, info, path, startSampleSize)
    }
}
