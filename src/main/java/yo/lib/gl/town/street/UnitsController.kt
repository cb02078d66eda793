package yo.lib.gl.town.street

import math.MathUtils
import rs.lib.mp.event.EventListener
import yo.lib.mp.gl.landscape.core.Actor

/**
 * Keeps about [expectedCount] units of one kind in the street life: from start() until dispose()
 * a [UnitSpawnController] on the landscape's ticker calls spawn() while there are fewer. A spawn
 * that adds no unit is tried again after the next delay. The default spawn() sends a plain actor
 * named [kind] across a random street, at [speed] times the vector scale; it is disposed at the end.
 */
open class UnitsController(
    @JvmField protected val streetLife: StreetLife,
    private val kind: String,
    private val expectedCount: Int,
    private val speed: Float,
) {
    private val spawnController = UnitSpawnController(streetLife.ticker)
    private var unitCount = 0

    init {
        spawnController.onSpawn.add(EventListener<Any?> {
            val count = unitCount
            spawn()
            if (unitCount == count) spawnController.schedule()
        })
    }

    fun start() {
        spawnController.setExpectedUnitCount(expectedCount)
    }

    fun dispose() {
        spawnController.dispose()
    }

    fun afterAdded(actor: Actor) {
        spawnController.setUnitCount(++unitCount)
    }

    fun afterRemoved(actor: Actor) {
        spawnController.setUnitCount(--unitCount)
    }

    protected open fun spawn() {
        val street = streetLife.streets.randomOrNull() ?: return
        val actor = Actor(streetLife)
        actor.name = kind
        streetLife.addActor(actor)
        afterAdded(actor)
        actor.onDisposed.add(EventListener { afterRemoved(actor) })
        cross(actor, street, MathUtils.randomBetween(street.z2, street.z1))
    }

    /** Sends the actor from one end of the street to the other at depth z, to increasing x or back; null is a random direction. */
    protected fun cross(actor: Actor, street: Street, z: Float, increasingX: Boolean? = null) {
        val from = StreetLocation("$kind-from", minOf(street.x1, street.x2), z)
        val to = StreetLocation("$kind-to", maxOf(street.x1, street.x2), z)
        actor.speed = speed * streetLife.vectorScale
        actor.runScript(RouteScript(actor, if (increasingX ?: (Math.random() < 0.5)) listOf(from, to) else listOf(to, from)))
    }
}
