package gl

import android.opengl.GLES20

/** A GL program; programId 0 means none. */
class ShaderProgram(var programId: Int) {
    fun delete() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId)
            programId = 0
        }
    }
}
