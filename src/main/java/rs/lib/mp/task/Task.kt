package rs.lib.mp.task

import rs.lib.mp.RsError
import rs.lib.mp.event.Signal

/**
 * start() runs doInit, then doStart. The default doStart runs doRun and finishes the task; a task
 * that overrides doStart ends itself with done(), errorFinish() or cancel().
 * On finish the flags are set first, then doFinish, the finish callback, onFinishSignal and last
 * the parent composite, so that what the callback adds to the parent still runs.
 */
abstract class Task {

    interface Callback {
        fun onFinish(e: TaskEvent)
    }

    @set:JvmName("setNameProperty")
    var name: String? = null

    fun setName(value: String?) {
        name = value
    }

    var onFinishCallback: Callback? = null

    fun setOnFinishCallbackFun(callback: (TaskEvent) -> Unit) {
        onFinishCallback = object : Callback {
            override fun onFinish(e: TaskEvent) = callback(e)
        }
    }

    val onStartSignal = Signal<TaskEvent>()
    val onProgressSignal = Signal<TaskEvent>()
    val onErrorSignal = Signal<TaskEvent>()
    val onFinishSignal = Signal<TaskEvent>()

    var error: RsError? = null
        private set
    var errorEvent: TaskEvent? = null
        private set

    var isRunning = false
        private set
    var isFinished = false
        private set
    var isCancelled = false
        private set
    private var isDisposed = false
    val isSuccess: Boolean
        get() = isFinished && !isCancelled && error == null

    var units = 0
        private set
    var totalUnits = 0
        private set

    private var userCanRetryAfterError = false

    /** The composite that runs this task, told after everything else when this task finishes. */
    internal var parentListener: ((Task) -> Unit)? = null

    fun setUserCanRetryAfterError(value: Boolean) {
        userCanRetryAfterError = value
    }

    fun start() {
        check(!isRunning && !isFinished) { "$this started twice" }
        isRunning = true
        onStartSignal.dispatch(TaskEvent(this))
        doInit()
        doStart()
        afterStart()
    }

    /** Ends the task without an error; does nothing once it has finished. */
    fun cancel() {
        if (isFinished) return
        isCancelled = true
        doCancel()
        // doCancel may already have finished this task through a child's finish
        if (!isFinished) finish()
    }

    /** Runs the task again after an error that left it running (see setUserCanRetryAfterError). */
    fun retry() {
        if (isFinished || error == null) return
        error = null
        errorEvent = null
        doRetry(true)
    }

    fun dispose() {
        if (isDisposed) return
        isDisposed = true
        doDispose()
    }

    protected fun progress(units: Int, totalUnits: Int) {
        this.units = units
        this.totalUnits = totalUnits
        onProgressSignal.dispatch(TaskEvent(this))
    }

    /** Finishes with success; does nothing once the task has finished. */
    protected fun done() {
        if (isFinished) return
        finish()
    }

    /**
     * Sets the error and tells onErrorSignal. The task then finishes, unless a retry is allowed:
     * then it stays running until retry() or cancel(). Does nothing once the task has finished.
     */
    protected fun errorFinish(e: RsError) {
        if (isFinished) return
        error = e
        val event = TaskEvent(this)
        errorEvent = event
        onErrorSignal.dispatch(event)
        if (!userCanRetryAfterError) {
            finish()
        }
    }

    private fun finish() {
        isRunning = false
        isFinished = true
        val event = TaskFinishEvent(this)
        doFinish(event)
        onFinishCallback?.onFinish(event)
        onFinishSignal.dispatch(event)
        parentListener?.invoke(this)
    }

    internal open fun afterStart() {
    }

    protected open fun doInit() {
    }

    protected open fun doStart() {
        doRun()
        done()
    }

    protected open fun doRun() {
    }

    protected open fun doFinish(e: TaskFinishEvent) {
    }

    protected open fun doCancel() {
    }

    protected open fun doRetry(runAfterError: Boolean) {
    }

    protected open fun doDispose() {
    }

    override fun toString(): String = name ?: super.toString()
}
