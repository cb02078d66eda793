package yo.widget

import android.content.Intent
import android.os.Looper
import common.Threads
import host.Host
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BootTest {
    /** Waits for what the background thread holds, then runs what it posted to the main thread. */
    private fun settle() {
        val latch = CountDownLatch(1)
        Threads.background().post { latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootBeforeLoadReachesControllerAfterLoadAndSavesLoadedSettings() {
        val app = RuntimeEnvironment.getApplication()
        settle() // the app's own host: a first start, no settings file
        val file = File(app.filesDir, "widget_settings.json")
        assertFalse(file.exists())
        file.writeText("""{"theme":0,"textColor":1,"backgroundColor":2,"widget":[{"id":7}]}""")

        val gate = CountDownLatch(1)
        Threads.background().post { gate.await(5, TimeUnit.SECONDS) }
        val host = Host()
        host.load()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(host.isLoaded) // the boot task waits in the queue
        gate.countDown()
        settle()

        val saved = JSONObject(file.readText())
        assertTrue(saved.has("boldFont")) // written by the controller's save
        val config = WidgetConfig()
        config.load(saved)
        assertEquals(listOf(7), config.getInfos().map { it.id })
        assertEquals(WidgetConfig.ThemeType.THEME_LIGHT, config.theme)
        assertEquals(2, config.backgroundColor)

        var ran = false
        Host.getInstance().runWhenLoaded { ran = true }
        assertTrue(ran) // once loaded, a task runs at once
    }
}
