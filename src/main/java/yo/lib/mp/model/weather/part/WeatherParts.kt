package yo.lib.mp.model.weather.part

import yo.lib.mp.model.yodata.YoNumber

/** Pressure in hPa; trend in hPa per hour, NaN when unknown. */
class Pressure : YoNumber() {
    @JvmField var error: String? = null
    @JvmField var trend = Float.NaN
}

class WindSpeed : YoNumber() {
    @JvmField var calm = false
}

/** Where the wind comes from, in degrees. */
class WindDirection : YoNumber() {
    @JvmField var variable = false
}

/** Speeds in m/s. */
class Wind {
    @JvmField var error: String? = null
    @JvmField val speed = WindSpeed()
    @JvmField val gustsSpeed = YoNumber()
    @JvmField val direction = WindDirection()

    override fun toString() =
        "speed=${speed.value}, calm=${speed.calm}, gusts=${gustsSpeed.value}, direction=${direction.value}, variable=${direction.variable}"
}

class WeatherLink(val url: String?)

class UltraVioletIndex {
    var isProvided = false
    @JvmField var value = 0
}

/** Swimming temperature in °C. */
class Water {
    @JvmField val swimmingTemperature = YoNumber()
}

/** mode: null for none, "rain" or "snow"; probability 0..1, NaN when unknown. */
class Precipitation {
    @JvmField var mode: String? = null
    @JvmField var probability = Float.NaN

    fun have() = mode != null
}

/** clouds: "clear", "partlyCloudy", "overcast", or null when unknown. */
class Sky {
    @JvmField var clouds: String? = null
    @JvmField var thunderstorm = false
    @JvmField val precipitation = Precipitation()
}
