package yo.lib.mp.gl.landscape.core

import rs.lib.mp.event.Signal
import rs.lib.mp.gl.actor.ActorEvent
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.script.Script

/**
 * A figure that moves in a landscape: [runScript] runs a script on the landscape's ticker;
 * dispose() cancels that script and then dispatches [onDisposed].
 */
open class Actor(@JvmField val landscape: Landscape) : DisplayObject() {
    @JvmField
    val onDisposed = Signal<ActorEvent>()

    /** In pixels per millisecond. */
    var speed = 0f

    private var script: Script? = null

    fun runScript(script: Script) {
        this.script?.cancel()
        this.script = script
        script.ticker = landscape.ticker
        script.start()
    }

    override fun dispose() {
        script?.cancel()
        script = null
        super.dispose()
        onDisposed.dispatch(ActorEvent(this))
    }
}
