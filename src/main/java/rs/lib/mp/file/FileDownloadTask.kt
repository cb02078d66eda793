package rs.lib.mp.file

import i18n.Localizer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import rs.lib.mp.RsError
import rs.lib.mp.task.Task

/**
 * Downloads url into a file of the same name in rootDir, unless its client (made by the factory,
 * masterTask) has a local copy; then the client's onDownloadFinish handles the file. The fetch
 * blocks the thread that starts the task. An HTTP or I/O failure, or an error that the client
 * ends with, ends this task with that error.
 */
class FileDownloadTask(private val url: String, val rootDir: LocalFile, factory: DownloadClientTask.Factory) : Task() {

    val masterTask: DownloadClientTask = factory.create()

    /** Another folder where the client may find a local copy. */
    var extraLoadDir: LocalFile? = null

    init {
        masterTask.download = this
    }

    override fun doRun() {
        val client = masterTask
        if (client.checkLocalCopy()) return
        val file = LocalFile(rootDir.fullPath(), url.substringAfterLast('/'))
        try {
            fetch(file)
        } catch (e: IOException) {
            file.delete()
            errorFinish(RsError("download", Localizer.translate("Download error"), "url=$url, $e"))
            return
        }
        client.resultFile = file
        client.onDownloadFinish()
        client.error?.let { errorFinish(it) }
    }

    private fun fetch(file: LocalFile) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) throw IOException("HTTP $code")
            file.toFile().parentFile?.mkdirs()
            connection.inputStream.use { input -> file.toFile().outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }
}
