/*
 * Runs after the Host loads and forwards only a boot-completed intent to the widget controller; a
 * null or other action is ignored.
 */
package yo.widget

import android.content.Intent
import common.Logger
import host.Host

class HostLoadedTask internal constructor(private val intent: Intent) : Runnable {
    override fun run() {
        Logger.log("BootReceiver, host loaded")
        val action = intent.action ?: return
        if (Intent.ACTION_BOOT_COMPLETED == action) {
            Host.getInstance().getWidgetController().onBootCompleted()
        }
    }
}
