/*
 * Deletes each relative path of a FileCleanupTask from its source directory, directories
 * recursively, logs each outcome, and yields true only if every deletion succeeded.
 */
package app.download

import common.Logger
import rs.lib.mp.file.DirectoryUtil
import rs.lib.mp.file.LocalFile
import rs.lib.mp.task.ValueTask

internal class DeleteFilesTask(private val task: FileCleanupTask): ValueTask<Boolean>() {
    private var result = false

    override fun getValue(): Boolean {
        return result
    }

    fun setResult(value: Boolean) {
        result = value
    }


    override fun doRun() {
        var allOk = true;
        for (relativePath in task.relativePaths) {
            val file = LocalFile(task.srcDir.absolutePath, relativePath)
            val deleted = if (file.isDirectory()) DirectoryUtil.deleteRecursively(file) else file.delete()
            Logger.log("File deleted: ${file.fullPath()}, deleteOk=$deleted")
            // One failure makes the result false, but the loop still tries the remaining paths; an
            // empty path list yields true.
            if (!deleted) allOk = false
        }
        setResult(allOk)
    }
}
