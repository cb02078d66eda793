package context

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import time.Ticker

/**
 * What a landscape is shown for: the location, and the ticker that drives its scripts. Setting
 * another location dispatches a [LandscapeContextChange] on [onChange].
 */
class LandscapeContext(val ticker: Ticker, location: LandscapeLocation) {
    val onChange = Signal<LandscapeContextChange>()

    var location = location
        set(value) {
            field = value
            onChange.dispatch(LandscapeContextChange())
        }
}

class LandscapeContextChange : Event()

class LandscapeLocation(val info: LocationInfo)

/** [trafficSide]: the side of the road that the location's traffic keeps to. */
class LocationInfo(val trafficSide: Int) {
    companion object {
        const val TRAFFIC_SIDE_LEFT = 1
        const val TRAFFIC_SIDE_RIGHT = 2
    }
}
