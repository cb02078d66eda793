package yo.lib.gl.ui.weather

class WeatherUi {

    /** Whether a line hides instead of showing the error: the provider simply gave no such value. */
    fun skip(error: String) = error == NOT_PROVIDED

    fun formatErrorText(title: String, error: String) = "$title: $error"

    companion object {
        const val NOT_PROVIDED = "notProvided"
    }
}
