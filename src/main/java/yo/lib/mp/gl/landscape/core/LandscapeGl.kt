package yo.lib.mp.gl.landscape.core

import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskBuilder

/** A landscape as its host and loading panel see it: its info and the task that loads its content. */
open class LandscapeGl(val info: LandscapeInfo?, contentBuilder: TaskBuilder) {

    val contentTask: Task = ContentTask(contentBuilder)

    /** True until the content has loaded or its loading was cancelled. */
    fun haveContentTasks(): Boolean = !contentTask.isFinished

    /** Starts the content task if it has not started; after an error it runs it again if runAfterError. */
    fun resumeContentTasks(runAfterError: Boolean, showPanelImmediately: Boolean) {
        val task = contentTask
        if (task.error != null) {
            if (runAfterError) task.retry()
        } else if (!task.isRunning && !task.isFinished) {
            task.start()
        }
    }

    override fun toString(): String = "LandscapeGl(id=${info?.id})"

    /**
     * Runs the task that its builder makes, with that task's progress. An error leaves it running
     * until retry() builds and runs a new task, or cancel().
     */
    private class ContentTask(private val builder: TaskBuilder) : CompositeTask() {

        init {
            name = "contentTask"
            setUserCanRetryAfterError(true)
        }

        override fun doStart() = run()

        override fun doRetry(runAfterError: Boolean) = run()

        private fun run() {
            val task = builder.build()
            task.onProgressSignal.add { progress(task.units, task.totalUnits) }
            add(task)
        }
    }
}
