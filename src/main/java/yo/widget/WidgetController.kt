package yo.widget

import common.Logger
import org.json.JSONObject
import rs.lib.mp.event.EventListener
import java.io.File

/** Holds the loaded widget settings and writes them to [file] whenever they change. */
class WidgetController(private val config: WidgetConfig, private val file: File) {

    init {
        config.changeEvent.add(EventListener<Any?> { save() })
    }

    private fun save() {
        val o = JSONObject()
        config.save(o)
        file.writeText(o.toString())
        Logger.log("WidgetController: settings saved")
    }

    /** After a reboot the placed widgets' settings are dispatched again. */
    fun onBootCompleted() {
        Logger.log("WidgetController.onBootCompleted()")
        config.markDirty()
        config.fireIfDirty()
    }
}
