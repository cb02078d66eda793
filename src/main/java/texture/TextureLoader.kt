package texture

import cache.BitmapCache
import locators.PathLocator
import resource.ResourceIdLocator

/** Brings a texture's pixels in. Loading is done at start(), on the calling thread. */
abstract class TextureLoader {
    var isReady = false
        private set
    private val callbacks = ArrayList<() -> Unit>()

    /** Loads once; throws when the pixels can't be had. */
    fun start(): TextureLoader {
        if (!isReady) {
            doStart()
            isReady = true
            callbacks.toList().forEach { it() }
            callbacks.clear()
        }
        return this
    }

    fun onReady(callback: () -> Unit) {
        if (isReady) callback() else callbacks.add(callback)
    }

    protected abstract fun doStart()

    /** Sets the texture's bitmap from its path or locator, through BitmapCache. */
    class BitmapLoader(private val texture: BitmapTexture) : TextureLoader() {
        override fun doStart() {
            val path = texture.path
            val locator = texture.locator
            texture.bitmap = when {
                path != null -> BitmapCache.load(path)
                locator is PathLocator -> BitmapCache.load(locator.path)
                locator is ResourceIdLocator -> BitmapCache.loadResource(locator.resourceId)
                else -> throw IllegalStateException("Nothing to load, texture=${texture.name}")
            }
        }
    }
}
