/*
 * Both make a TextureTask; a null texture makes the task create a new BitmapTexture.
 */
package rs.lib.mp.pixi

object TextureTasks {
    fun createBaseTextureTask(renderer: Renderer, path: String): BaseTextureTask = TextureTask(renderer, path, null)

    fun createTextureTask(renderer: Renderer, path: String, texture: BaseTexture?): TextureTask = TextureTask(renderer, path, texture)
}
