/*
 * Creates, resizes and deletes OpenGL ES texture objects for a BaseTexture and keeps the texture
 * manager's usedGpuMemory total in step with them. createGlTexture keeps the requested format as
 * the internal format, swaps in the matching client format for upload, allocates and fills the
 * texture, registers it once and adds its estimated size. resize reallocates storage and re-counts
 * it, while deleteGlTexture and dropGlTexture subtract the same amount and reset the id to -1.
 * memoryBytes derives the estimate from size, bytes per pixel, internal format and the mipmap
 * filter bit, and subclasses reach extraHeight through the protected accessors to reserve rows
 * beyond the uploaded data.
 */
package texture

import android.opengl.GLES20
import android.opengl.GLES30
import core.Debug
import common.Logger
import gl.GlUtil
import gl.MpData
import gl.TextureData
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.BaseTexture
import rs.lib.mp.pixi.PixiDebug
import rs.lib.mp.pixi.TextureManager

open class GlTexture : BaseTexture {
    private var internalFormat = 0
    protected fun getExtraHeight(): Int = extraHeight

    protected fun setExtraHeight(v: Int) {
        extraHeight = v
    }
    /**
     * -1 means no extra rows, so createGlTexture uploads the data at full size in one call.
     */
    private var extraHeight: Int = -1
    /**
     * Approximate size of texture in bytes in graphics memory
     */
    private var gpuMemory: Int = 0

    /**
     * Float internal formats double or quadruple bytesPerPixel and RGB565 counts 2 bytes; e.g. a
     * 4x4 texture with 4 bytes per pixel is 64 bytes, and with filter bit 8 the 2x2 and 1x1 levels
     * add 16 and 4 for 84.
     */
    open val memoryBytes: Int
        get() {
            var pixelSize = bytesPerPixel
            when (internalFormat) {
                GLES30.GL_R16F, GLES30.GL_RG16F, GLES30.GL_RGBA16F, GLES30.GL_RGB16F -> pixelSize *= 2
                GLES30.GL_R32F, GLES30.GL_RG32F, GLES30.GL_RGBA32F, GLES30.GL_RGB32F -> pixelSize *= 4
                GLES20.GL_RGB565 -> pixelSize = 2
            }
            var size = width * height * pixelSize
            if ((filter and 8) != 0) {
                // add the mipmap levels
                var levelWidth = width
                var levelHeight = height
                // Halving stops once both sides reach 1; a side that drops to 0 makes the further
                // levels add nothing.
                while (levelWidth > 1 || levelHeight > 1) {
                    levelWidth /= 2
                    levelHeight /= 2
                    size += levelWidth * levelHeight * pixelSize
                }
                return size
            }
            return size
        }

    val changed = Signal<Event>()

    constructor(textureManager: TextureManager, filter: Int) : super(textureManager, filter) {}

    constructor(
        manager: TextureManager, width: Int, height: Int, textureFormat: Int,
        dataType: Int, filter: Int
    ) : super(
        manager, width, height, textureFormat,
        dataType, filter
    ) {
    }

    constructor(
        manager: TextureManager, width: Int, height: Int, textureFormat: Int, mpData: MpData,
        dataType: Int
    ) : super(manager, width, height, textureFormat, mpData, dataType) {
    }

    override fun deleteGlTexture() {
        val ids = intArrayOf(textureId)
        GLES20.glDeleteTextures(1, ids, 0)
        textureId = -1
        // Subtracts exactly what createGlTexture or resize added, so the manager total stays
        // balanced.
        textureManager.usedGpuMemory = textureManager.usedGpuMemory - gpuMemory
        if (PixiDebug.enabled) {
            Logger.info(
                "Unregister texture, " + width + "x" + height + ", gpumem=" + gpuMemory
                    + ", name=" + ids[0] + ", renderer.name=" + textureManager.renderer.name
            )
        }
        gpuMemory = 0
    }

    /**
     * Forgets the id and the memory share without calling glDeleteTextures.
     */
    override fun dropGlTexture() {
        textureId = -1
        textureManager.usedGpuMemory = textureManager.usedGpuMemory - gpuMemory
        gpuMemory = 0
    }

    override fun resize(width: Int, height: Int) {
        val sizeChanged = width != this.width || height != this.height
        if (isCreated) {
            // Only a created 2D texture whose size actually changed is reallocated; other created
            // textures ignore the call.
            if (sizeChanged && target == GLES20.GL_TEXTURE_2D) {
                textureManager.usedGpuMemory = textureManager.usedGpuMemory - gpuMemory
                gpuMemory = 0
                this.width = width
                this.height = height
                val maxTextureSize = textureManager.renderer.maxTextureSize
                // Oversized requests are clamped per side, e.g. 5000x300 with a 4096 limit becomes
                // 4096x300.
                if (Math.max(width, height) > maxTextureSize) {
                    Logger.warn(
                        "Texture.resize() texture " + name + " size greater than maximum size (" + width + "x" + height + ")"
                    )
                    this.width = Math.min(this.width, maxTextureSize)
                    this.height = Math.min(this.height, maxTextureSize)
                }
                GLES20.glBindTexture(target, textureId)
                // Passing null allocates new storage without pixels, so earlier contents are not
                // kept.
                GLES20.glTexImage2D(
                    target, 0, internalFormat, this.width, this.height,
                    0, format, dataType, null
                )
                if (Debug.checkGl) {
                    GlUtil.checkError("Texture.resize()")
                }
                gpuMemory = memoryBytes
                textureManager.usedGpuMemory = textureManager.usedGpuMemory + gpuMemory
            }
        } else {
            this.width = width
            this.height = height
            // An uncreated texture just records the size and calls build to create it at that
            // size.
            build()
        }
    }

    /**
     * Creates a GL texture
     */
    protected fun createGlTexture(data: TextureData?): Boolean {
        if (isCreated) return true
        // internalFormat keeps the requested sized format, e.g. GL_R16F, while format becomes the
        // client format GL_RED that the upload calls take; memoryBytes reads internalFormat.
        this.internalFormat = format
        when (this.format) {
            GLES30.GL_R8 -> format = GLES30.GL_RED
            GLES30.GL_RG8 -> format = GLES30.GL_RG
            GLES30.GL_R16F -> format = GLES30.GL_RED
            GLES30.GL_R32F -> format = GLES30.GL_RED
            GLES30.GL_RG16F -> format = GLES30.GL_RG
            GLES30.GL_RG32F -> format = GLES30.GL_RG
            GLES30.GL_RGBA32F -> format = GLES20.GL_RGBA
            GLES30.GL_RGB32F -> format = GLES20.GL_RGB
            GLES30.GL_RGBA16F -> format = GLES20.GL_RGBA
            GLES30.GL_RGB16F -> format = GLES20.GL_RGB
            else -> {
            }
        }
        val textures = intArrayOf(0)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(target, textureId)
        // Rows are read tightly packed, which one-byte formats with widths not a multiple of 4
        // need.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        if (extraHeight == -1) {
            GLES20.glTexImage2D(
                /* target = */ target,
                /* level = */ 0,
                /* internalformat = */ internalFormat,
                /* width = */ width,
                /* height = */ height,
                /* border = */ 0,
                /* format = */ format,
                /* type = */ dataType,
                /* data = */ data?.buffer
            )
        } else {
            // With extraHeight set, storage for the full height is allocated empty and then the
            // first dataHeight rows are filled from offset 0; dataHeight -1 leaves all rows
            // unfilled.
            GLES20.glTexImage2D(
                target, 0, internalFormat, width, height, 0, format, dataType, null
            )
            if (dataHeight != -1) {
                GLES20.glTexSubImage2D(
                    target, 0, 0, 0, width, dataHeight, format,
                    dataType, data?.buffer
                )
            }
        }
        applyParameters()
        if (Debug.checkGl) {
            GlUtil.checkError("Texture.createGLTexture() \"" + name + "\" " + width + "x" + height)
        }
        if (!isRegistered) {
            textureManager.register(this)
            isRegistered = true
        }
        // Added rather than assigned; deleteGlTexture, dropGlTexture and resize reset it.
        gpuMemory += memoryBytes
        textureManager.usedGpuMemory = textureManager.usedGpuMemory + gpuMemory
        return true
    }

    override fun check() {
        // Only logs; an invalid id is not rebuilt here.
        if (!GLES20.glIsTexture(textureId)) {
            Logger.warn("Texture.check() glIsTexture() failed (" + name + ")")
        }
    }

    override fun build(): Boolean = createGlTexture(data)
}
