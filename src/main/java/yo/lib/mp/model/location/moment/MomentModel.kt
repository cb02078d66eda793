package yo.lib.mp.model.location.moment

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.weather.MomentWeather

/** What the inspectors show for one moment at one location; its caller fills it, then dispatches onChange. */
class MomentModel {
    @JvmField val onChange = Signal<Event?>()
    @JvmField val moment = Moment()
    @JvmField val day = Day()
    @JvmField val astro = Astro()
    @JvmField val location = Location()
    @JvmField val weather = MomentWeather()
}

/** time: epoch ms; timeZone: the location's offset from UTC in hours. */
class Moment {
    var time = 0L
    var timeZone = 0f
}

class Day {
    var isMoonGrowing = false
    val sunRiseSetTime = SunRiseSetTime()
}

/** Sunrise and sunset as the location's local time in ms (formatted as UTC); 0 when absent. */
class SunRiseSetTime {
    var rise = 0L
    var set = 0L
}

class Astro {
    @JvmField val sunMoonState = SunMoonState()
}

/** fraction: the moon's phase, 0..1. */
class SunMoonState {
    @JvmField var fraction = 0.0
}

class Location {
    @JvmField var cityInfo = CityInfo()

    fun resolveCityInfo() = cityInfo
}

class CityInfo {
    var stationInfo: StationInfo? = null
}
