package rs.lib.mp.file

object DirectoryUtil {

    /** Deletes the folder with all it holds; true when nothing of it is left. */
    @JvmStatic
    fun deleteRecursively(dir: LocalFile): Boolean = dir.toFile().deleteRecursively()
}
