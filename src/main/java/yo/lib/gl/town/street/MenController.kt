package yo.lib.gl.town.street

import yo.lib.gl.town.man.Man

/** Sends men out of random gates to other gates; a man is counted while he is in the street life. */
class MenController(streetLife: StreetLife) : UnitsController(streetLife, "man", 4, 0.1f) {

    override fun spawn() {
        if (streetLife.haveGates()) {
            streetLife.debugSpawnDoorMan(null, null)
        }
    }

    /** A man that is not yet in the street life; [variant] goes into his name. */
    fun randomise(variant: Int): Man {
        val man = Man(streetLife)
        man.name = "man-$variant"
        return man
    }

    fun randomiseRoute(from: StreetLocation, to: StreetLocation): ArrayList<StreetLocation> = arrayListOf(from, to)
}
