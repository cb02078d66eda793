package yo.lib.gl.town.street

/** A lane of a car street, between the depths z1 and z2. */
class StreetLane(@JvmField var z1: Float, @JvmField var z2: Float) {
    @JvmField
    var street: Street? = null
}
