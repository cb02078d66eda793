package rs.lib.mp.pixi

/** Named rectangles of one texture. */
class TextureAtlas(val texture: BaseTexture, private val subTextures: Map<String, SubTexture>) {
    /** A new bitmap on every call, as a display object has only one parent. */
    fun getTexture(name: String): SubTextureBitmap =
        SubTextureBitmap(subTextures[name] ?: throw IllegalArgumentException("No \"$name\" in atlas ${texture.name}"))

    fun dispose() {
        texture.dispose()
    }
}
