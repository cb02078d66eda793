/*
 * An event that carries the replaced landscape and its replacement. Either one may be null.
 */
package yo.lib.mp.gl.landscape.core

import rs.lib.mp.event.Event

class LandscapeChangeEvent(val oldLandscape: LandscapeGl?, val newLandscape: LandscapeGl?) : Event()
