package rs.lib.mp.pixi

import android.os.Looper
import common.ThreadController
import rs.lib.mp.gl.ui.UiManager

/**
 * The root of a display tree, drawn by its renderer on the thread that created it. That thread's
 * stage is Stage.getInstance() until the stage is disposed.
 */
open class Stage(val renderer: Renderer) : DisplayObjectContainer() {
    override val threadController = ThreadController(checkNotNull(Looper.myLooper()) { "A stage needs a looper thread" })
    val uiManager = UiManager()

    init {
        stageRoot = this
        current.set(this)
    }

    override fun doDispose() {
        if (current.get() === this) {
            current.remove()
        }
    }

    companion object {
        private val current = ThreadLocal<Stage>()

        /** The stage of the calling thread. */
        @JvmStatic
        fun getInstance(): Stage = checkNotNull(current.get()) { "No stage on thread ${Thread.currentThread().name}" }
    }
}
