package yo.lib.gl.stage

import common.ApplicationContextAccess
import rs.lib.mp.gl.ui.Theme
import rs.lib.mp.pixi.AtlasTask
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage
import yo.lib.gl.ui.weather.WeatherUi
import yo.lib.mp.gl.core.CoreGl
import yo.lib.mp.model.weather.icon.WeatherIconPicker

/** The app's stage: the UI scale from the screen density, its theme, and the UI atlas loaded from the assets. */
class AndroidYoStage(renderer: Renderer) : CoreGl(renderer) {
    val weatherUi = WeatherUi()
    val weatherIconPicker = WeatherIconPicker()

    init {
        uiManager.scale = ApplicationContextAccess.context.resources.displayMetrics.density
        uiManager.theme = Theme(uiManager.scale)
        val task = AtlasTask(renderer, "ui/ui", 0)
        task.start()
        uiAtlas = checkNotNull(task.atlas) { "UI atlas not loaded: ${task.error}" }
    }

    companion object {
        @JvmStatic
        fun getThreadInstance(): AndroidYoStage = Stage.getInstance() as AndroidYoStage
    }
}
