package yo.lib.gl.ui.inspector

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import text.TextField
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.gl.ui.inspector.classic.TabletInspector
import yo.lib.gl.ui.inspector.phone.PhoneInspector
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.location.moment.MomentModel

@RunWith(RobolectricTestRunner::class)
class InspectorTest {
    private lateinit var stage: AndroidYoStage
    private val model = MomentModel()

    @Before
    fun setUp() {
        stage = AndroidYoStage(Renderer("test"))
        model.moment.time = 1_700_000_000_000
        model.moment.timeZone = 2f
        model.day.sunRiseSetTime.rise = (6 * 60 + 12) * 60000L
        model.day.sunRiseSetTime.set = (19 * 60 + 47) * 60000L
        model.astro.sunMoonState.fraction = 0.456
        model.location.cityInfo.stationInfo = StationInfo("Riga airport")
        val w = model.weather
        w.have = true
        w.providerId = "foreca"
        w.description = "Light rain"
        w.updateTime = model.moment.time - 5 * 60000
        w.temperature.value = 18.4f
        w.feelsLike.value = 16f
        w.dewPoint.value = 9f
        w.humidity.value = 65f
        w.visibility.value = 10f
        w.pressure.value = 1013f
        w.pressure.trend = 0.5f
        w.wind.speed.value = 5f
        w.wind.gustsSpeed.value = 8f
        w.wind.direction.value = 90f
        w.ultraVioletIndex.isProvided = true
        w.ultraVioletIndex.value = 7
        w.water.swimmingTemperature.value = 20f
    }

    private fun texts(o: DisplayObject): List<String> = when {
        !o.isVisible -> emptyList()
        o is TextField -> listOf(o.getText())
        o is DisplayObjectContainer -> o.children.flatMap { texts(it) }
        else -> emptyList()
    }

    private fun show(inspector: Inspector): List<String> {
        stage.addChild(inspector)
        inspector.attach()
        model.onChange.dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        return texts(inspector)
    }

    @Test
    fun phoneInspectorShowsTheModel() {
        assertEquals(listOf("18°", "Light rain", "Feels like 16°", "Dew point 9°", "Humidity 65%", "5-8", "E", "m/s",
            "Visibility 10 km", "UV index 7", "Water 20°", "06:12", "19:47", "Day length 13:35", "Moon Phase 46%",
            "Updated 00:08", "Riga airport"), show(PhoneInspector(model)))
    }

    @Test
    fun classicInspectorShowsTheModel() {
        assertEquals(listOf("18°", "Pressure 1013 hPa", "5-8 m/s", "E", "Visibility 10 km", "UV index 7", "Water 20°",
            "06:12", "19:47", "Moon Phase 46%", "Updated 5 min ago", "Riga airport"), show(TabletInspector(model)))
    }
}
