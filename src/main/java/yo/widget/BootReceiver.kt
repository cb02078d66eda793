/*
 * Handles a broadcast by logging it and handing the intent to HostLoadedTask, which runs once the
 * Host has loaded.
 */
package yo.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import common.Logger
import host.Host

class BootReceiver : BroadcastReceiver() {
    public override fun onReceive(context: Context, intent: Intent) {
        Logger.log("BootReceiver.onReceive()")
        Host.getInstance().runWhenLoaded(HostLoadedTask(intent))
    }
}
