package rs.lib.android.bitmap

/** Pixels of a known size. */
interface BitmapSource {
    val width: Int
    val height: Int
}
