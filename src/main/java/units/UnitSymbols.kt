package units

object UnitSymbols {
    private val symbols = mapOf("mps" to "m/s", "hpa" to "hPa", "km" to "km")

    /** The symbol shown for a unit name, e.g. "m/s" for "mps". */
    @JvmStatic
    fun format(unitName: String) = symbols[unitName] ?: unitName
}
