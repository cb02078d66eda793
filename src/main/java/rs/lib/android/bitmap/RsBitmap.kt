package rs.lib.android.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import common.ApplicationContextAccess
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer

/** Pixels ready for upload: RGBA bytes, or one byte a pixel for GRAYSCALE. */
class RsBitmap(val width: Int, val height: Int, val format: Format, buffer: Buffer?) {
    enum class Format { RGBA, GRAYSCALE }

    var buffer: Buffer? = buffer
        private set

    /** Drops the pixels; owner names who let them go. */
    fun release(owner: String) {
        buffer = null
    }

    companion object {
        fun fromBitmap(bitmap: Bitmap): RsBitmap {
            val format = if (bitmap.config == Bitmap.Config.ALPHA_8) Format.GRAYSCALE else Format.RGBA
            val source = if (format == Format.RGBA && bitmap.config != Bitmap.Config.ARGB_8888) {
                bitmap.copy(Bitmap.Config.ARGB_8888, false)
            } else bitmap
            val buffer = ByteBuffer.allocateDirect(source.byteCount)
            source.copyPixelsToBuffer(buffer)
            buffer.rewind()
            return RsBitmap(source.width, source.height, format, buffer)
        }

        /** Decodes a file path (starting with "/") or an asset path; throws when it can't. */
        fun decode(path: String): RsBitmap {
            val bitmap = if (path.startsWith("/")) {
                if (!File(path).isFile) throw java.io.FileNotFoundException(path)
                BitmapFactory.decodeFile(path)
            } else {
                ApplicationContextAccess.context.assets.open(path).use { BitmapFactory.decodeStream(it) }
            }
            return fromBitmap(checkNotNull(bitmap) { "Cannot decode $path" })
        }
    }
}
