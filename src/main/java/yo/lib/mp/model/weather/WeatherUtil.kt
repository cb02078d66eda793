package yo.lib.mp.model.weather

import i18n.Localizer
import time.TimeFormatter
import units.UnitFormatter
import yo.lib.mp.model.yodata.YoNumber

/** The inspectors' texts for weather values; a value the provider did not give makes an empty text. */
object WeatherUtil {
    private val DIRECTIONS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    private val DIRECTION_NAMES = arrayOf("North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest")

    @JvmStatic
    fun formatTemperature(weather: MomentWeather, withUnit: Boolean, withPlus: Boolean) =
        formatTemperature(weather, weather.temperature, withUnit, withPlus)

    /** For example "18°", "18°C" with the unit, "+18°" with the plus. */
    @JvmStatic
    fun formatTemperature(weather: MomentWeather, temperature: YoNumber, withUnit: Boolean, withPlus: Boolean): String {
        if (!temperature.isProvided()) return ""
        val value = Math.round(temperature.value)
        return (if (withPlus && value > 0) "+" else "") + value + "°" + (if (withUnit) "C" else "")
    }

    @JvmStatic
    fun formatDescription(weather: MomentWeather) = weather.description ?: ""

    @JvmStatic
    fun formatFeelsLike(weather: MomentWeather) =
        titled("Feels like", weather.feelsLike) { formatTemperature(weather, weather.feelsLike, false, false) }

    @JvmStatic
    fun formatDewPoint(weather: MomentWeather) =
        titled("Dew point", weather.dewPoint) { formatTemperature(weather, weather.dewPoint, false, false) }

    @JvmStatic
    fun formatHumidity(weather: MomentWeather) =
        titled("Humidity", weather.humidity) { "${Math.round(weather.humidity.value)}%" }

    @JvmStatic
    fun formatVisibility(weather: MomentWeather) =
        titled("Visibility", weather.visibility) { UnitFormatter.format("visibility", weather.visibility.value, true) }

    @JvmStatic
    fun formatPressureValue(weather: MomentWeather) =
        if (weather.pressure.isProvided()) UnitFormatter.format("pressure", weather.pressure.value, true) else ""

    /** The compass point the degrees are nearest to ("NW", or "Northwest" when not short). */
    @JvmStatic
    fun formatWindDirection(degrees: Float, isShort: Boolean, withDegrees: Boolean): String {
        val i = Math.floorMod(Math.round(degrees / 45f), 8)
        val name = Localizer.translate(if (isShort) DIRECTIONS[i] else DIRECTION_NAMES[i])
        return if (withDegrees) name + " " + Math.round(degrees) + "°" else name
    }

    /** How long before the moment's time (epoch ms) the weather was updated, e.g. "Updated 5 min ago". */
    @JvmStatic
    fun formatUpdateTime(weather: MomentWeather, time: Long): String {
        if (weather.updateTime == 0L) return ""
        val minutes = (time - weather.updateTime) / 60000
        val age = when {
            minutes < 1 -> Localizer.translate("just now")
            minutes < 60 -> minutes.toString() + " " + Localizer.translate("min ago")
            else -> (minutes / 60).toString() + " " + Localizer.translate("h ago")
        }
        return Localizer.translate("Updated") + " " + age
    }

    /** The update time of day in the time zone (hours from UTC), e.g. "Updated 10:30". */
    @JvmStatic
    fun formatUpdateTime(weather: MomentWeather, timeZone: Float): String {
        if (weather.updateTime == 0L) return ""
        val localTime = weather.updateTime + (timeZone * 3600000).toLong()
        return Localizer.translate("Updated") + " " + TimeFormatter.getInstance().formatTime(localTime, false, true)
    }

    private fun titled(title: String, value: YoNumber, text: () -> String) =
        if (value.isProvided()) Localizer.translate(title) + " " + text() else ""
}
