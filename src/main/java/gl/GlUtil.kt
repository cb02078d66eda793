package gl

import android.opengl.GLES20

object GlUtil {
    /** Throws when GL reports an error. */
    fun checkError(where: String) {
        val error = GLES20.glGetError()
        check(error == GLES20.GL_NO_ERROR) { "GL error $error at $where" }
    }
}
