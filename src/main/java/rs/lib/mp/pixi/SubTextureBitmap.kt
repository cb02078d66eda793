/*
 * Draws a region of a texture as a quad of four vertices, each with its own position and a light
 * and cover RGBA. Resizing goes through setVertexPosition into an 8-float array created on first
 * use, while width and height are read from the sub-texture bounds times scale. Vertex colors come
 * either from setVertexColor or from updateColorTransform, which combines this object's color
 * transform with the parent's and writes it into all four vertices. Assigning a texture whose base
 * resolution isn't 1 rescales the object unless ignoreTextureScaleHack is set.
 */
package rs.lib.mp.pixi

import rs.lib.mp.color.ColorTransformOps

open class SubTextureBitmap @JvmOverloads constructor(
        subTextureOrNull: SubTexture?,
        val ignoreTextureScaleHack: Boolean = false) : DisplayObjectContainer(), HitTestable {
    /**
     * Keep aspect ratio when resizing this bitmap.
     */
    var keepAspectRatio = false
    /**
     * Holds x,y pairs for vertices 0 to 3, in the order (0,0), (w,0), (w,h), (0,h) as setSize
     * writes them. It stays null until a position is first set.
     */
    var vertices: FloatArray? = null
    /**
     * Each 4 values define cover color [red, green, blue, alpha] for each vertex
     */
    var covers: FloatArray = floatArrayOf(
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f
    )
    /**
     * Each 4 values define light color [red, green, blue, alpha] for each vertex
     */
    var lights: FloatArray = floatArrayOf(
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f
    )

    /**
     * The constructor argument goes straight into the backing field, so the resolution scaling
     * below runs only on later assignments.
     */
    var subTextureOrNull: SubTexture? = subTextureOrNull
        set(value) {
            // Reassigning the same texture is a no-op.
            if (field == value) return
            if (value != null && !ignoreTextureScaleHack) {
                // The line below is a hack to bring this sprite to the scale of 1 in case of underlying texture has native scale.
                val scale = value.baseTexture().resolution
                // A base texture with resolution 2 sets scaleX and scaleY to 2. With resolution 1,
                // any existing scale is kept.
                if (scale != 1f) {
                    scaleX = scale
                    scaleY = scale
                }
            }
            field = value
        }

    var subTexture: SubTexture
        get() = checkNotNull(subTextureOrNull)
        set(value) {
            subTextureOrNull = value
        }

    override var height: Float
        get() {
            // The absolute value keeps the size positive under a negative scale; without a texture
            // it is 0.
            val result = subTextureOrNull?.let { it.bounds().height() * scaleY } ?: 0f
            return kotlin.math.abs(result)
        }
        set(value) {
            val w = width
            val h = value
            // Rewrites the whole quad with the current width and the given height.
            setVertexPosition(0, 0f, 0f)
            setVertexPosition(1, w, 0f)
            setVertexPosition(2, w, h)
            setVertexPosition(3, 0f, h)
        }

    override var width: Float
        get() {
            val result = subTextureOrNull?.let { it.bounds().width() * scaleX } ?: 0f
            return kotlin.math.abs(result)
        }
        set(value) {
            val w = value
            // With keepAspectRatio the height follows the width ratio. For example, width 100 and
            // height 50 set to 200 gives scale 2 and h=100; otherwise the current height is kept.
            val scale = if (keepAspectRatio && width != 0f) w / width else 1f
            val h = height * scale
            // Vertex 0 isn't rewritten here; a freshly created vertices array already holds zeros
            // there.
            setVertexPosition(1, w, 0f)
            setVertexPosition(2, w, h)
            setVertexPosition(3, 0f, h)
        }

    // 1 means the base texture's filtering is used
    var filtering: Int = 1
        get() {
            var result = field

            if (result == 1) {
                // Falls back to 1 when there is no texture.
                result = subTextureOrNull?.baseTexture()?.filtering?:1
            }

            return result
        }

    @JvmField
    var blendMode: Int = 0

    init {
        this.isRenderable = true
    }

    override fun doAdded() {
        subTextureOrNull?.let {
            val baseTexture = it.baseTexture()
            // The base texture must be in its own registry, otherwise adding fails with a message
            // listing every registered texture's name and hash.
            if (!baseTexture.textureRegistry.contains(baseTexture)) {
                val textures = baseTexture.textureRegistry.textures()
                val count = textures.size
                var s = ""
                for (i in 0 until count) {
                    val texture = textures[i]
                    s += "texture, name=" + texture.name + ", hash=" + texture.hashCode() +  "\n"
                }

                throw RuntimeException("texture is not registered, texture.name=" + baseTexture.name + ", disposed=" + baseTexture.isDisposed + ", baseTexture=" + baseTexture.hashCode() + "\ntextures...\n" + s)
            }
        }

        super.doAdded()
    }

    /**
     * Both debug getters return the live arrays, so changes to them show up in rendering data.
     */
    fun debugGetCovers(): FloatArray {
        return covers
    }

    fun debugGetLights(): FloatArray {
        return lights
    }

    override fun wantHitTest(): Boolean {
        return true
    }

    /**
     * Hit test against the bounds of the sub-texture, the hit point is relative to this bitmap
     */
    override fun hitTest(x: Float, y: Float): Boolean {
        // An explicit hitRect takes precedence over the texture bounds.
        if (hitRect != null) {
            return super.hitTest(x, y)
        }

        var w = width
        var h = height
        // With a texture, the unscaled bounds are used, since the point is local to this bitmap.
        // Without one, width and height are 0, so nothing hits.
        subTextureOrNull?.let { st ->
            val bounds = st.bounds()
            w = bounds.width()
            h = bounds.height()
        }

        // The bounds are strict: with 10×10 bounds, x=5 hits but x=0 or x=10 misses.
        return x > 0f && x < w && y > 0f && y < h
    }

    override fun setSize(width: Float, height: Float) {
        setVertexPosition(0, 0f, 0f)
        setVertexPosition(1, width, 0f)
        setVertexPosition(2, width, height)
        setVertexPosition(3, 0f, height)
    }

    /**
     * Reads 0xRRGGBB and ignores the top byte, forces alpha to 1 and clears covers. For example,
     * 0xff8000 gives red 1, green 128/255 ≈ 0.502 and blue 0.
     */
    open fun setVertexColor(i: Int, color: Int) {
        val i4 = i * 4
        val red = ((color ushr 16) and 0xff) / 255f
        val green = ((color shr 8) and 0xff) / 255f
        val blue = (color and 0xff) / 255f
        val alpha = 1f
        lights[i4 + 0] = red
        lights[i4 + 1] = green
        lights[i4 + 2] = blue
        lights[i4 + 3] = alpha
        covers[i4 + 0] = 0f
        covers[i4 + 1] = 0f
        covers[i4 + 2] = 0f
        covers[i4 + 3] = 0f
    }

    /**
     * The first four transform values go to the vertex's lights and the next four to its covers; i
     * selects vertex 0 to 3.
     */
    fun setVertexColorTransform(i: Int, colorTransform: FloatArray) {
        val i4 = i * 4
        lights[i4 + 0] = colorTransform[0]
        lights[i4 + 1] = colorTransform[1]
        lights[i4 + 2] = colorTransform[2]
        lights[i4 + 3] = colorTransform[3]
        covers[i4 + 0] = colorTransform[4]
        covers[i4 + 1] = colorTransform[5]
        covers[i4 + 2] = colorTransform[6]
        covers[i4 + 3] = colorTransform[7]
    }

    fun setVertexPosition(i: Int, x: Float, y: Float) {
        var vertices = this.vertices
        if (vertices == null) {
            vertices = FloatArray(8)
            this.vertices = vertices
        }
        // Vertex i uses slots i*2 and i*2+1, so vertex 2 writes slots 4 and 5.
        val i2 = i * 2
        vertices[i2 + 0] = x
        vertices[i2 + 1] = y
    }

    override fun updateColorTransform() {
        val parentColorTransform = parent?.compositeColorTransform
        val colorTransform = colorTransform
        // The flag is cleared first so that reading compositeColorTransform below doesn't re-enter
        // this method through the getter.
        isColorTransformInvalid = false
        val combinedColorTransform = if (parentColorTransform == null) {
            // With only one side present, the stored composite is cleared and that side's array is
            // written to the vertices directly.
            compositeColorTransform = null
            colorTransform
        } else if (colorTransform == null) {
            compositeColorTransform = null
            parentColorTransform
        } else {
            if (compositeColorTransform == null) {
                compositeColorTransform = ColorTransformOps.create()
            }
            ColorTransformOps.combine(colorTransform, parentColorTransform, compositeColorTransform!!)
        }

        // When neither side has a transform, the vertices keep whatever colors they already had.
        combinedColorTransform?.let {
            setVertexColorTransform(0, it)
            setVertexColorTransform(1, it)
            setVertexColorTransform(2, it)
            setVertexColorTransform(3, it)
        }
    }

    companion object
}
