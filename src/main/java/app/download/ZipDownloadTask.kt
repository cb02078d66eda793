/*
 * Downloads a versioned zip archive from a server directory and unpacks it into a per-version
 * folder, reusing an existing local or extra-storage copy when present. The composite runs an
 * optional wait task from DownloadCoordinator, then a FileDownloadTask whose client, the inner
 * DownloadTask, checks for a local copy, extracts a fresh download into targetDir, and deletes
 * other version folders of the same name. When the downloader succeeds, the overridable
 * onDownloadComplete hook runs. targetDir is usable only after checkLocalCopy has set the client's
 * folder.
 */
package app.download

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import common.ApplicationContextAccess
import core.ErrorReporter
import common.Logger

import i18n.Localizer

import rs.lib.mp.RsError
import rs.lib.mp.file.DownloadClientTask
import rs.lib.mp.file.DownloadCoordinator
import rs.lib.mp.file.FileDownloadTask
import rs.lib.mp.file.LocalFile
import rs.lib.mp.file.StorageLocation
import rs.lib.mp.task.CompositeTask

open class ZipDownloadTask(private val fileName: String, private val versionIndex: Int, serverDirUrl: String, localDirPath: String) : CompositeTask() {

    private val downloader: FileDownloadTask

    /**
     * Casts the downloader's master task to the inner DownloadTask and returns the folder its
     * checkLocalCopy chose; that field is lateinit, so reading it earlier throws.
     */
    val targetDir: File
        get() {
            val task = downloader.masterTask as DownloadTask
            return task.targetDir.toFile()
        }

    init {
        // For serverDirUrl "S", fileName "trees" and versionIndex 3 this gives "S/trees_3.zip".
        val zipUrl = serverDirUrl + "/" + fileName + "_" + versionIndex + ".zip"
        val rootDir = LocalFile(ApplicationContextAccess.context.filesDir.absolutePath, localDirPath)
        downloader = FileDownloadTask(zipUrl, rootDir, DownloadClientTask.Factory { DownloadTask() })
        // checkNotNull throws when StorageLocation reports no extra directory path.
        downloader.extraLoadDir = LocalFile(checkNotNull(StorageLocation.extraDirPath()), localDirPath)
        downloader.setOnFinishCallbackFun {
            if (downloader.isSuccess) {
                onDownloadComplete()
            }
        }
        name = "ZipDownloadTask()"
        // A wait task, if the coordinator supplies one, is added ahead of the downloader.
        DownloadCoordinator.createWaitTask()?.let {
            add(it, false, "successive")
        }
        add(downloader)
    }


    /**
     * Registers this task with DownloadCoordinator before the composite starts its children.
     */
    override fun doStart() {
        DownloadCoordinator.onTaskStart(this)
        super.doStart()
    }


    protected open fun onDownloadComplete() {

    }

    /**
     * Download client whose methods share targetDir: checkLocalCopy sets it, and onDownloadFinish
     * extracts into it.
     */
    private inner class DownloadTask : DownloadClientTask() {
        lateinit var targetDir: LocalFile

        /**
         * Removes old versions of the directory keeping only directory of the same versionIndex
         */
        private fun removeOldVersions() {
            val files = mainDir().toFile().listFiles()
            if (files == null) return

            for (i in 0..files.size - 1) {
                val file = files[i]
                val filename = file.name
                Logger.info("file: " + file.name)
                // Only names beginning with fileName are considered; for "trees", both "trees_3"
                // and "trees_7" pass.
                if (filename.indexOf(fileName) != 0) continue
                // Drops the prefix and the one separator character after it, so "trees_7" gives
                // "7"; a suffix that is not an integer is reported and the item is left in place.
                val versionIndexString = filename.substring(fileName.length + 1)
                var fileVersionIndex = 0
                try {
                    fileVersionIndex = Integer.parseInt(versionIndexString)
                } catch (e: NumberFormatException) {
                    ErrorReporter.report(IllegalStateException("Unexpected versionIndex, name=" + filename + ", versionIndexString=" + versionIndexString))
                    continue
                }

                // With versionIndex 3, "trees_3" is kept and "trees_7" is deleted recursively.
                if (versionIndex == fileVersionIndex) continue

                Logger.info("old version file detected, name=" + filename + ", purging...")
                file.deleteRecursively()
            }

        }

        /**
         * Logs the problem, deletes the downloaded zip and any partly filled folder for this
         * version, then finishes the client with an error; a URISyntaxException during cleanup
         * adds an error ending in " 2" first.
         */
        private fun reportError(messageText: String, details: String) {
            Logger.error("SpriteTreeServerLoadTask.unzipFiles(), " + messageText + ", zipUrl=" + resultFile + ", " + details)
            try {
                checkNotNull(resultFile).delete()
                val cacheDir = LocalFile(mainDir().fullPath(), fileName + "_" + versionIndex)
                if (cacheDir.exists()) cacheDir.toFile().deleteRecursively()
            } catch (e: URISyntaxException) {

                errorFinish(RsError("error", Localizer.translate("Landscape load error") + " 2"))
                e.printStackTrace()
            }

            errorFinish(RsError("error", Localizer.translate("Landscape load error")))

        }

        private fun finishUnzip() {
            removeOldVersions()

        }

        /**
         * Canonical paths resolve ".." segments, so an entry named "../x" lands outside and is
         * refused; appending the separator stops "/a/trees_3x" from matching "/a/trees_3".
         */
        private fun isInsideDir(dir: File, file: File): Boolean {
            val dirPath = dir.canonicalPath
            val filePath = file.canonicalPath
            return filePath.startsWith(dirPath + File.separator)
        }

        /**
         * Streams each entry into targetDir, refusing entries that escape the folder or would
         * overwrite an existing file; every failure goes through reportError and stops extraction.
         */
        private fun unzipFile(zipFile: File) {
            var zis: ZipInputStream
            try {
                zis = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
            } catch (e: FileNotFoundException) {
                reportError("FileNotFoundException", "zipFile=" + zipFile)
                return
            }

            var count = 0
            try {
                // One 8 KB buffer is reused for all entries.
                val buffer = ByteArray(8192)
                while (true) {
                    val ze: ZipEntry = zis.nextEntry ?: break
                    val outFileName = ze.name
                    val outRelPath = LocalFile(targetDir.fullPath(), outFileName)
                    val outputFile = outRelPath.toFile()
                    if (!isInsideDir(targetDir.toFile(), outputFile)) {
                        reportError("entry outside target directory", "outFileName=" + outFileName)
                        return
                    }
                    if (outRelPath.exists()) {
                        reportError("file already exists", "outFileName=" + outFileName)
                        return
                    }
                    val fos = FileOutputStream(outputFile)
                    count++
                    try {
                        while (true) {
                            // ZipInputStream.read returns bytes of the current entry only and -1
                            // at that entry's end.
                            val length = zis.read(buffer)
                            if (length == -1) break
                            fos.write(buffer, 0, length)
                        }
                    } finally {
                        fos.close()
                    }
                }
            } catch (e: FileNotFoundException) {
                reportError("FileNotFoundException2", "zipFile=" + zipFile)
                return
            } catch (e: IOException) {
                reportError("ioException", ("\n     e...\n     " + Logger.stackTrace(e) + "\n     ").trimIndent())
                return
            } finally {
                try {
                    zis.close()
                } catch (e: IOException) {
                    reportError("zis.close()", ("\n     e...\n     " + Logger.stackTrace(e) + "\n     ").trimIndent())
                }

            }

            // An archive with no entries counts as a failure.
            if (count == 0) {
                reportError("No files found", "")
                return
            }

            // every extracted entry must be present in the target directory
            val outFiles = checkNotNull(targetDir.toFile().listFiles())
            // For three entries written, listFiles must return exactly three items, otherwise
            // check throws IllegalStateException.
            check(outFiles.size == count)

            // The archive is removed only after a complete extraction, and other versions are
            // pruned last.
            zipFile.delete()
            finishUnzip()

        }

        /**
         * Returns true when the version folder under mainDir already holds files, reporting an
         * empty one; otherwise it looks for the same folder name under extraDir and points
         * targetDir there if found. targetDir is assigned first, so a fresh download extracts into
         * the mainDir folder.
         */
        override fun checkLocalCopy(): Boolean {
            var outRelPathStr = fileName + "_" + versionIndex
            var outRelPath = LocalFile(mainDir().fullPath(), outRelPathStr)
            targetDir = outRelPath
            if (outRelPath.exists()) {
                val files = checkNotNull(outRelPath.toFile().listFiles())
                if (files.size != 0) return true
                ErrorReporter.putString("fileName", outRelPathStr)
                ErrorReporter.report(IllegalStateException("empty dir"))

            }
            val extraLoadDir = extraDir()
            if (extraLoadDir != null) {
                outRelPath = LocalFile(extraLoadDir.fullPath(), outRelPathStr)
            }

            val exists = outRelPath.exists()
            if (exists) {
                targetDir = outRelPath
            }
            return exists
        }

        override fun onDownloadFinish() {
            val resFile = checkNotNull(resultFile)
            Logger.info("SpriteTreeFileDownloadClientTask.onDownloadTaskFinish(), zipUrl: " + resFile)
            // File.mkdir creates only the last path level, so mainDir itself has to exist already.
            if (!targetDir.exists()) {
                targetDir.toFile().mkdir()
            }
            unzipFile(resFile.toFile())
        }
    }
}
