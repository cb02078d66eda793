package rs.lib.mp.pixi

import android.opengl.GLES20
import gl.MpData
import gl.TextureData
import texture.TextureLoader

/**
 * A GL texture of a texture manager. filter holds flags: 8 = mipmaps, 32 = repeat (else clamp).
 * textureId is -1 while no GL texture exists; dataHeight -1 means all rows are uploaded.
 */
abstract class BaseTexture(val textureManager: TextureManager, val filter: Int) {
    constructor(manager: TextureManager, width: Int, height: Int, textureFormat: Int, dataType: Int, filter: Int) : this(manager, filter) {
        this.width = width
        this.height = height
        format = textureFormat
        this.dataType = dataType
    }

    constructor(manager: TextureManager, width: Int, height: Int, textureFormat: Int, mpData: MpData, dataType: Int) :
        this(manager, width, height, textureFormat, dataType, 0) {
        data = mpData
    }

    val textureRegistry: TextureManager
        get() = textureManager
    var name: String? = null
    var width = 0
    var height = 0
    var dataHeight = -1
    var format = GLES20.GL_RGBA
    var dataType = GLES20.GL_UNSIGNED_BYTE
    var bytesPerPixel = 4
    /** 2 = linear, what bitmaps that inherit their texture's filtering get. */
    val filtering = 2
    val resolution = 1f
    val target = GLES20.GL_TEXTURE_2D
    var textureId = -1
    val isCreated: Boolean
        get() = textureId != -1
    var isRegistered = false
    var isDisposed = false
        private set
    var data: TextureData? = null
    var loader: TextureLoader? = null

    fun loader(): TextureLoader = checkNotNull(loader)

    /** Makes a task that brings this texture back; set by the task that made it. */
    var factory: BaseTextureTask.Factory? = null
        private set

    fun setFactory(factory: BaseTextureTask.Factory) {
        this.factory = factory
    }

    /** Builds the GL texture once the loader has brought the pixels in. */
    fun start() {
        build()
    }

    open fun isBitmapBased(): Boolean = false

    /** Creates the GL texture when its data is ready; true once it exists. */
    abstract fun build(): Boolean

    abstract fun deleteGlTexture()

    /** Forgets the GL texture of a lost GL context, with no GL call. */
    abstract fun dropGlTexture()

    abstract fun resize(width: Int, height: Int)

    abstract fun check()

    /** Sets the bound texture's filtering and wrapping from filter, and makes its mipmaps. */
    protected fun applyParameters() {
        val mipmaps = (filter and 8) != 0
        val wrap = if ((filter and 32) != 0) GLES20.GL_REPEAT else GLES20.GL_CLAMP_TO_EDGE
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, if (mipmaps) GLES20.GL_LINEAR_MIPMAP_LINEAR else GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap)
        if (mipmaps) {
            GLES20.glGenerateMipmap(target)
        }
    }

    /** Deletes the GL texture and leaves the manager's registry; once. */
    open fun dispose() {
        if (isDisposed) return
        isDisposed = true
        if (isCreated) {
            deleteGlTexture()
        }
        textureManager.unregister(this)
        isRegistered = false
    }
}
