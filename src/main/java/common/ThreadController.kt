package common

import android.os.Handler
import android.os.Looper

/** Runs blocks on the thread of one looper. */
class ThreadController(private val looper: Looper) {

    private val handler = Handler(looper)

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    /** Throws IllegalStateException when called off this controller's thread. */
    fun checkThread() {
        check(looper.isCurrentThread) { "Called on ${Thread.currentThread().name}, not on ${looper.thread.name}" }
    }
}
