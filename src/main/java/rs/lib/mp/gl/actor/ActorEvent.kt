/*
 * An event that carries the display object it concerns, as actor.
 */
package rs.lib.mp.gl.actor

import rs.lib.mp.event.Event
import rs.lib.mp.pixi.DisplayObject

class ActorEvent(@JvmField val actor: DisplayObject) : Event()
