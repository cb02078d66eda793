package yo.widget

import android.content.Intent
import core.Task
import debug.DebugLog
import host.Host

class HostLoadedTask internal constructor(private val intent: Intent) : Task {
    override fun run() {
        DebugLog.log("BootReceiver, host loaded")
        // An intent with no action is ignored. Only boot-completed reaches the widget controller.
        val action = intent.action ?: return
        if (Intent.ACTION_BOOT_COMPLETED == action) {
            Host.getInstance().getWidgetController().onBootCompleted()
        }
    }
}
