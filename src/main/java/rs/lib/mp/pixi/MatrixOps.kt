package rs.lib.mp.pixi

/** Affine transforms as six floats [a, b, tx, c, d, ty]; GL matrices as 16 floats, column-major. */
object MatrixOps {
    fun create(): FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f)

    /** Writes the affine transform into a row-major 4x4 matrix, z row and column left as identity. */
    fun copy(src: FloatArray, dst: FloatArray) {
        dst.fill(0f)
        dst[0] = src[0]; dst[1] = src[1]; dst[3] = src[2]
        dst[4] = src[3]; dst[5] = src[4]; dst[7] = src[5]
        dst[10] = 1f; dst[15] = 1f
    }

    fun transpose(dst: FloatArray, dstOffset: Int, src: FloatArray, srcOffset: Int) {
        for (i in 0 until 4) {
            for (j in 0 until 4) {
                dst[dstOffset + i * 4 + j] = src[srcOffset + j * 4 + i]
            }
        }
    }

    /** out = a x b, all column-major; out must be neither a nor b. */
    fun multiply(out: FloatArray, a: FloatArray, b: FloatArray) {
        for (col in 0 until 4) {
            for (row in 0 until 4) {
                var sum = 0f
                for (k in 0 until 4) {
                    sum += a[k * 4 + row] * b[col * 4 + k]
                }
                out[col * 4 + row] = sum
            }
        }
    }
}
