/*
 * Hands out two shared ThreadControllers, each created on first use; the background one starts its
 * own HandlerThread at that moment.
 */
package common

import android.os.HandlerThread
import android.os.Looper

object Threads {

    private val background by lazy {
        val thread = HandlerThread("background")
        thread.start()
        ThreadController(thread.looper)
    }

    private val main by lazy { ThreadController(Looper.getMainLooper()) }

    @JvmStatic
    fun main(): ThreadController = main

    @JvmStatic
    fun background(): ThreadController = background
}
