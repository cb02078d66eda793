/*
 * Picks a weather icon frame from a moment's sky by checking its conditions in a fixed priority.
 */
package yo.lib.mp.model.weather.icon

import yo.lib.mp.model.weather.MomentWeather

class WeatherIconPicker {

    /** The icon frame for the weather: -1 without weather, UNSUPPORTED for clouds it does not know. */
    fun pickForDayTime(weather: MomentWeather, isDay: Boolean): Int {
        if (!weather.have) return -1
        val sky = weather.sky
        return when {
            // A thunderstorm wins over any precipitation or cloud state.
            sky.thunderstorm -> WeatherIcon.THUNDERSTORM
            // Snow is checked before have(), so a "snow" mode gives SNOW and any other non-null
            // mode gives RAIN.
            sky.precipitation.mode == "snow" -> WeatherIcon.SNOW
            sky.precipitation.have() -> WeatherIcon.RAIN
            // Only clear and partly cloudy skies have a day and a night frame.
            sky.clouds == "clear" -> if (isDay) WeatherIcon.CLEAR_DAY else WeatherIcon.CLEAR_NIGHT
            sky.clouds == "partlyCloudy" -> if (isDay) WeatherIcon.PARTLY_CLOUDY_DAY else WeatherIcon.PARTLY_CLOUDY_NIGHT
            sky.clouds == "overcast" -> WeatherIcon.OVERCAST
            else -> WeatherIcon.UNSUPPORTED
        }
    }
}
