package rs.lib.mp.gl.actor

import rs.lib.mp.pixi.DisplayObjectContainer

object ActorUtils {
    /** Puts the actors already in the container in depth order: the farthest (smallest y) behind. */
    @JvmStatic
    fun prepareContainer(container: DisplayObjectContainer) {
        container.children.sortBy { it.y }
    }
}
