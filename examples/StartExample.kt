import android.content.Intent
import android.os.Looper
import common.Logger
import common.Threads
import host.Host
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The app's start as Android does it, under Robolectric: the Application from the manifest starts
 * loading the host, then the system's boot broadcast arrives. Prints what happened.
 * Run: mvn -B test -Pexamples -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application started: ${app.javaClass.name}")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        val loaded = CountDownLatch(1)
        Threads.background().post { loaded.countDown() }
        loaded.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        println("Host loaded: ${Host.getInstance().isLoaded}")
        print("Log:\n${Logger.getLogText()}")
        println("Saved widget settings: ${File(app.filesDir, "widget_settings.json").readText()}")
    }
}
