/*
 * Base class of dispatched event values such as LandscapeContextChange; it carries no data.
 */
package rs.lib.mp.event

open class Event
