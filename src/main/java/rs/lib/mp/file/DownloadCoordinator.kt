package rs.lib.mp.file

import rs.lib.mp.task.Task

/** Keeps downloads apart: a download made while others run waits for them first. */
object DownloadCoordinator {

    private val running = ArrayList<Task>()

    /** A task that is done once the downloads running now have finished; null when none runs. */
    fun createWaitTask(): Task? = if (running.isEmpty()) null else WaitTask(running.toList())

    /** Counts task as running until it finishes. */
    fun onTaskStart(task: Task) {
        running.add(task)
        task.onFinishSignal.add { running.remove(task) }
    }

    private class WaitTask(private val tasks: List<Task>) : Task() {

        override fun doStart() {
            tasks.forEach { it.onFinishSignal.add { doneWhenAllFinished() } }
            doneWhenAllFinished()
        }

        private fun doneWhenAllFinished() {
            if (tasks.all { it.isFinished }) done()
        }
    }
}
