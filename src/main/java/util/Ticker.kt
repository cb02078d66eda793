package util

import android.os.Handler
import android.os.Looper

/** Runs its callback once on the main looper, delayMs after start(). */
class Ticker(private val callback: () -> Unit, private val delayMs: Long = 10_000) {

    var name: String? = null

    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private val tick = Runnable {
        running = false
        callback()
    }

    fun isRunning(): Boolean = running

    /** Starts the delay, again from its beginning when already running. */
    fun start() {
        handler.removeCallbacks(tick)
        running = true
        handler.postDelayed(tick, delayMs)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        running = false
    }

    fun cancel() = stop()

    fun dispose() = stop()
}
