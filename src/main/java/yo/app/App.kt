package yo.app

import android.app.Application
import common.ApplicationContextAccess
import host.Host

/** The app's start: sets the app context, then creates the host and starts loading it. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ApplicationContextAccess.context = this
        Host().load()
    }
}
