/*
 * Draws a weather icon frame from a shared sub-texture array and adds a cloud layer over
 * precipitation and thunderstorm frames. selectWeather gets a frame index from the stage's weather
 * icon picker and passes it to select. It then stores the precipitation probability, whose setter
 * dims both layers together. Both bitmaps are created on first need and later only swap their
 * sub-texture.
 */
package yo.lib.gl.ui.weather

import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.SubTexture
import rs.lib.mp.pixi.SubTextureBitmap
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.mp.model.weather.MomentWeather
import yo.lib.mp.model.weather.icon.WeatherIcon

/**
 * Shows different icon in dependence on weather condition and precipitation chance
 */
class WeatherIconControl(private val subTextures: Array<SubTexture>) : UiComponent() {

    /**
     * Index into subTextures of the frame now shown, or -1 before anything is shown; hiding the
     * icon leaves it unchanged.
     */
    @JvmField
    var frameIndex = -1
    private var image: SubTextureBitmap? = null
    private var precipitationCloud: SubTextureBitmap? = null
    /**
     * NaN means no precipitation data; the setter reapplies alpha only when the value changes.
     */
    var precipitationChance = Float.NaN
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateRainAlpha()
        }

    private fun select(frameIndex: Int) {
        val visible = frameIndex != WeatherIcon.UNSUPPORTED && frameIndex != -1
        isVisible = visible
        if (!visible) return

        if (this.frameIndex == frameIndex) return

        this.frameIndex = frameIndex
        val subTexture = subTextures[frameIndex]

        var image = image
        if (image == null) {
            image = SubTextureBitmap(subTexture)
            image.filtering = 2
            addChild(image)
            this.image = image
        } else {
            image.subTexture = subTexture
        }
        // Reset to full opacity; only the precipitation branch below reapplies the chance-based
        // alpha at once.
        image.alpha = 1f

        if (!WeatherIcon.isPrecipitation(frameIndex) && frameIndex != WeatherIcon.THUNDERSTORM) {
            precipitationCloud?.isVisible = false
        } else {
            var precipitationCloud = precipitationCloud
            if (precipitationCloud == null) {
                val subTexture = subTextures[WeatherIcon.PRECIPITATION_CLOUD]
                precipitationCloud = SubTextureBitmap(subTexture)
                precipitationCloud.filtering = 2
                addChild(precipitationCloud)
                this.precipitationCloud = precipitationCloud
            }

            // Thunderstorm gets its own cloud texture, and every other precipitation frame shares
            // PRECIPITATION_CLOUD.
            val index = if (frameIndex == WeatherIcon.THUNDERSTORM) {
                WeatherIcon.THUNDERSTORM_CLOUD
            } else {
                WeatherIcon.PRECIPITATION_CLOUD
            }
            precipitationCloud.subTexture = subTextures[index]
            precipitationCloud. isVisible = true
            updateRainAlpha()
        }
        // Size follows the main image only; the cloud bitmap does not change it.
        setSize(image.width, image.height)
    }

    private fun updateRainAlpha() {
        // Example: chance 0.3 gives 0.6, 0.7 gives 1 and NaN gives 1; exactly 0.5 is not above the
        // threshold, so it gives 0.6.
        val alpha = if (java.lang.Float.isNaN(precipitationChance) || precipitationChance > TRANSPARENT_PRECIPITATION_CHANCE) 1f else 0.6f
        image?.alpha = alpha
        precipitationCloud?.alpha = alpha
    }

    fun selectWeather(weather: MomentWeather, isDay: Boolean) {
        select(AndroidYoStage.getThreadInstance().weatherIconPicker.pickForDayTime(weather, isDay))
        // Set after select so the new chance can dim the bitmaps that select just reset.
        precipitationChance = if (weather.sky.precipitation.have()) weather.sky.precipitation.probability else Float.NaN
    }

    companion object {
        const val HORIZONTAL_PADDING = 2f
        const val TRANSPARENT_PRECIPITATION_CHANCE = 0.5
    }
}
