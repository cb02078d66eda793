package rs.lib.mp.file

import java.io.File
import java.io.IOException

object FileCopier {

    /** Copies each relative path, a file or a whole folder, from srcDir to dstDir; false on any failure. */
    @JvmStatic
    fun copy(srcDir: File, dstDir: File, relativePaths: Array<String>): Boolean {
        return try {
            relativePaths.all { File(srcDir, it).copyRecursively(File(dstDir, it), overwrite = true) }
        } catch (e: IOException) {
            false
        }
    }
}
