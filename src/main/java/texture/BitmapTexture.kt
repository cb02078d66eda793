/*
 * Wraps a decoded RsBitmap as a GL texture whose pixels are uploaded once and then given back.
 * Setting bitmap copies its size, GL format and buffer into the base texture state, marks the
 * texture ready, registers it with the texture manager once and fires changed. build then creates
 * the GL texture from that data and schedules release of the bitmap on the main thread. The
 * bitmap's source decides how it is released: a path or locator goes through BitmapCache, while a
 * bitmap from replaceBitmap is released directly.
 */
package texture

import android.opengl.GLES20
import cache.BitmapCache
import core.ErrorReporter
import common.Logger
import common.Threads
import gl.BufferTextureData
import locators.PathLocator
import locators.ResourceLocator
import resource.ResourceIdLocator
import rs.lib.android.bitmap.RsBitmap
import rs.lib.mp.pixi.PixiDebug
import rs.lib.mp.pixi.TextureLoadTask
import rs.lib.mp.pixi.TextureManager

/**
 * Texture built from an RsBitmap.
 */
open class BitmapTexture : GlTexture {
    var bitmap: RsBitmap? = null
        set(bitmap) {
            // Assigning null only clears the field; size, data and ready keep their values.
            field = bitmap
            if (bitmap == null) return
            width = bitmap.width
            height = bitmap.height
            dataHeight = height
            // Formats other than RGBA and GRAYSCALE leave format and bytesPerPixel as they were.
            when (bitmap.format) {
                RsBitmap.Format.RGBA -> {
                    format = GLES20.GL_RGBA
                    bytesPerPixel = 4
                }
                RsBitmap.Format.GRAYSCALE -> {
                    format = GLES20.GL_LUMINANCE
                    bytesPerPixel = 1
                }
                else -> {}
            }
            data = if (bitmap.buffer != null)
                   BufferTextureData(bitmap.buffer!!)
                else null
            ready = true
            // A taller extraHeight enlarges the allocated texture while dataHeight stays at the
            // bitmap height, so only the top rows get pixels; e.g. a 256x100 bitmap with
            // extraHeight 128 gives height 128 and dataHeight 100.
            if (getExtraHeight() > height) {
                height = getExtraHeight()
            }
            // An extraHeight from 1 up to below the bitmap height is raised to dataHeight and
            // reported; e.g. extraHeight 64 for a 100-row bitmap becomes 100, and height stays
            // 100.
            if (1 <= getExtraHeight() && getExtraHeight() < dataHeight) {
                setExtraHeight(dataHeight)
                ErrorReporter.putInt("height", height)
                ErrorReporter.putInt("extraHeight", getExtraHeight())
                ErrorReporter.report(IllegalStateException("extraHeight < height"))
            }
            if (!isRegistered) {
                textureManager.register(this)
                isRegistered = true
            }
            changed.dispatch(null)
        }
    /**
     * Set true by the first non-null bitmap; build returns false until then.
     */
    private var ready = false
    var locator: ResourceLocator? = null
        private set
    var path: String? = null
        private set

    constructor(manager: TextureManager, path: String, filter: Int, extraHeight: Int) : this(manager, filter) {
        this.path = path
        // Only the path constructor sets a name; the locator constructor leaves name as the base
        // class has it.
        name = path + ", renderer=" + textureManager.renderer.name
        setExtraHeight(extraHeight)
        loader = TextureLoader.BitmapLoader(this)
    }

    constructor(manager: TextureManager, locator: ResourceLocator, filter: Int, extraHeight: Int) : this(manager, filter) {
        this.locator = locator
        setExtraHeight(extraHeight)
        loader = TextureLoader.BitmapLoader(this)
    }

    constructor(manager: TextureManager, filter: Int) : super(manager, filter) {}

    /** The texture is loaded by the tasks that builder makes; its loader runs one when the bitmap is gone. */
    fun setBuilder(builder: TextureLoadTask.Builder) {
        setFactory(builder)
        loader = object : TextureLoader() {
            override fun doStart() {
                // Starts a task only while no bitmap is held, so a loaded texture is not fetched
                // again.
                if (bitmap == null) builder.create().start()
            }
        }
    }

    fun setDebugName(name: String) {
        this.name = name
    }

    override fun isBitmapBased(): Boolean {
        return true
    }

    fun scheduleRelease() {
        // data is dropped at once, while the bitmap itself is released later on the main thread.
        data = null
        Threads.main().post {
            // Repeated posts find the field already cleared by the setter below and return, so
            // each bitmap is released once.
            val bitmap = bitmap ?: return@post
            this.bitmap = null
            val locator = locator
            // With no source, as after replaceBitmap, the bitmap is released directly and name
            // must not be null.
            if (path == null && locator == null) {
                bitmap.release(checkNotNull(name))
                return@post
            }
            val path = path
            if (path != null) {
                BitmapCache.release(path)
            } else if (locator != null) {
                if (locator is PathLocator) {
                    BitmapCache.release(locator.path)
                } else if (locator is ResourceIdLocator) {
                    BitmapCache.releaseResource(locator.resourceId)
                } else {
                    throw IllegalStateException("Unexpected locator")
                }
            } else {
                throw IllegalStateException("Unexpected input, path=$path, resource=$locator")
            }
        }
    }

    fun replaceBitmap(bitmap: RsBitmap) {
        // Clearing both sources makes a later release go to the bitmap instead of BitmapCache.
        path = null
        locator = null
        this.bitmap = bitmap
    }

    override fun build(): Boolean {
        if (isCreated) return true
        if (!ready) {
            return false
        }
        // Once ready, a missing bitmap or buffer is an error: context goes to ErrorReporter and
        // the call throws.
        if (bitmap == null || data == null) {
            ErrorReporter.putString("path", path)
            ErrorReporter.putString("name", name)
            ErrorReporter.putString("resource", locator.toString())
            throw NullPointerException("bitmap is null")
        }
        if (PixiDebug.enabled) {
            Logger.info("buildGlTextureFromRsBitmap(), path=" + path + ", texture.filter=" + filter + ", name=" + name)
        }
        val result = super.createGlTexture(data)
        // The GL texture now holds the pixels, so the CPU copy is let go right after upload.
        scheduleRelease()
        return result
    }

    override fun dispose() {
        if (isDisposed) {
            Logger.warn("texture is already disposed, skipped, path=" + path)
            return
        }
        // Releases the bitmap before the base class disposes the GL side; a second dispose only
        // warns.
        scheduleRelease()
        super.dispose()
    }
}
