package yo.lib.gl.town.street

/** Where street number [streetIndex] crosses avenue number [avenueIndex]; initMap links both. */
class Intersection(@JvmField val streetIndex: Int, @JvmField val avenueIndex: Int) {
    @JvmField
    var street: Street? = null

    @JvmField
    var avenue: Avenue? = null
}
