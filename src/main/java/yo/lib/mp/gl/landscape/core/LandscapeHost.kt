package yo.lib.mp.gl.landscape.core

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.DisplayObjectContainer

/** Holds the landscape shown on its stage; another one is told through onLandscapeChange. */
open class LandscapeHost(landscape: LandscapeGl) : DisplayObjectContainer() {

    val onLandscapeChange = Signal<Event>()

    var landscape: LandscapeGl = landscape
        set(value) {
            val old = field
            if (old === value) return
            field = value
            onLandscapeChange.dispatch(LandscapeChangeEvent(old, value))
        }
}
