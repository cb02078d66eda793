/*
 * Events that a task dispatches, each naming it; finishing dispatches TaskFinishEvent.
 */
package rs.lib.mp.task

import rs.lib.mp.event.Event

open class TaskEvent(val task: Task) : Event()

class TaskFinishEvent(task: Task) : TaskEvent(task)

fun interface TaskBuilder {
    fun build(): Task
}
