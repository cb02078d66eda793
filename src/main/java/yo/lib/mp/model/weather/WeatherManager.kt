package yo.lib.mp.model.weather

object WeatherManager {
    private val shortProviderNames = mapOf("foreca" to "Foreca", "yrno" to "Yr.no", "wunderground" to "Wunderground", "metar" to "METAR")

    /** The short name shown for a provider id, or null for an id not known here. */
    @JvmStatic
    fun getShortProviderName(providerId: String): String? = shortProviderNames[providerId]
}
