package rs.lib.mp.pixi

/** A rectangle of a base texture, in its pixels. */
class SubTexture(private val baseTexture: BaseTexture, private val bounds: TextureBounds) {
    fun baseTexture(): BaseTexture = baseTexture

    fun bounds(): TextureBounds = bounds
}
