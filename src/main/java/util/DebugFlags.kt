package util

/** Debug switches; off in a normal run. */
object DebugFlags {
    @JvmField
    var enabled = false
}
