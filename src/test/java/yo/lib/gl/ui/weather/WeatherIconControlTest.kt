/*
 * Checks that WeatherIconControl maps a MomentWeather to an icon frame taken from the frame array
 * it was given, and lays a second "cloud" bitmap over the main image. One control is reused across
 * four weather states in sequence, so each step's assertions depend on the fields changed just
 * before it. The four steps are a low rain chance, a likely thunderstorm, clear sky with no
 * precipitation, and no weather at all.
 */
package yo.lib.gl.ui.weather

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SubTexture
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.pixi.TextureBounds
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.mp.model.weather.MomentWeather
import yo.lib.mp.model.weather.icon.WeatherIcon

@RunWith(RobolectricTestRunner::class)
class WeatherIconControlTest {
    @Test
    fun selectsTheFrameAndDimsTheRainCloudForALowChance() {
        val stage = AndroidYoStage(Renderer("test"))
        // Each frame is 10 plus its index wide, so the control's asserted width reveals which
        // frame it took its size from.
        val frames = Array(11) { SubTexture(stage.uiAtlas.texture, TextureBounds(0f, 0f, 10f + it, 10f)) }
        val icon = WeatherIconControl(frames)
        stage.addChild(icon)
        val weather = MomentWeather()
        weather.have = true
        weather.sky.precipitation.mode = "rain"
        // A 0.3 chance counts as low: the test expects both the image and the cloud dimmed to
        // alpha 0.6.
        weather.sky.precipitation.probability = 0.3f

        icon.selectWeather(weather, true)
        // The assertions rely on child order: the main image at index 0 and the cloud overlay at
        // index 1.
        val image = icon.children[0] as SubTextureBitmap
        val cloud = icon.children[1] as SubTextureBitmap
        assertEquals(WeatherIcon.RAIN, icon.frameIndex)
        assertSame(frames[WeatherIcon.PRECIPITATION_CLOUD], cloud.subTexture)
        assertEquals(0.6f, image.alpha)
        assertEquals(0.6f, cloud.alpha)
        assertEquals(15f, icon.width)

        weather.sky.thunderstorm = true
        // Raising the chance to 0.7 with a thunderstorm switches both bitmaps and brings the cloud
        // back to full alpha.
        weather.sky.precipitation.probability = 0.7f
        icon.selectWeather(weather, false)
        assertEquals(WeatherIcon.THUNDERSTORM, icon.frameIndex)
        assertSame(frames[WeatherIcon.THUNDERSTORM_CLOUD], cloud.subTexture)
        assertEquals(1f, cloud.alpha)

        weather.sky.thunderstorm = false
        weather.sky.precipitation.mode = null
        // With no precipitation mode and clear clouds, the main image shows the CLEAR_NIGHT frame
        // and the cloud overlay is hidden.
        weather.sky.clouds = "clear"
        icon.selectWeather(weather, false)
        assertSame(frames[WeatherIcon.CLEAR_NIGHT], image.subTexture)
        assertFalse(cloud.isVisible)

        weather.have = false
        // When have is false, the whole control is hidden rather than showing a frame.
        icon.selectWeather(weather, true)
        assertFalse(icon.isVisible)
    }
}
