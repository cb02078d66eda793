package rs.lib.mp.file

import rs.lib.mp.task.Task

object AppFiles {

    /**
     * The task that must run before the app's files are used, or null. None has to: the app's
     * folders need no setup, and each download makes the folder it writes into.
     */
    fun preTask(): Task? = null
}
