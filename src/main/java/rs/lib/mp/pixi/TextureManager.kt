package rs.lib.mp.pixi

/** The registry of a renderer's textures, and the GPU memory that their GL storage takes. */
class TextureManager(val renderer: Renderer) {
    /** Bytes; each texture adds what it allocates and takes it off again when it frees it. */
    var usedGpuMemory = 0
    private val textures = ArrayList<BaseTexture>()

    fun register(texture: BaseTexture) {
        textures.add(texture)
    }

    fun unregister(texture: BaseTexture) {
        textures.remove(texture)
    }

    fun contains(texture: BaseTexture): Boolean = textures.contains(texture)

    fun textures(): List<BaseTexture> = textures
}
