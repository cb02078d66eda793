package yo.lib.gl.town.street

import rs.lib.mp.script.Script
import yo.lib.mp.gl.landscape.core.Actor
import kotlin.math.sqrt

/**
 * Moves an actor from location to location along its route at the actor's speed (x on x, y on
 * the location's z) and disposes it at the end. A gate at the start is busy until the script ends.
 */
open class RouteScript(private val actor: Actor, private val route: List<StreetLocation>) : Script() {
    private var index = 0

    override fun doStart() {
        index = 0
        val start = route[0]
        actor.x = start.x
        actor.y = start.z
        (start as? GateLocation)?.isBusy = true
    }

    override fun doTick(deltaMs: Long) {
        var step = actor.speed * deltaMs
        while (index < route.size - 1) {
            val target = route[index + 1]
            val dx = target.x - actor.x
            val dz = target.z - actor.y
            val distance = sqrt(dx * dx + dz * dz)
            if (distance > step) {
                actor.x += dx * step / distance
                actor.y += dz * step / distance
                return
            }
            actor.x = target.x
            actor.y = target.z
            step -= distance
            index++
        }
        finish()
        actor.dispose()
    }

    override fun doFinish() {
        (route[0] as? GateLocation)?.isBusy = false
    }
}
