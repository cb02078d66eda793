package rs.lib.android.bitmap

import java.nio.ByteBuffer

/** One byte a pixel, row after row, in an array-backed buffer. */
class AlphaBitmap(width: Int, height: Int, bytes: ByteArray) :
    RsBitmap(width, height, Format.GRAYSCALE, ByteBuffer.wrap(bytes))
