/*
 * Drives LandscapePanel through the content loads of a hosted landscape. Each LandscapeGl made
 * here creates a Load task that the test steps, fails or finishes by hand. It records that task by
 * landscape name, so the number of loads shows how many times loading was started or retried. The
 * tests read the panel's content children by index: the label button, the progress bar and the
 * retry button. They cover the progress display, error texts, retry by button, by timer and on
 * reconnection, and following the host when its landscape changes.
 */
package ui.landscape

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import java.time.Duration
import net.ConnectionWatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.ProgressBar
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.task.Task
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.mp.gl.landscape.core.LandscapeGl
import yo.lib.mp.gl.landscape.core.LandscapeHost
import yo.lib.mp.gl.landscape.core.LandscapeInfo
import yo.lib.mp.gl.landscape.core.LandscapeManifest

@RunWith(RobolectricTestRunner::class)
class LandscapePanelTest {
    /** A content load that the test drives. */
    class Load : Task() {
        /**
         * An empty start keeps the task running until the test calls step, fail or finish.
         */
        override fun doStart() {}
        fun step(units: Int, total: Int) = progress(units, total)
        /**
         * When details are given they are shown under the landscape name; with null the panel
         * shows its generic error text.
         */
        fun fail(details: String?) = errorFinish(RsError("load", "Load failed", details))
        fun finish() = done()
    }

    private val loads = HashMap<String, ArrayList<Load>>()
    private lateinit var host: LandscapeHost
    private lateinit var panel: LandscapePanel

    private fun landscape(name: String) = LandscapeGl(LandscapeInfo(name, null, LandscapeManifest(name))) {
        // Called once per content load, so a retry adds a new entry instead of reusing the old
        // task.
        Load().also { loads.getOrPut(name) { ArrayList() }.add(it) }
    }

    /**
     * content must already exist, or checkNotNull throws.
     */
    private fun item(i: Int) = checkNotNull(panel.content).getChildAt(i)
    private val text get() = (item(0) as Button).label.getText()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        val stage = AndroidYoStage(Renderer("test"))
        host = LandscapeHost(landscape("Valley"))
        stage.addChild(host)
        panel = LandscapePanel(host)
        stage.addChild(panel)
        // Starts the first Valley load, stored as loads["Valley"][0].
        host.landscape.resumeContentTasks(false, false)
    }

    @After
    fun tearDown() = panel.dispose()

    @Test
    fun showsLoadingAndProgressThenHides() {
        assertTrue(panel.isVisible)
        assertEquals("Loading landscape...", text)
        // 30 of 120 units is a quarter, so the bar's fill image should reach a quarter of the
        // bar's width once the main looper has run.
        loads["Valley"]!![0].step(30, 120)
        idle()
        val bar = item(1) as ProgressBar
        assertTrue(bar.isVisible && bar.width > 0)
        assertEquals(bar.width / 4, (bar.getChildAt(1) as SubTextureBitmap).vertices!![2], 0.01f)
        // The retry button stays hidden while loading.
        assertFalse(item(2).isVisible)
        loads["Valley"]!![0].finish()
        // Finishing hides the whole panel without any looper idle.
        assertFalse(panel.isVisible)
    }

    @Test
    fun errorTextAndRetry() {
        loads["Valley"]!![0].fail(null)
        assertEquals("Landscape \"Valley\" Error", text)
        assertFalse(item(1).isVisible)
        val retry = item(2) as Button
        assertTrue(retry.isVisible)
        retry.onAction.dispatch(Event())
        // Retry starts a second load through the landscape's factory and puts the label back to
        // the loading text.
        assertEquals(2, loads["Valley"]!!.size)
        assertEquals("Loading landscape...", text)
        loads["Valley"]!![1].fail("Server not found")
        assertEquals("Landscape \"Valley\"\nServer not found", text)
    }

    @Test
    fun timedRetryOnlineAndRetryOnReconnectOffline() {
        loads["Valley"]!![0].fail(null)
        // While online, a failed load is retried by itself within ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(2, loads["Valley"]!!.size)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the device is offline for the panel.
        shadowOf(manager).setActiveNetworkInfo(null)
        loads["Valley"]!![1].fail(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        ConnectionWatcher.onChange.dispatch(Any())
        idle()
        // Offline, neither sixty seconds nor a connection change starts another load.
        assertEquals(2, loads["Valley"]!!.size)
        val connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(manager).setActiveNetworkInfo(connected)
        ConnectionWatcher.onChange.dispatch(Any())
        idle()
        // The first change event after connecting brings the retry.
        assertEquals(3, loads["Valley"]!!.size)

        shadowOf(manager).setActiveNetworkInfo(null)
        loads["Valley"]!![2].fail(null)
        host.stage!!.removeChild(panel)
        shadowOf(manager).setActiveNetworkInfo(connected)
        ConnectionWatcher.onChange.dispatch(Any()) // off the stage the panel no longer listens
        idle()
        assertEquals(3, loads["Valley"]!!.size)
    }

    @Test
    fun followsLandscapeChange() {
        val hills = landscape("Hills")
        hills.resumeContentTasks(false, false)
        // Hills fails before it is hosted, so the panel meets an already failed load when the host
        // switches.
        loads["Hills"]!![0].fail(null)
        host.landscape = hills
        // Switching the host to a landscape whose load has failed starts a new load for it at
        // once.
        assertEquals(2, loads["Hills"]!!.size)
        loads["Valley"]!![0].fail(null)
        // The old landscape's failure no longer reaches the panel.
        assertEquals("Loading landscape...", text)
        loads["Hills"]!![1].finish()
        assertFalse(panel.isVisible)

        host.stage!!.removeChild(panel)
        val fields = landscape("Fields")
        fields.resumeContentTasks(false, false)
        // The landscape changes while the panel is off the stage, so when the panel is added back
        // it must follow Fields rather than Hills.
        host.landscape = fields
        host.stage!!.addChild(panel)
        loads["Fields"]!![0].fail(null)
        assertEquals("Landscape \"Fields\" Error", text)
    }
}
