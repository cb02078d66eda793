/*
 * Numbers the frames of the weather icon textures and says which frames show falling
 * precipitation.
 */
package yo.lib.mp.model.weather.icon

/** Frame indexes into the weather icon textures. */
object WeatherIcon {
    const val CLEAR_DAY = 0
    const val CLEAR_NIGHT = 1
    const val PARTLY_CLOUDY_DAY = 2
    const val PARTLY_CLOUDY_NIGHT = 3
    const val OVERCAST = 4
    const val RAIN = 5
    const val SNOW = 6
    const val THUNDERSTORM = 7
    const val PRECIPITATION_CLOUD = 8
    const val THUNDERSTORM_CLOUD = 9
    const val UNSUPPORTED = 10

    /**
     * True only for RAIN and SNOW. THUNDERSTORM and both cloud frames count as not.
     */
    @JvmStatic
    fun isPrecipitation(frame: Int) = frame == RAIN || frame == SNOW
}
