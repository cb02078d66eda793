package units

/** Formats values of a kind ("wind_speed", "pressure", "visibility") in the metric units the model holds. */
object UnitFormatter {

    class Settings {
        private val unitNames = mapOf("wind_speed" to "mps", "pressure" to "hpa", "visibility" to "km")

        fun getUnitName(kind: String) = unitNames[kind] ?: ""
    }

    private val settings = Settings()

    @JvmStatic
    fun getSettings() = settings

    /** The value rounded to a whole number, with the unit symbol when withUnit. */
    @JvmStatic
    fun format(kind: String, value: Float, withUnit: Boolean): String {
        val text = Math.round(value).toString()
        return if (withUnit) text + " " + UnitSymbols.format(settings.getUnitName(kind)) else text
    }
}
