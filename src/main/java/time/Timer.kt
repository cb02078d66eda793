package time

/** A timer of the given delay in ms. The inspectors only create and stop it; nothing starts it yet. */
class Timer(val delay: Long) {
    fun stop() {
    }
}
