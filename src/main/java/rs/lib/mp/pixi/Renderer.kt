package rs.lib.mp.pixi

import gl.ShaderProgram
import rs.lib.mp.event.Signal

/**
 * The GL side of a stage: its textures, limits and view transform. GL calls go to
 * android.opengl.GLES20 (Robolectric's shadow under tests); no drawing is done here.
 */
open class Renderer(val name: String) {
    /** Dispatched when the GL surface is lost; GL objects must be created again after it. */
    val surfaceDropped = Signal<Any?>()
    /** The textures of this GL context. */
    val context = TextureManager(this)
    var maxTextureSize = 4096
    /** Six values [a, b, tx, c, d, ty] applied after every object's world transform; null is none. */
    var viewTransform: FloatArray? = null
    private val shaderManager = ShaderManager()

    fun shaderManager(): ShaderManager = shaderManager

    class ShaderManager {
        /** Deletes the shader's GL program; deletion is always immediate here. */
        fun delete(shader: ShaderProgram?, immediately: Boolean) {
            shader?.delete()
        }
    }
}
