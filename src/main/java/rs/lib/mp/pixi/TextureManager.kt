package rs.lib.mp.pixi

/** The registry of a renderer's textures, and the GPU memory that their GL storage takes. */
class TextureManager(val renderer: Renderer) {
    /** Bytes; each texture adds what it allocates and takes it off again when it frees it. */
    var usedGpuMemory = 0
    private val textures = ArrayList<BaseTexture>()

    init {
        // The lost context took every GL texture with it; each texture with a factory is made again.
        renderer.surfaceDropped.add {
            for (texture in textures.toList()) {
                texture.dropGlTexture()
                val task = texture.factory?.create() ?: continue
                task.onFinishSignal.add { if (task.isSuccess) texture.start() }
                task.start()
            }
        }
    }

    fun register(texture: BaseTexture) {
        textures.add(texture)
    }

    fun unregister(texture: BaseTexture) {
        textures.remove(texture)
    }

    fun contains(texture: BaseTexture): Boolean = textures.contains(texture)

    fun textures(): List<BaseTexture> = textures
}
