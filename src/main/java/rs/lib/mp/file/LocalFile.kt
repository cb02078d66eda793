/*
 * Wraps a java.io.File built from a parent path and a relative path; each method passes straight
 * through to that File.
 */
package rs.lib.mp.file

import java.io.File

/** A file or folder at relativePath under parentPath. */
class LocalFile(parentPath: String, relativePath: String) {

    private val file = File(parentPath, relativePath)

    fun exists(): Boolean = file.exists()

    fun isDirectory(): Boolean = file.isDirectory

    fun delete(): Boolean = file.delete()

    fun fullPath(): String = file.absolutePath

    fun toFile(): File = file

    override fun toString(): String = fullPath()
}
