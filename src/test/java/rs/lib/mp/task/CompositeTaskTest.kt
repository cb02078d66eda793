/*
 * Checks how CompositeTask runs its children: one after another, with the parent's progress
 * counted in finished children, and ending only after every child, including one added while it
 * runs. A child added plainly ends the parent with its error and stops the rest, while a child
 * added with the second argument true keeps its error to itself. Cancelling the parent cancels the
 * running child and finishes without an error. Every test writes to the shared log, whose order is
 * what most tests check.
 */
package rs.lib.mp.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.mp.RsError

class CompositeTaskTest {

    /**
     * Records, in order, every child run, cancel and parent callback; each test instance starts
     * with it empty.
     */
    private val log = ArrayList<String>()

    /**
     * Its run logs the id and, when fail is set, ends the task with an error whose id is that same
     * id.
     */
    private open inner class Step(private val id: String, private val fail: Boolean = false) : Task() {
        override fun doRun() {
            log.add(id)
            if (fail) errorFinish(RsError(id, "failed"))
        }
    }

    /** Runs until it is cancelled. */
    private inner class Pending : Task() {
        /**
         * Starting does nothing, so the task stays running until something cancels it.
         */
        override fun doStart() {}
        override fun doCancel() { log.add("cancelled") }
    }

    @Test
    fun childrenRunInOrderAndAChildAddedFromAFinishCallbackRunsBeforeTheParentEndsWithProgressAfterEach() {
        val parent = CompositeTask()
        val first = Step("1")
        first.onFinishCallback = object : Task.Callback {
            override fun onFinish(e: TaskEvent) {
                // Added from the first child's finish callback while the parent is running; it
                // joins after child 2 and must still run before the parent ends.
                parent.add(Step("1b"))
            }
        }
        parent.add(first)
        parent.add(Step("2"))
        // Each finished child adds one unit. 1b is added before the first report, so the total is
        // already 3 and the log gets 1/3, 2/3 and 3/3.
        parent.onProgressSignal.add { log.add("${parent.units}/${parent.totalUnits}") }
        parent.onFinishSignal.add { log.add("parent done") }

        parent.start()

        assertEquals(listOf("1", "1/3", "2", "2/3", "1b", "3/3", "parent done"), log)
        assertTrue(parent.isSuccess)
    }

    @Test
    fun aChildThatMayNotFailEndsTheParentWithItsErrorAndTheRestDoesNotRun() {
        val parent = CompositeTask()
        parent.add(Step("1", fail = true))
        parent.add(Step("2"))

        parent.start()

        assertEquals(listOf("1"), log)
        assertTrue(parent.isFinished)
        assertEquals("1", parent.error?.id)
        // The parent's error event names the parent as its task, not the child that failed.
        assertSame(parent, parent.errorEvent?.task)
    }

    @Test
    fun aChildThatMayFailKeepsItsErrorToItself() {
        val parent = CompositeTask()
        val optional = Step("1", fail = true)
        // true lets this child fail without ending the parent.
        parent.add(optional, true)
        parent.add(Step("2"))

        parent.start()

        assertEquals(listOf("1", "2"), log)
        assertTrue(parent.isSuccess)
        assertEquals("1", optional.error?.id)
    }

    @Test
    fun cancelFinishesWithoutAnErrorAndCancelsTheRunningChild() {
        val parent = CompositeTask()
        val child = Pending()
        parent.add(child)
        parent.add(Step("2"))
        parent.start()
        assertTrue(parent.isRunning)

        parent.cancel()

        // Only the running child was cancelled; Step 2 never started, so the log holds nothing
        // else.
        assertEquals(listOf("cancelled"), log)
        assertTrue(parent.isFinished && parent.isCancelled && child.isCancelled)
        assertNull(parent.error)
        // A cancelled task counts as finished but not as successful.
        assertFalse(parent.isSuccess)
    }
}
