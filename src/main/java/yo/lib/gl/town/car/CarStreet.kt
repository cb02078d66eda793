package yo.lib.gl.town.car

import yo.lib.gl.town.street.Street
import yo.lib.gl.town.street.StreetLane

/** A street that cars drive along, in its lanes. */
class CarStreet(x1: Float, x2: Float, z1: Float, z2: Float, @JvmField val lanes: Array<StreetLane>) :
    Street(x1, x2, z1, z2)
