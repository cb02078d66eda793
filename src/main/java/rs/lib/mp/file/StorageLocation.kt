package rs.lib.mp.file

import common.ApplicationContextAccess

object StorageLocation {

    /** The app's external files folder, or null when there is none. */
    fun extraDirPath(): String? = ApplicationContextAccess.context.getExternalFilesDir(null)?.absolutePath
}
