package yo.lib.gl.town.car

import yo.lib.gl.town.street.StreetLife
import yo.lib.mp.gl.landscape.core.Actor

class Car(streetLife: StreetLife) : Actor(streetLife)
