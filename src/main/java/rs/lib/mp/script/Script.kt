package rs.lib.mp.script

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import time.Ticker

/**
 * Work that runs over the frames of its [ticker] from [start] until it finishes itself or is
 * cancelled; both end with [onFinishSignal] (a cancelled script has [isCancelled] set). A script
 * that has ended may be started again. While [isPlay] is false its frames are skipped.
 */
abstract class Script {
    @JvmField
    var isRunning = false

    @JvmField
    var isCancelled = false

    @JvmField
    val onFinishSignal = Signal<Event>()

    var ticker: Ticker? = null

    var isPlay = true

    private val onTick = EventListener<Long> { deltaMs ->
        if (isPlay) doTick(deltaMs)
    }

    fun start() {
        isCancelled = false
        isRunning = true
        checkNotNull(ticker) { "Script.start(), no ticker" }.onTick.add(onTick)
        doStart()
    }

    fun cancel() {
        if (!isRunning) return
        isCancelled = true
        finish()
    }

    protected fun finish() {
        if (!isRunning) return
        isRunning = false
        ticker?.onTick?.remove(onTick)
        doFinish()
        onFinishSignal.dispatch(FinishEvent(this))
    }

    protected open fun doStart() {
    }

    protected abstract fun doTick(deltaMs: Long)

    protected open fun doFinish() {
    }

    class FinishEvent(@JvmField val script: Script) : Event()
}
