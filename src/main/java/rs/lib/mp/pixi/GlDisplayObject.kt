package rs.lib.mp.pixi

import rs.lib.mp.event.EventListener
import gl.ShaderProgram

/**
 * Base for objects drawn with GL. GL setup is deferred to the first render call and repeated after
 * the surface is dropped.
 */
abstract class GlDisplayObject : DisplayObject() {
    protected var isGlInitialized = false
    lateinit var renderer: Renderer

    /**
     * The shader used to render this object.
     * Derived class must initialize it during GL initialization stage (init() method)
     */
    @JvmField
    protected var shader: ShaderProgram? = null
    /**
     * These buffers are fields so each render call allocates nothing.
     */
    private val tempTransform = MatrixOps.create()
    private val transpose = FloatArray(16)
    private val transform4 = FloatArray(16)
    /**
     * On surface loss only the flag is cleared, so the next render runs init again and doInit
     * recreates GL objects.
     */
    private val onSurfaceDropped = object : EventListener<Any?> {
        override fun onEvent(e: Any?) {
            this@GlDisplayObject.drop()
        }
    }

    /**
     * Called when GL surface is lost.
     * None of the GL objects should be touched after this
     */
    private fun drop() {
        isGlInitialized = false
        // Unsubscribing here prevents a second subscription when init runs again on a new surface.
        renderer.surfaceDropped.remove(onSurfaceDropped)
    }

    private fun init(renderer: Renderer) {
        isGlInitialized = true
        renderer.surfaceDropped.add(onSurfaceDropped)
        this.renderer = renderer
        doInit()
    }

    override fun doDispose() {
        // Before the first render, renderer is not yet set, so GL cleanup only runs after init.
        if (isGlInitialized) {
            renderer.shaderManager().delete(this.shader, true)
            shader = null
            drop()
        }
    }

    protected fun requireShader(): ShaderProgram {
        return checkNotNull(shader)
    }

    /**
     * Called as soon as GL context is ready.
     * GL shaders to render this object must be initialized here
     */
    protected abstract fun doInit()

    protected abstract fun doRender(transform: FloatArray)

    /**
     * This method must be called on the rendering thread when GL context is ready
     */
    fun render(renderer: Renderer, projection: FloatArray) {
        if(!isGlInitialized) {
            init(renderer)
        }

        val objTransform = worldTransform
        val viewTransform = renderer.viewTransform
        var transform = if (viewTransform == null) {
            objTransform
        } else {
            // Composes the view matrix with the object matrix, each six values [a, b, tx, c, d,
            // ty]. For example, view scale 2 [2,0,0,0,2,0] with object offset 5 [1,0,5,0,1,0]
            // gives [2,0,10,0,2,0].
            tempTransform[0] = viewTransform[0] * objTransform[0] + viewTransform[1] * objTransform[3]
            tempTransform[1] = viewTransform[0] * objTransform[1] + viewTransform[1] * objTransform[4]
            tempTransform[2] = viewTransform[0] * objTransform[2] + viewTransform[1] * objTransform[5] + viewTransform[2]
            tempTransform[3] = viewTransform[3] * objTransform[0] + viewTransform[4] * objTransform[3]
            tempTransform[4] = viewTransform[3] * objTransform[1] + viewTransform[4] * objTransform[4]
            tempTransform[5] = viewTransform[3] * objTransform[2] + viewTransform[4] * objTransform[5] + viewTransform[5]
            tempTransform
        }

        // transform must be 4x4, so we need to append zeros to object matrix before transpose in place
        MatrixOps.copy(transform, transform4)
        MatrixOps.transpose(transpose, 0, transform4, 0)
        MatrixOps.multiply(transform4, projection, transpose)

        doRender(transform4)
    }
}
