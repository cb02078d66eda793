package rs.lib.mp.pixi

import rs.lib.mp.task.Task

/** A task that yields a texture, in texture, built with the filter flags in filter. */
abstract class BaseTextureTask : Task() {
    var filter = 0
    var texture: BaseTexture? = null

    fun requireTexture(): BaseTexture = checkNotNull(texture)

    /** Makes a task that brings a texture back, kept by the texture (BaseTexture.setFactory). */
    abstract class Factory {
        abstract fun create(): BaseTextureTask
    }
}
