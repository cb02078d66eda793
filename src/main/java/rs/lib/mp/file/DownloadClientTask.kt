package rs.lib.mp.file

import rs.lib.mp.task.Task

/**
 * The side of a FileDownloadTask that knows its files: whether a local copy makes the download
 * needless, and what becomes of the downloaded resultFile. The download task calls its hooks and
 * takes over an error that onDownloadFinish ends it with.
 */
abstract class DownloadClientTask : Task() {

    fun interface Factory {
        fun create(): DownloadClientTask
    }

    internal lateinit var download: FileDownloadTask

    /** The downloaded file, set before onDownloadFinish runs. */
    var resultFile: LocalFile? = null
        internal set

    /** The folder the file is downloaded into. */
    fun mainDir(): LocalFile = download.rootDir

    fun extraDir(): LocalFile? = download.extraLoadDir

    /** True when a local copy is there, so that nothing is downloaded. */
    open fun checkLocalCopy(): Boolean = false

    open fun onDownloadFinish() {
    }
}
