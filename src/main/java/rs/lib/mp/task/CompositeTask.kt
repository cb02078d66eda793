package rs.lib.mp.task

/**
 * Runs its children one after another, from start() on; a child added while it runs is queued.
 * A failed child that may not fail ends this task with the child's error and the children still
 * queued do not run; a child that may fail keeps its error to itself. After each other child it
 * reports its ended children against all of them, queued ones included. With no children left the
 * task is done.
 */
open class CompositeTask : Task() {

    private class Child(val task: Task, val canFail: Boolean)

    private val queue = ArrayDeque<Child>()
    private var current: Child? = null
    private var finishedCount = 0
    /** Children added before start() has returned (in doInit or doStart) wait for it. */
    private var isStarted = false

    /** The mode ("successive") needs nothing more: every child already waits for those before it. */
    @JvmOverloads
    fun add(task: Task, canFail: Boolean = false, mode: String? = null) {
        queue.addLast(Child(task, canFail))
        if (isStarted && isRunning && current == null) {
            next()
        }
    }

    override fun doStart() {
    }

    override fun doCancel() {
        current?.task?.cancel()
    }

    internal override fun afterStart() {
        isStarted = true
        if (current == null) {
            next()
        }
    }

    private fun next() {
        if (!isRunning || isCancelled) return
        val child = queue.removeFirstOrNull()
        if (child == null) {
            done()
            return
        }
        current = child
        child.task.parentListener = { onChildFinish(child) }
        child.task.start()
    }

    private fun onChildFinish(child: Child) {
        current = null
        val error = child.task.error
        if (error != null && !child.canFail) {
            errorFinish(error)
            return
        }
        finishedCount++
        progress(finishedCount, finishedCount + queue.size)
        next()
    }
}
