package yo.lib.gl.town.street

/** A road of the street map; [StreetLife.initMap] names it and hands it the street life. */
open class Road {
    @JvmField
    var id: String? = null

    @JvmField
    var streetLife: StreetLife? = null

    fun init(streetLife: StreetLife) {
        this.streetLife = streetLife
    }
}
