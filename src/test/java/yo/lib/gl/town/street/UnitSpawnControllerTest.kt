package yo.lib.gl.town.street

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.mp.event.EventListener
import time.Ticker

class UnitSpawnControllerTest {
    private val ticker = Ticker()
    private var spawns = 0
    private val usc = UnitSpawnController(ticker).apply { onSpawn.add(EventListener<Any?> { spawns++ }) }

    /** Advances 1 ms at a time until a spawn; returns the time it took. */
    private fun msToSpawn(limit: Int = 10_000): Int {
        val before = spawns
        for (t in 1..limit) {
            ticker.advance(1)
            if (spawns != before) return t
        }
        return -1
    }

    @Test
    fun spawnsAfterARandomDelayWithinHalfToOneAndAHalfAverageIntervals() {
        usc.setExpectedUnitCount(4) // life 1000 / 4 units: an interval of 250
        repeat(30) {
            val t = msToSpawn()
            assertTrue("delay $t", t in 125..375)
            usc.schedule()
        }
    }

    @Test
    fun noSpawnAtTheExpectedCountAndAFixedDelayReplacesTheRandomOne() {
        usc.fixedDelay = 40
        usc.setExpectedUnitCount(2)
        usc.setUnitCount(2)
        assertEquals(-1, msToSpawn())
        usc.setUnitCount(1)
        ticker.advance(30)
        usc.schedule() // a pending delay is not restarted when nothing has changed
        assertEquals(10, msToSpawn())
    }
}
