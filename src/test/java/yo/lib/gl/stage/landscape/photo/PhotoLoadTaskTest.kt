/*
 * Checks PhotoLoadTask on a folder of small images written before each test: an 8x4 photo, a mask,
 * a depth map and a water mask. A load puts the mask into the photo's alpha, builds the photo,
 * depth and water-mask textures and works out the water mask's bounds. A missing parallax map is
 * dropped, while a missing depth map fails the whole load. For an http id the files are first
 * downloaded into a local folder, and the progress reaches the landscape panel's bar. getMaskAABB
 * is also tested on its own with hand-built alpha masks.
 */
package yo.lib.gl.stage.landscape.photo

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rs.lib.android.bitmap.AlphaBitmap
import rs.lib.gl.ui.ProgressBar
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.pixi.TextureBounds
import rs.lib.mp.task.CompositeTask
import ui.landscape.LandscapePanel
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.mp.gl.landscape.core.DepthInfo
import yo.lib.mp.gl.landscape.core.LandscapeGl
import yo.lib.mp.gl.landscape.core.LandscapeHost
import yo.lib.mp.gl.landscape.core.LandscapeInfo
import yo.lib.mp.gl.landscape.core.LandscapeManifest
import yo.lib.mp.gl.landscape.core.LandscapeViewInfo
import yo.lib.mp.gl.landscape.core.LandscapeViewManifest
import yo.lib.mp.gl.landscape.core.ParallaxInfo
import yo.lib.mp.gl.landscape.core.WaterManifest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoLoadTaskTest {
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "valley")
    private val renderer = Renderer("test")
    private val water = WaterManifest()

    /**
     * Every image is 8x4 ARGB, saved at quality 100; color gives each pixel from its x and y.
     */
    private fun write(name: String, format: Bitmap.CompressFormat, color: (Int, Int) -> Int) {
        val bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888)
        for (y in 0 until 4) for (x in 0 until 8) bitmap.setPixel(x, y, color(x, y))
        File(dir, name).outputStream().use { bitmap.compress(format, 100, it) }
    }

    private fun task(manifest: LandscapeViewManifest, id: String = "valley", path: String = dir.path): PhotoLoadTask {
        val info = LandscapeInfo(id, path, LandscapeManifest("Valley"))
        // The landscape's content factory returns an empty CompositeTask, so the PhotoLoadTask
        // built here is the only task that loads anything.
        return PhotoLoadTask(PhotoLandscapeView(LandscapeGl(info) { CompositeTask() }, LandscapeViewInfo(info, manifest), renderer))
    }

    /**
     * Flattens bounds to x, y, width and height, so a whole rectangle can be compared in one
     * assertion.
     */
    private fun bounds(r: TextureBounds) = listOf(r.x, r.y, r.width, r.height)

    @Before
    fun writeFolder() {
        dir.mkdirs()
        write("photo.jpg", Bitmap.CompressFormat.JPEG) { _, _ -> Color.rgb(200, 100, 50) }
        // The top two rows are black and the bottom two white.
        write("mask.png", Bitmap.CompressFormat.PNG) { _, y -> if (y < 2) Color.BLACK else Color.WHITE }
        write("depth_map.jpg", Bitmap.CompressFormat.JPEG) { _, _ -> Color.GRAY }
        // White only on row 3, from x 2 to 5.
        write("water_mask.png", Bitmap.CompressFormat.PNG) { x, y -> if (x in 2..5 && y == 3) Color.WHITE else Color.BLACK }
    }

    @Test
    fun loadsPhotoWithMaskDepthAndWaterMask() {
        val task = task(LandscapeViewManifest(DepthInfo(), null, water))
        task.start()
        assertTrue(task.isSuccess)
        val photo = checkNotNull(task.texture)
        assertEquals(1 / 8f, task.scale)
        val rgba = checkNotNull(photo.bitmap).buffer as ByteBuffer
        // (row * 8 + 1) * 4 + 3 is the alpha byte of the pixel at x 1 in an 8-wide RGBA row. Rows
        // 0 and 1 lie under black mask and get 0; row 3 lies under white mask and gets 255.
        assertEquals(listOf(0, 0, 255), listOf(0, 1, 3).map { rgba.get((it * 8 + 1) * 4 + 3).toInt() and 0xff })
        assertNotNull(task.maskBitmap8)
        assertTrue(photo.isCreated && task.depthTexture!!.isCreated && task.waterMaskTexture!!.isCreated)
        // The bounds are fractions of the last pixel index. White x 2..5 out of 0..7 gives x 2/7
        // and width 3/7, and the single row 3 out of 0..3 gives y 1 and height 0.
        assertEquals(listOf(2 / 7f, 1f, 3 / 7f, 0f), bounds(checkNotNull(water.maskRect)))
        renderer.surfaceDropped.dispatch(null) // each map is loaded and created again by its builder
        assertTrue(photo.isCreated && task.depthTexture!!.isCreated && task.waterMaskTexture!!.isCreated)
    }

    @Test
    fun failedParallaxMapIsDroppedAndFailedDepthMapFailsAll() {
        val withParallax = task(LandscapeViewManifest(null, ParallaxInfo(), null))
        withParallax.start()
        // No parallax file exists, yet the load succeeds without a parallax texture.
        assertTrue(withParallax.isSuccess)
        assertNull(withParallax.parallaxTexture)
        // Disposed here so that the empty texture list checked at the end counts only what the
        // failed load left behind.
        withParallax.texture!!.dispose()

        File(dir, "depth_map.jpg").delete()
        val withDepth = task(LandscapeViewManifest(DepthInfo(), null, water))
        withDepth.start()
        // Without the depth map the load fails and keeps neither the photo texture nor the
        // water-mask texture.
        assertNotNull(withDepth.error)
        assertNull(withDepth.texture)
        assertNull(withDepth.waterMaskTexture)
        assertTrue(renderer.context.textures().isEmpty())
    }

    @Test
    fun httpLandscapeDownloadsItsFilesFirstWhileThePanelShowsProgress() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every request with the test folder's file of the same last path segment, so the
        // download gets the files written in writeFolder.
        server.createContext("/") { e ->
            val file = File(dir, e.requestURI.path.substringAfterLast('/'))
            e.sendResponseHeaders(200, file.length())
            file.inputStream().use { it.copyTo(e.responseBody) }
            e.close()
        }
        server.start()
        val local = File(dir, "cache")
        // The test expects the files for this http id to end up in local, which it checks through
        // mask.png below.
        val info = LandscapeInfo("http://127.0.0.1:${server.address.port}/valley", local.path, LandscapeManifest("Valley"))
        // The factory needs the landscape itself and hands the test the task it makes, so both are
        // lateinit.
        lateinit var task: PhotoLoadTask
        lateinit var landscape: LandscapeGl
        landscape = LandscapeGl(info) {
            PhotoLoadTask(PhotoLandscapeView(landscape, LandscapeViewInfo(info, LandscapeViewManifest()), renderer)).also { task = it }
        }
        val stage = AndroidYoStage(renderer)
        stage.addChild(LandscapeHost(landscape))
        val panel = LandscapePanel(stage.getChildAt(0) as LandscapeHost)
        stage.addChild(panel)
        val bar = checkNotNull(panel.content).getChildAt(1) as ProgressBar
        val percents = ArrayList<Float>()
        // On each progress event, lays out the bar first, then records the fill image's vertex 2
        // as a percentage of the bar's width.
        landscape.contentTask.onProgressSignal.add {
            bar.validate()
            percents.add((bar.getChildAt(1) as SubTextureBitmap).vertices!![2] / bar.width * 100)
        }
        landscape.resumeContentTasks(false, false)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop(0)
        assertTrue(task.isSuccess && File(local, "mask.png").isFile && task.texture!!.isCreated)
        // At least one value strictly between 0 and 100 shows that progress was reported part way,
        // not only at the ends.
        assertTrue(percents.toString(), percents.any { it > 0 && it < 100 })
        assertFalse(panel.isVisible)
    }

    @Test
    fun maskBounds() {
        val task = task(LandscapeViewManifest())
        // Non-zero bytes at x 1, y 2 and at x 3, y 3 of a 5x5 mask; -1 is the byte 255.
        val mask = ByteArray(25).apply { this[2 * 5 + 1] = 1; this[3 * 5 + 3] = -1 }
        // With 4 steps per axis: x is 1/4 = 0.25, width (3 - 1) / 4 = 0.5, y 2/4 = 0.5 and height
        // (3 - 2) / 4 = 0.25.
        assertEquals(listOf(0.25f, 0.5f, 0.5f, 0.25f), bounds(task.getMaskAABB(AlphaBitmap(5, 5, mask))))
        // With no byte set, the bounds cover the whole mask.
        assertEquals(listOf(0f, 0f, 1f, 1f), bounds(task.getMaskAABB(AlphaBitmap(5, 5, ByteArray(25)))))
    }
}
