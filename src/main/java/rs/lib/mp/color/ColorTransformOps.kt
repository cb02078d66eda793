package rs.lib.mp.color

/**
 * A color transform is eight floats: multipliers ("lights") for red, green, blue, alpha, then the
 * offsets ("covers") added after them.
 */
object ColorTransformOps {
    fun create(): FloatArray = floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f)

    /** Writes into out the transform that applies a, then b; returns out. */
    fun combine(a: FloatArray, b: FloatArray, out: FloatArray): FloatArray {
        for (i in 0 until 4) {
            val multiplier = a[i] * b[i]
            out[i + 4] = a[i + 4] * b[i] + b[i + 4]
            out[i] = multiplier
        }
        return out
    }
}
