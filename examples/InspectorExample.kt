/*
 * Builds a weather scene without a device and prints what two inspectors show. A MomentModel is
 * filled with fixed sun, station and weather values, and both inspector types are added to one
 * stage and attached. The test then fires the model's change notification and runs the main
 * looper's pending work. It prints each inspector's class name, then one line for every top-level
 * child that holds visible text.
 */
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import text.TextField
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.gl.ui.inspector.Inspector
import yo.lib.gl.ui.inspector.classic.TabletInspector
import yo.lib.gl.ui.inspector.phone.PhoneInspector
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.location.moment.MomentModel

/**
 * The weather inspectors as a library: a stage, a moment model with weather values, both
 * inspectors updated from it, and the text of each of their lines and parts printed.
 * Run: mvn -B test -Pexamples -Dtest=InspectorExample
 */
@RunWith(RobolectricTestRunner::class)
class InspectorExample {
    /**
     * Walks the display tree depth first and gathers the text of visible TextFields in child
     * order; an invisible container hides everything below it.
     */
    private fun texts(o: DisplayObject): List<String> = when {
        !o.isVisible -> emptyList()
        o is TextField -> listOf(o.getText())
        o is DisplayObjectContainer -> o.children.flatMap { texts(it) }
        else -> emptyList()
    }

    @Test
    fun showWeather() {
        val stage = AndroidYoStage(Renderer("example"))
        val model = MomentModel()
        model.moment.time = System.currentTimeMillis()
        // Times are in milliseconds, so sunrise is 7:00 (25200000) and sunset is 18:30 (66600000).
        model.day.sunRiseSetTime.rise = 7 * 3600000L
        model.day.sunRiseSetTime.set = 18 * 3600000L + 30 * 60000
        model.astro.sunMoonState.fraction = 0.25
        model.location.cityInfo.stationInfo = StationInfo("Central station")
        val weather = model.weather
        weather.have = true
        weather.description = "Partly cloudy"
        // The weather was updated 20 minutes before the moment's time.
        weather.updateTime = model.moment.time - 20 * 60000
        weather.temperature.value = 21f
        weather.feelsLike.value = 23f
        weather.dewPoint.value = 12f
        weather.humidity.value = 55f
        weather.visibility.value = 20f
        weather.pressure.value = 1008f
        weather.pressure.trend = -0.8f
        weather.wind.speed.value = 4f
        weather.wind.gustsSpeed.value = 9f
        weather.wind.direction.value = 225f
        val inspectors = listOf<Inspector>(TabletInspector(model), PhoneInspector(model))
        for (inspector in inspectors) {
            stage.addChild(inspector)
            inspector.attach()
        }
        // Fires only after every value is set and both inspectors are attached, so anything they
        // registered on the model reads the complete state.
        model.onChange.dispatch()
        // Runs everything queued on the main looper now, so posted updates are done before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        for (inspector in inspectors) {
            println(inspector.javaClass.simpleName + ":")
            // Each printed line joins one child's texts with two spaces; children with no visible
            // text are skipped.
            inspector.children.map { texts(it) }.filter { it.isNotEmpty() }.forEach { println("  " + it.joinToString("  ")) }
        }
    }
}
