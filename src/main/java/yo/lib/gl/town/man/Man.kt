package yo.lib.gl.town.man

import yo.lib.gl.town.street.StreetLife
import yo.lib.mp.gl.landscape.core.Actor

class Man(@JvmField val streetLife: StreetLife) : Actor(streetLife)
