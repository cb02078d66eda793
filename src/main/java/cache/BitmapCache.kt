/*
 * Decodes each bitmap once per key and returns the same RsBitmap until it is released, which
 * removes it and frees its pixels.
 */
package cache

import android.graphics.BitmapFactory
import common.ApplicationContextAccess
import rs.lib.android.bitmap.RsBitmap

/** Decoded bitmaps by path or resource id, kept until released. */
object BitmapCache {
    /**
     * Keys are path strings or Int resource ids, so the two kinds cannot collide.
     */
    private val bitmaps = HashMap<Any, RsBitmap>()

    fun load(path: String): RsBitmap = bitmaps.getOrPut(path) { RsBitmap.decode(path) }

    fun loadResource(resourceId: Int): RsBitmap = bitmaps.getOrPut(resourceId) {
        RsBitmap.fromBitmap(BitmapFactory.decodeResource(ApplicationContextAccess.context.resources, resourceId))
    }

    fun release(path: String) {
        bitmaps.remove(path)?.release(path)
    }

    fun releaseResource(resourceId: Int) {
        bitmaps.remove(resourceId)?.release("resource $resourceId")
    }
}
