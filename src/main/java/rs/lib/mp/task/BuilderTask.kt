package rs.lib.mp.task

import common.ThreadController

/**
 * Builds its task on the given thread when it starts, runs it and ends as it ends: with its
 * error, cancelled or done.
 */
class BuilderTask(private val thread: ThreadController, private val builder: TaskBuilder) : Task() {

    private var task: Task? = null

    override fun doStart() {
        thread.post {
            if (!isFinished) {
                val built = builder.build()
                task = built
                built.parentListener = {
                    val error = built.error
                    when {
                        error != null -> errorFinish(error)
                        built.isCancelled -> cancel()
                        else -> done()
                    }
                }
                built.start()
            }
        }
    }

    override fun doCancel() {
        task?.cancel()
    }
}
