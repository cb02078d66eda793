package math

object MathUtils {
    /** A random value from [min] (included) to [max]. */
    @JvmStatic
    fun randomBetween(min: Float, max: Float): Float = min + (Math.random() * (max - min)).toFloat()
}
