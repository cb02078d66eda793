package yo.lib.mp.model.appdata

import common.ApplicationContextAccess
import rs.lib.mp.file.DownloadClientTask
import rs.lib.mp.file.DownloadTask
import rs.lib.mp.file.FileDownloadTask
import rs.lib.mp.file.LocalFile

/**
 * Downloads <app-data server URL>/<serverPath> into the app's app-data folder, once per
 * timestamp: a file already there for that timestamp is the result, with no download.
 */
class AppdataFileDownloadTask(serverPath: String, timestamp: Long) : DownloadTask() {

    init {
        name = "AppdataFileDownloadTask($serverPath)"
        val filesPath = ApplicationContextAccess.context.filesDir.absolutePath
        val dir = LocalFile(filesPath, "appdata/$timestamp/" + serverPath.substringBeforeLast('/', ""))
        val file = LocalFile(dir.fullPath(), serverPath.substringAfterLast('/'))
        val downloader = FileDownloadTask(serverUrl() + "/" + serverPath, dir, DownloadClientTask.Factory {
            object : DownloadClientTask() {
                override fun checkLocalCopy(): Boolean = file.exists()
            }
        })
        downloader.setOnFinishCallbackFun {
            if (downloader.isSuccess) resultFile = file.toFile()
        }
        add(downloader)
    }

    companion object {

        /** The system property that holds the app-data server's base URL. */
        const val SERVER_URL_PROPERTY = "yo.appdata.url"

        /** The app-data server's base URL; by default the stub server (stubs/) on this machine. */
        @JvmStatic
        fun serverUrl(): String = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8000/appdata")
    }
}
