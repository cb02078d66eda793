package platform

import android.content.Intent
import android.net.Uri
import common.ApplicationContextAccess

object Platform {

    /** Opens the url in the app that views it (a browser), from the app context. */
    @JvmStatic
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ApplicationContextAccess.context.startActivity(intent)
    }
}
