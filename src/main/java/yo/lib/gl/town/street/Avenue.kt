package yo.lib.gl.town.street

/** A road into the depth, from (x1, z1) to (x2, z2), width1 wide at z1 and width2 wide at z2. */
class Avenue(
    @JvmField var x1: Float,
    @JvmField var x2: Float,
    @JvmField var z1: Float,
    @JvmField var z2: Float,
    @JvmField var width1: Float,
    @JvmField var width2: Float,
) : Road() {
    @JvmField
    val intersections = ArrayList<Intersection>()
}
