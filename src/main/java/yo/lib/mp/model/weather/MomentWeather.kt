package yo.lib.mp.model.weather

import yo.lib.mp.model.weather.part.Pressure
import yo.lib.mp.model.weather.part.Sky
import yo.lib.mp.model.weather.part.UltraVioletIndex
import yo.lib.mp.model.weather.part.Water
import yo.lib.mp.model.weather.part.WeatherLink
import yo.lib.mp.model.weather.part.Wind
import yo.lib.mp.model.yodata.YoNumber

/** The weather at a moment, filled by its caller. Temperatures in °C, humidity in %, visibility in km. */
class MomentWeather {
    @JvmField var have = false
    @JvmField var providerId: String? = null
    @JvmField var link: WeatherLink? = null
    @JvmField var description: String? = null
    /** When the provider updated the weather, epoch ms. */
    @JvmField var updateTime = 0L
    var isExpired = false
    /** The weather comes from another provider or station than the location's own. */
    var isSubstituted = false
    @JvmField val temperature = YoNumber()
    @JvmField val feelsLike = YoNumber()
    @JvmField val dewPoint = YoNumber()
    @JvmField val humidity = YoNumber()
    @JvmField val visibility = YoNumber()
    @JvmField val pressure = Pressure()
    @JvmField val wind = Wind()
    @JvmField val ultraVioletIndex = UltraVioletIndex()
    @JvmField val water = Water()
    @JvmField val sky = Sky()
}
