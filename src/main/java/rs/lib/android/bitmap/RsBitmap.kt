package rs.lib.android.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import common.ApplicationContextAccess
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer

/** Pixels ready for upload: RGBA bytes, or one byte a pixel for GRAYSCALE. */
open class RsBitmap(override val width: Int, override val height: Int, val format: Format, buffer: Buffer?) : BitmapSource {
    enum class Format { RGBA, GRAYSCALE }

    var buffer: Buffer? = buffer
        private set

    /** Drops the pixels; owner names who let them go. */
    fun release(owner: String) {
        buffer = null
    }

    companion object {
        /** Reads the pixels as RGBA bytes (ALPHA_8: alpha bytes), whatever the platform's byte order. */
        fun fromBitmap(bitmap: Bitmap): RsBitmap {
            val format = if (bitmap.config == Bitmap.Config.ALPHA_8) Format.GRAYSCALE else Format.RGBA
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val buffer = ByteBuffer.allocateDirect(pixels.size * if (format == Format.RGBA) 4 else 1)
            for (p in pixels) {
                if (format == Format.RGBA) {
                    buffer.put((p shr 16).toByte()).put((p shr 8).toByte()).put(p.toByte())
                }
                buffer.put((p ushr 24).toByte())
            }
            buffer.rewind()
            return RsBitmap(bitmap.width, bitmap.height, format, buffer)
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
