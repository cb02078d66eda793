package rs.lib.mp.pixi

/** A texture task that a Builder makes, so that a texture can be loaded again the same way. */
abstract class TextureLoadTask : BaseTextureTask() {
    abstract class Builder : BaseTextureTask.Factory() {
        abstract override fun create(): TextureLoadTask
    }
}
