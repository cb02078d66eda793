package yo.lib.gl.town.street

/** A door or gate that men come out of and go into; busy while a route that starts at it is walked. */
class GateLocation(id: String, x: Float, z: Float) : StreetLocation(id, x, z) {
    var isBusy = false
}
