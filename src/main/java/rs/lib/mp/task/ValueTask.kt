package rs.lib.mp.task

/** A task whose outcome is a value, read after it has finished. */
abstract class ValueTask<T> : Task() {
    abstract fun getValue(): T?
}
