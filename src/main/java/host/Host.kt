package host

import common.ApplicationContextAccess
import common.Threads
import org.json.JSONObject
import yo.widget.WidgetConfig
import yo.widget.WidgetController
import java.io.File

/**
 * The app's host; the latest one created is the instance. [load] reads the widget settings on the
 * background thread, then on the main thread creates the widget controller and runs the tasks
 * queued by [runWhenLoaded], in order.
 */
class Host {
    companion object {
        private lateinit var instance: Host

        @JvmStatic
        fun getInstance(): Host = instance
    }

    private val waiting = ArrayList<Runnable>()
    private var widgetController: WidgetController? = null

    var isLoaded = false
        private set

    init {
        instance = this
    }

    fun load() {
        val file = File(ApplicationContextAccess.context.filesDir, "widget_settings.json")
        Threads.background().post {
            val config = WidgetConfig()
            // A first start has no settings file.
            if (file.exists()) {
                config.load(JSONObject(file.readText()))
            }
            Threads.main().post { onLoaded(WidgetController(config, file)) }
        }
    }

    private fun onLoaded(controller: WidgetController) {
        widgetController = controller
        isLoaded = true
        waiting.forEach { it.run() }
        waiting.clear()
    }

    /** Runs the task at once when the host is loaded, else after loading. Main thread only. */
    fun runWhenLoaded(task: Runnable) {
        Threads.main().checkThread()
        if (isLoaded) task.run() else waiting.add(task)
    }

    fun getWidgetController(): WidgetController = checkNotNull(widgetController) { "Host not loaded" }
}
