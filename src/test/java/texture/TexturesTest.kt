/*
 * Checks texture bookkeeping in a renderer context. Used GPU memory rises and falls as GL textures
 * are built, resized and deleted. A bitmap texture loads an asset, uploads it and then drops its
 * bitmap. The core texture repository loads its set from assets and can load it again after
 * disposal.
 */
package texture

import android.opengl.GLES20
import android.os.Looper
import common.ApplicationContextAccess
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rs.lib.mp.pixi.Renderer
import yo.lib.mp.gl.core.CoreGl

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TexturesTest {
    /**
     * One context per test instance, so its memory count starts at zero.
     */
    private val manager = Renderer("test").context

    @Test
    fun gpuMemoryFollowsCreateResizeAndDelete() {
        val texture = GlTexture(manager, 256, 256, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 8)
        texture.build()
        val other = GlTexture(manager, 4, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0)
        other.build()
        // The 16 belongs to the 4x1 RGBA texture, 4 * 1 pixels at 4 bytes each; the rest belongs
        // to the 256x256 texture.
        assertEquals(349524 + 16, manager.usedGpuMemory)

        // 128x64 with mipmaps: 32768 + 8192 + 2048 + 512 + 128 + 32 + 8
        texture.resize(128, 64)
        assertEquals(43688 + 16, manager.usedGpuMemory)
        // Both routes must give the memory back; only the disposed texture is checked for removal
        // from the manager.
        texture.deleteGlTexture()
        other.dispose()
        assertEquals(0, manager.usedGpuMemory)
        assertFalse(manager.contains(other))
    }

    @Test
    fun bitmapTextureUploadsWithExtraHeightThenReleasesTheBitmap() {
        ApplicationContextAccess.context = RuntimeEnvironment.getApplication()
        val texture = BitmapTexture(manager, "landscape/sky/star.png", 0, 8)
        texture.loader().start()
        val pixels = texture.bitmap!!.buffer as ByteBuffer
        // The first pixel's four bytes, read unsigned through and 0xff because ByteBuffer gets are
        // signed.
        assertEquals(listOf(255, 230, 80, 255), (0 until 4).map { pixels.get(it).toInt() and 0xff })

        assertTrue(texture.build())
        // The built texture is 4 wide and 8 high, and the memory count matches 4 * 8 pixels at 4
        // bytes each.
        assertEquals(4 to 8, texture.width to texture.height)
        assertEquals(4 * 8 * 4, manager.usedGpuMemory)
        // The bitmap is expected to be gone only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(texture.bitmap)
    }

    @Test
    fun coreTexturesLoadFromAssetsAndAreFreedForANewLoad() {
        ApplicationContextAccess.context = RuntimeEnvironment.getApplication()
        val coreGl = CoreGl(Renderer("core"))
        val repo = coreGl.coreTexturesRepo
        val load = repo.createLoadTask(coreGl.renderer)
        load.start()
        assertTrue(load.isSuccess)
        val textures = coreGl.renderer.context.textures()
        assertEquals(9, textures.size)

        val atlas = repo.aircraftsTask.atlas!!
        val plane = atlas.getTexture("plane")
        assertEquals(12f to 6f, plane.width to plane.height)
        // Each lookup returns a new texture object, and an unknown name throws instead of
        // returning null.
        assertNotSame(plane, atlas.getTexture("plane"))
        assertTrue(runCatching { atlas.getTexture("ship") }.isFailure)

        coreGl.dispose()
        // textures is read again after dispose, so it must be the live collection: disposal
        // empties it and zeroes the memory count, and a new load fills it back to nine.
        assertEquals(0, textures.size)
        assertEquals(0, coreGl.renderer.context.usedGpuMemory)
        repo.createLoadTask(coreGl.renderer).start()
        assertEquals(9, textures.size)
    }
}
