package yo.lib.gl.town.street

/** A road across the view, from x1 to x2, between the depths z1 (far edge) and z2 (near edge). */
open class Street(
    @JvmField var x1: Float,
    @JvmField var x2: Float,
    @JvmField var z1: Float,
    @JvmField var z2: Float,
) : Road() {
    @JvmField
    val intersections = ArrayList<Intersection>()
}
