/*
 * Runs AppdataTextureTask against a local HTTP server that answers 404 until PNG bytes are
 * supplied, then serves them. The first start fails, yet the task keeps running with an error set.
 * A retry after the bytes are available loads a GPU texture with the requested filter. A
 * surfaceDropped event then frees the texture at once. Idling the main looper afterwards recreates
 * it under a new id and factory, with the same GPU memory and still one registered texture.
 */
package yo.lib.mp.gl.core

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import common.ApplicationContextAccess
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.Renderer
import yo.lib.mp.model.appdata.AppdataFileDownloadTask

@RunWith(RobolectricTestRunner::class)
class AppdataTextureTaskTest {
    /**
     * Port 0 lets the OS pick a free port, which is later read from server.address to build the
     * base URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing the property keeps the local server URL from leaking into other tests.
        System.clearProperty(AppdataFileDownloadTask.SERVER_URL_PROPERTY)
    }

    @Test
    fun failedDownloadEndsInErrorAndRetryLoadsTheTexture() {
        val context = RuntimeEnvironment.getApplication()
        ApplicationContextAccess.context = context
        // The handler reads this variable on each request, so assigning it later turns the 404
        // answers into 200 responses.
        var png: ByteArray? = null
        server.createContext("/") { exchange ->
            val body = png
            // A length of -1 tells HttpServer there is no response body, which fits the 404 case.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        System.setProperty(AppdataFileDownloadTask.SERVER_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        val renderer = Renderer("test")
        val task = AppdataTextureTask(renderer, "icons/moon.png", 7)
        task.filter = 2

        task.start()
        // Idling the main looper runs the task's completion work that was posted there.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(task.error)
        // A failed download leaves the task running with an error, so it can still be retried.
        assertTrue(task.isRunning)

        // A PNG from the app's assets serves as a real, decodable image.
        png = context.assets.open("landscape/sky/star.png").use { it.readBytes() }
        task.retry()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(task.isSuccess)
        val texture = task.requireTexture()
        assertTrue(texture.isCreated && renderer.context.contains(texture))
        assertEquals(2, texture.filter)
        val id = texture.textureId
        val memory = renderer.context.usedGpuMemory
        val factory = texture.factory

        // Dropping the surface frees GPU state at once: the id becomes -1 and used memory 0 before
        // any looper work runs.
        renderer.surfaceDropped.dispatch(null)
        assertEquals(listOf(-1, 0), listOf(texture.textureId, renderer.context.usedGpuMemory))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texture.isCreated && texture.textureId != id)
        assertNotSame(factory, texture.factory) // set by the new task's load
        assertEquals(memory, renderer.context.usedGpuMemory)
        // Only one texture is registered, so the reload replaced the old entry instead of adding a
        // second one.
        assertEquals(1, renderer.context.textures().size)
    }
}
