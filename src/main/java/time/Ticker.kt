package time

import rs.lib.mp.event.Signal

/**
 * The frame clock that drives scripts: each [advance] is one frame of the given length, and
 * [onTick] passes that length in milliseconds to its listeners.
 */
class Ticker {
    @JvmField
    val onTick = Signal<Long>()

    fun advance(deltaMs: Long) {
        onTick.dispatch(deltaMs)
    }
}
