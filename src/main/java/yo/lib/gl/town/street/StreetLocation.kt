package yo.lib.gl.town.street

/** A named place on the street map, at (x, z). */
open class StreetLocation(@JvmField val id: String, @JvmField var x: Float, @JvmField var z: Float)
