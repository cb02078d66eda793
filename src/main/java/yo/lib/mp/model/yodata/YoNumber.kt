package yo.lib.mp.model.yodata

/** A weather value; NaN means the provider gave none. */
open class YoNumber {
    var value = Float.NaN

    fun isProvided() = !value.isNaN()
}
