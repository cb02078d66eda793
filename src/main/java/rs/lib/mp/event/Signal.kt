package rs.lib.mp.event

/**
 * Calls its listeners in the order they were added. A listener added twice is called twice; a
 * listener removed during a dispatch is not called after that.
 */
open class Signal<T> {

    private val listeners = ArrayList<EventListener<in T>>()

    fun add(listener: EventListener<in T>) {
        listeners.add(listener)
    }

    fun remove(listener: EventListener<in T>) {
        listeners.remove(listener)
    }

    @JvmOverloads
    fun dispatch(value: T? = null) {
        for (listener in listeners.toList()) {
            if (listener in listeners) {
                @Suppress("UNCHECKED_CAST")
                (listener as EventListener<T?>).onEvent(value)
            }
        }
    }
}
