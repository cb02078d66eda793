package yo.lib.gl.town.street

/** A road of the street map; [StreetLife.initMap] names it and calls init, which keeps nothing: no road reads the street life. */
open class Road {
    @JvmField
    var id: String? = null

    fun init(streetLife: StreetLife) {
    }
}
