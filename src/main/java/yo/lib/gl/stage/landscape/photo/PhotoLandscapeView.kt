package yo.lib.gl.stage.landscape.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import common.ApplicationContextAccess
import java.io.File
import rs.lib.mp.file.DownloadClientTask
import rs.lib.mp.file.FileDownloadTask
import rs.lib.mp.file.LocalFile
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.task.Task
import yo.lib.mp.gl.landscape.core.LandscapeGl
import yo.lib.mp.gl.landscape.core.LandscapeInfo
import yo.lib.mp.gl.landscape.core.LandscapeView
import yo.lib.mp.gl.landscape.core.LandscapeViewInfo

/** The view of a photo landscape: what PhotoLoadTask loads, with the renderer it loads for. */
class PhotoLandscapeView(val landscape: LandscapeGl?, val info: LandscapeViewInfo, val renderer: Renderer) : LandscapeView() {

    val isAttached: Boolean
        get() = stage != null

    /** Downloads <landscape id>/<name> into the landscape's folder, unless the file is there. */
    fun createFileDownloadTask(name: String): Task {
        val landscapeInfo = info.landscapeInfo
        val dir = LocalFile(checkNotNull(landscapeInfo.localPath), "")
        return FileDownloadTask("${landscapeInfo.id}/$name", dir, DownloadClientTask.Factory {
            object : DownloadClientTask() {
                override fun checkLocalCopy() = LocalFile(mainDir().fullPath(), name).exists()
            }
        })
    }
}

/** Decodes a file of the landscape, from its content URI or its folder; null when it can't. */
internal fun decodeLandscapeFile(info: LandscapeInfo, name: String, sampleSize: Int): Bitmap? {
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    val stream = if (info.isContentUri) {
        ApplicationContextAccess.context.contentResolver.openInputStream(Uri.parse("${info.id}/$name"))
    } else {
        File(checkNotNull(info.localPath), name).takeIf { it.isFile }?.inputStream()
    }
    return stream?.use { BitmapFactory.decodeStream(it, null, options) }
}

/** The grey of each pixel (its red, times its alpha), one byte a pixel. */
internal fun greyBytes(bitmap: Bitmap): ByteArray {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return ByteArray(pixels.size) { (Color.red(pixels[it]) * Color.alpha(pixels[it]) / 255).toByte() }
}
