/*
 * Tests the display tree on a Stage with a test Renderer. It covers child order and single
 * parenthood, stage links and disposal, color transforms combining along the parent chain,
 * SubTextureBitmap size, vertex colors and aspect ratio, and how render composes the view
 * transform with world transforms and initializes again after the surface is dropped.
 */
package rs.lib.mp.pixi

import android.opengl.GLES20
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import texture.GlTexture

@RunWith(RobolectricTestRunner::class)
class DisplayTreeTest {
    private lateinit var stage: Stage

    @Before
    fun setUp() {
        stage = Stage(Renderer("test"))
    }

    private fun texture(): GlTexture {
        // Sub-textures take their regions from this 64×64 RGBA texture, which is built on the
        // stage renderer's context.
        val texture = GlTexture(stage.renderer.context, 64, 64, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0)
        texture.build()
        return texture
    }

    @Test
    fun childrenAreAddedMovedRemovedAndDisposed() {
        val container = DisplayObjectContainer()
        val (a, b, c) = List(3) { DisplayObject() }
        listOf(a, b, c).forEach { container.addChild(it) }
        stage.addChild(container)
        assertSame(stage, Stage.getInstance())
        assertSame(stage, c.stage)

        // Moving a, which is already a child, takes it out first, giving b, c, a.
        container.addChildAt(a, 2)
        assertEquals(listOf(b, c, a), container.children)
        // Index -1 puts c at the end: b, a, c.
        container.addChildAt(c, -1)
        assertEquals(listOf(b, a, c), container.children)
        // Adding b to the stage takes it out of container, since a child has one parent at a time.
        stage.addChildAt(b, 0)
        assertEquals(listOf(a, c), container.children)
        assertEquals(listOf(b, container), stage.children)

        container.removeChild(a)
        assertNull(a.stage)
        // Disposing the container disposes its remaining children and takes it off the stage.
        container.dispose()
        assertTrue(c.isDisposed)
        assertEquals(listOf(b), stage.children)
    }

    @Test
    fun colorTransformsOfParentAndChildCombine() {
        val parent = DisplayObjectContainer()
        val bitmap = SubTextureBitmap(SubTexture(texture(), TextureBounds(0f, 0f, 8f, 8f)))
        parent.addChild(bitmap)
        stage.addChild(parent)
        bitmap.colorTransform = floatArrayOf(1f, 1f, 1f, 1f, 0.1f, 0f, 0f, 0f)
        parent.colorTransform = floatArrayOf(0.5f, 0.5f, 0.5f, 1f, 0f, 0.2f, 0f, 0f)
        stage.colorTransform = floatArrayOf(1f, 1f, 1f, 0.5f, 0f, 0f, 0f, 0f)

        // The first four floats multiply down the chain. Red is 1 × 0.5 × 1 = 0.5 and alpha is 1 ×
        // 1 × 0.5 = 0.5.
        assertArrayEquals(floatArrayOf(0.5f, 0.5f, 0.5f, 0.5f), bitmap.debugGetLights().copyOfRange(12, 16), 1e-6f)
        // A child's offset is scaled by the parent's multiplier, then the parent's offset is
        // added. Red is 0.1 × 0.5 = 0.05 and green is 0 + 0.2.
        assertArrayEquals(floatArrayOf(0.05f, 0.2f, 0f, 0f), bitmap.debugGetCovers().copyOfRange(12, 16), 1e-6f)

        stage.addChildAt(bitmap, 0)
        // Directly under the stage, the parent's halving drops out and only the stage's alpha of
        // 0.5 remains.
        assertArrayEquals(floatArrayOf(1f, 1f, 1f, 0.5f), bitmap.debugGetLights().copyOfRange(12, 16), 1e-6f)
    }

    @Test
    fun subTextureBitmapSizeHitTestAndVertexColors() {
        val bitmap = SubTextureBitmap(SubTexture(texture(), TextureBounds(0f, 0f, 10f, 20f)))
        bitmap.scaleX = -2f
        stage.addChild(bitmap)
        // The width is the absolute scaled size, 10 × 2 = 20, even though scaleX is negative.
        assertEquals(20f, bitmap.width)
        assertEquals(20f, bitmap.height)
        assertTrue(bitmap.hitTest(9f, 19f))
        assertTrue(!bitmap.hitTest(10f, 5f) && !bitmap.hitTest(0f, 5f) && !bitmap.hitTest(15f, 5f))

        // Vertex 1's light becomes FF → 1, 80 → 128/255 and 00 → 0. The top byte 0x12 leaves alpha
        // at 1.
        bitmap.setVertexColor(1, 0x12FF8000)
        assertArrayEquals(floatArrayOf(1f, 128 / 255f, 0f, 1f), bitmap.debugGetLights().copyOfRange(4, 8), 1e-6f)

        bitmap.keepAspectRatio = true
        // With keepAspectRatio, raising the width from 20 to 40 raises the height from 20 to 40
        // too.
        bitmap.width = 40f
        assertArrayEquals(floatArrayOf(40f, 40f), bitmap.vertices!!.copyOfRange(4, 6), 0f)
    }

    @Test
    fun renderComposesViewAndObjectTransforms() {
        var inits = 0
        var rendered = FloatArray(0)
        val obj = object : GlDisplayObject() {
            override fun doInit() {
                inits++
            }

            override fun doRender(transform: FloatArray) {
                rendered = transform.copyOf()
            }
        }
        val container = DisplayObjectContainer()
        container.x = 3f
        container.addChild(obj)
        stage.addChild(container)
        obj.x = 2f
        obj.scaleY = 3f
        stage.updateTransform()
        // The view transform is a 2×3 affine with x scale 2, y scale 2 and y offset 1.
        stage.renderer.viewTransform = floatArrayOf(2f, 0f, 0f, 0f, 2f, 1f)
        val identity = FloatArray(16).also { for (i in 0 until 4) it[i * 5] = 1f }

        obj.render(stage.renderer, identity)
        // Dropping the surface makes the next render call doInit again, so two renders give two
        // inits.
        stage.renderer.surfaceDropped.dispatch()
        obj.render(stage.renderer, identity)

        assertEquals(2, inits)
        // column-major: x scale 2, y scale 6, x offset (3 + 2) * 2, y offset 1
        assertArrayEquals(floatArrayOf(2f, 0f, 0f, 0f, 0f, 6f, 0f, 0f, 0f, 0f, 1f, 0f, 10f, 1f, 0f, 1f), rendered, 0f)
    }
}
