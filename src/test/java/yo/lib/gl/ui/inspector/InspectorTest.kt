/*
 * Checks the phone and classic inspectors against one moment model filled in setUp. Each test adds
 * an inspector to a stage, attaches it, dispatches the model's change and idles the main looper.
 * It then reads the visible text fields in display order. Later steps change single weather parts
 * and dispatch again to check calm, variable and gusty wind, lines hidden on errors or missing
 * weather, provider names and the link button, absent sun times, the pressure arrow's turn and
 * colour, and the wind view's layout.
 */
package yo.lib.gl.ui.inspector

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.UiContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import text.TextField
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.gl.ui.ArrowControl
import yo.lib.gl.ui.inspector.classic.PressureLine
import yo.lib.gl.ui.inspector.classic.TabletInspector
import yo.lib.gl.ui.inspector.phone.WindView
import yo.lib.gl.ui.weather.WeatherUi
import yo.lib.gl.ui.inspector.phone.PhoneInspector
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.location.moment.MomentModel
import yo.lib.mp.model.weather.part.WeatherLink

@RunWith(RobolectricTestRunner::class)
class InspectorTest {
    private lateinit var stage: AndroidYoStage
    /**
     * One model per test, filled in setUp and changed by the tests before each dispatch.
     */
    private val model = MomentModel()

    @Before
    fun setUp() {
        stage = AndroidYoStage(Renderer("test"))
        model.moment.time = 1_700_000_000_000
        model.moment.timeZone = 2f
        // Sunrise and sunset in milliseconds from midnight: 6:12 and 19:47, which give the shown
        // day length of 13:35.
        model.day.sunRiseSetTime.rise = (6 * 60 + 12) * 60000L
        model.day.sunRiseSetTime.set = (19 * 60 + 47) * 60000L
        // Shown as the moon phase, rounded: 0.456 becomes 46%.
        model.astro.sunMoonState.fraction = 0.456
        model.location.cityInfo.stationInfo = StationInfo("Riga airport")
        val w = model.weather
        w.have = true
        w.providerId = "foreca"
        w.description = "Light rain"
        // Five minutes before the moment, which the classic inspector shows as 5 min ago.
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
        // A direction of 90 degrees is shown as E.
        w.wind.direction.value = 90f
        w.ultraVioletIndex.isProvided = true
        w.ultraVioletIndex.value = 7
        w.water.swimmingTemperature.value = 20f
    }

    /**
     * Collects texts depth first in child order; a hidden object leaves out its whole subtree.
     */
    private fun texts(o: DisplayObject): List<String> = when {
        !o.isVisible -> emptyList()
        o is TextField -> listOf(o.getText())
        o is DisplayObjectContainer -> o.children.flatMap { texts(it) }
        else -> emptyList()
    }

    /**
     * The texts are read only after the looper has run, so queued updates from the change are
     * already applied.
     */
    private fun show(inspector: Inspector): List<String> {
        stage.addChild(inspector)
        inspector.attach()
        model.onChange.dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        return texts(inspector)
    }

    @Test
    fun phoneInspectorShowsTheModel() {
        // A speed of 5 with gusts of 8 is shown as 5-8.
        assertEquals(listOf("18°", "Light rain", "Feels like 16°", "Dew point 9°", "Humidity 65%", "5-8", "E", "m/s",
            "Visibility 10 km", "UV index 7", "Water 20°", "06:12", "19:47", "Day length 13:35", "Moon Phase 46%",
            "Updated 00:08", "Riga airport"), show(PhoneInspector(model)))
    }

    @Test
    fun classicInspectorShowsTheModel() {
        assertEquals(listOf("18°", "Pressure 1013 hPa", "5-8 m/s", "E", "Visibility 10 km", "UV index 7", "Water 20°",
            "06:12", "19:47", "Moon Phase 46%", "Updated 5 min ago", "Riga airport"), show(TabletInspector(model)))
    }

    /**
     * Runs the same update steps as show, for an inspector already on the stage.
     */
    private fun changed(inspector: Inspector): List<String> {
        model.onChange.dispatch()
        shadowOf(Looper.getMainLooper()).idle()
        return texts(inspector)
    }

    @Test
    fun pressureArrowTurnsAndTakesTheRapidTrendColour() {
        // findArrowAngle maps a trend to degrees: 0.5 gives -115, -1 gives -20 and 0.1 gives -90,
        // while NaN stays NaN.
        assertEquals(listOf(-115f, -20f, -90f), listOf(0.5f, -1f, 0.1f).map { PressureLine.findArrowAngle(it) })
        assertEquals(Float.NaN, PressureLine.findArrowAngle(Float.NaN))
        // The test expects a trend of 1 to switch the arrow to the colour and alpha checked below.
        model.weather.pressure.trend = 1f
        val inspector = TabletInspector(model)
        show(inspector)
        // The classic inspector's child 1 holds the pressure line, whose second child is the
        // arrow.
        val arrow = (inspector.children[1] as UiContainer).children[1] as ArrowControl
        assertEquals(0xfc5052, arrow.image.color)
        assertEquals(0.7f, arrow.image.alpha)
        // -160 degrees in radians turns the top left corner to the bottom right
        assertEquals(12.78f, arrow.image.vertices!![0], 0.01f)
        assertEquals(18.25f, arrow.image.vertices!![1], 0.01f)
    }

    @Test
    fun windTextsForCalmVariableAndGustyWind() {
        val phone = PhoneInspector(model)
        show(phone)
        val classic = TabletInspector(model)
        show(classic)
        val wind = model.weather.wind
        // One change refreshes both inspectors; returns the phone's wind view texts, then the
        // classic wind line's.
        fun windTexts() = changed(phone).let { texts(phone.children[5]) + texts(classic.children[2]) }
        wind.speed.calm = true
        assertEquals(listOf("Calm", "Wind:  Calm"), windTexts())
        wind.speed.calm = false
        wind.direction.variable = true
        wind.gustsSpeed.value = Float.NaN
        // With variable direction and no gusts, the direction part reads Variable and the speed
        // shows alone.
        assertEquals(listOf("Variable", "5 m/s", "Wind  5 m/s variable"), windTexts())
        wind.gustsSpeed.value = 5.3f
        // Gusts of 5.3 round to 5, the same as the speed, so no range is shown.
        assertEquals("5 m/s", windTexts()[1])
        wind.direction.variable = false
        wind.gustsSpeed.value = 12f
        // Gusts of 12 make the range 5-12, and the direction reads E again.
        assertEquals(listOf("5-12", "E", "m/s", "5-12 m/s", "E"), windTexts())
    }

    @Test
    fun linesHideWithoutWeatherOrWithASkippedError() {
        val inspector = TabletInspector(model)
        show(inspector)
        model.weather.pressure.error = "timeout"
        // NOT_PROVIDED hides the wind line, while any other error text shows on its line.
        model.weather.wind.error = WeatherUi.NOT_PROVIDED
        assertEquals("Pressure: timeout", changed(inspector)[1])
        // With the wind line hidden, visibility moves up to index 2.
        assertEquals("Visibility 10 km", texts(inspector)[2])
        model.weather.have = false
        // Without weather, only the temperature, sun times, moon phase and update time remain.
        assertEquals(listOf("18°", "06:12", "19:47", "Moon Phase 46%", "Updated 5 min ago"), changed(inspector))
    }

    @Test
    fun providerNameFallsBackAndTheButtonOpensTheLink() {
        val classic = TabletInspector(model)
        show(classic)
        val phone = PhoneInspector(model)
        show(phone)
        fun names() = listOf(changed(classic).last(), texts(phone).last())
        // Substituted weather shows a display name looked up from providerId, and an unknown id
        // shows Unknown.
        model.weather.isSubstituted = true
        assertEquals(listOf("Foreca", "Foreca"), names())
        model.weather.providerId = "other"
        assertEquals(listOf("Unknown", "Unknown"), names())

        val button = classic.children.last() as Button
        model.weather.link = WeatherLink("https://weather.example/riga")
        changed(classic)
        // Presses the button only when it takes hits at its left edge, half way down.
        if (button.wantHitTest() && button.hitTest(1f, button.height / 2)) button.onAction.dispatch(null)
        shadowOf(Looper.getMainLooper()).idle()
        // The link opens as an activity whose data is the link.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://weather.example/riga", opened.dataString)
        // Once not interactive, the inspector opens nothing even when the action is dispatched.
        classic.isInteractive = false
        button.onAction.dispatch(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun absentSunTimes() {
        // A rise time of 0 counts as absent.
        model.day.sunRiseSetTime.rise = 0
        val classic = TabletInspector(model)
        val phone = PhoneInspector(model)
        assertEquals(listOf("absent", "19:47"), show(classic).subList(7, 9))
        // On the phone the day length text is left empty when rise is absent.
        assertEquals(listOf("absent", "19:47", ""), show(phone).subList(11, 14))
    }

    @Test
    fun windViewLaysOutItsTexts() {
        val inspector = PhoneInspector(model)
        show(inspector)
        val view = inspector.children[5] as WindView
        // Set by hand so the units text under it lands at y 1 + 10 = 11.
        view.stateTxt.height = 10f
        view.width = 200f
        shadowOf(Looper.getMainLooper()).idle()
        val all = listOf(view.speedTxt, view.arrow, view.stateTxt, view.unitsTxt)
        assertEquals(listOf(151f, 157f, 175f, 157f), all.map { it.x })
        assertEquals(listOf(1f, 1f, 1f, 11f), all.map { it.y })
        assertEquals(24f, view.height)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun windTextsEndWithinItsPart() {
        // 8.4 and 14.6 round to the range 8-15, and 250 degrees reads as W.
        model.weather.wind.speed.value = 8.4f
        model.weather.wind.gustsSpeed.value = 14.6f
        model.weather.wind.direction.value = 250f
        val inspector = PhoneInspector(model)
        show(inspector)
        val view = inspector.children[5] as WindView
        assertEquals(listOf("8-15", "W", "m/s"), listOf(view.speedTxt, view.stateTxt, view.unitsTxt).map { it.getText() })
        // Every text must end inside the view, and the view must end above the inspector's next
        // child.
        for (text in listOf(view.speedTxt, view.stateTxt, view.unitsTxt)) assertTrue(text.y + text.height <= view.height)
        assertTrue(view.y + view.height <= inspector.children[6].y)
    }
}
