/*
 * Tests ZipDownloadTask and AppdataFileDownloadTask against a local HTTP server that serves
 * in-memory bytes by path and records each request path. ZipDownloadTask is expected to fetch
 * <url>/<name>_<version>.zip, unpack it into landscapes/<name>_<version>, remove the other
 * versions of that name, and later reuse the folder without a request. The tasks run
 * synchronously, so run() can assert that a task has finished right after start().
 */
package app.download

import com.sun.net.httpserver.HttpServer
import common.ApplicationContextAccess
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import yo.lib.mp.model.appdata.AppdataFileDownloadTask

@RunWith(RobolectricTestRunner::class)
class DownloadTasksTest {

    private val files = HashMap<String, ByteArray>()
    private val requests = ArrayList<String>()
    private lateinit var server: HttpServer
    private lateinit var serverUrl: String
    private lateinit var landscapes: File

    @Before
    fun setUp() {
        ApplicationContextAccess.context = RuntimeEnvironment.getApplication()
        landscapes = File(ApplicationContextAccess.context.filesDir, "landscapes")
        // Port 0 lets the system pick a free port. serverUrl below is built from the port that was
        // actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            val body = files[path]
            // A missing path answers 404 with length -1, which tells HttpServer to send no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        serverUrl = "http://127.0.0.1:${server.address.port}/zips"
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Clearing the property lets a later test see serverUrl()'s default again.
        System.clearProperty(AppdataFileDownloadTask.SERVER_URL_PROPERTY)
    }

    private fun zip(vararg entries: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            entries.forEach {
                zip.putNextEntry(ZipEntry(it))
                zip.write("data of $it".toByteArray())
            }
        }
        return bytes.toByteArray()
    }

    private fun run(): ZipDownloadTask {
        // Name "trees" and version 3 are why the tests serve the path /zips/trees_3.zip.
        val task = ZipDownloadTask("trees", 3, serverUrl, "landscapes")
        task.start()
        assertTrue(task.isFinished)
        return task
    }

    @Test
    fun downloadsUnpacksPurgesOldVersionsThenUsesTheLocalCopy() {
        // This is an older version folder with content, which the download is expected to remove.
        File(landscapes, "trees_2/old").mkdirs()
        File(landscapes, "trees_2/old/a.png").writeText("old")
        files["/zips/trees_3.zip"] = zip("a.png", "b.png")

        assertTrue(run().isSuccess)
        val dir = File(landscapes, "trees_3")
        assertEquals("data of b.png", File(dir, "b.png").readText())
        assertEquals(setOf("a.png", "b.png"), dir.list()!!.toSet())
        // Only trees_3 is left, so the trees_2 folder was purged.
        assertEquals(listOf("trees_3"), landscapes.list()!!.toList())

        val second = run()
        assertTrue(second.isSuccess)
        assertEquals(dir, second.targetDir)
        // There is only one request in all, because the second run found trees_3 and downloaded
        // nothing.
        assertEquals(1, requests.size)
    }

    @Test
    fun rejectsAnEntryOutsideTheFolderAndDownloadsAgainLater() {
        // The entry "../x" would unpack outside trees_3. The run must fail and leave neither the
        // folder nor an escaped file.
        files["/zips/trees_3.zip"] = zip("a.png", "../x")
        assertNotNull(run().error)
        assertFalse(File(landscapes, "trees_3").exists())
        assertFalse(File(landscapes, "x").exists())

        files["/zips/trees_3.zip"] = zip("a.png")
        assertTrue(run().isSuccess)
        // The failed run kept no copy, so the corrected zip is fetched again, which makes two
        // requests.
        assertEquals(2, requests.size)
    }

    @Test
    fun aFileMissingOnTheServerEndsInAnError() {
        val task = run()
        assertNotNull(task.error)
        assertEquals(listOf("/zips/trees_3.zip"), requests)
    }

    @Test
    fun anAppdataFileIsDownloadedOncePerTimestamp() {
        // This points AppdataFileDownloadTask at this server's /appdata path instead of its
        // default.
        System.setProperty(AppdataFileDownloadTask.SERVER_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/appdata")
        files["/appdata/sky/a.png"] = byteArrayOf(1, 2, 3)
        fun load(timestamp: Long) = checkNotNull(AppdataFileDownloadTask("sky/a.png", timestamp).apply { start() }.resultFile)

        val file = load(1)
        assertEquals(3L, file.length())
        // Timestamp 1 again returns the same file with no request. Timestamp 2 uses its own folder
        // and downloads again, which gives two requests.
        assertEquals(file, load(1))
        load(2)
        assertEquals(listOf("/appdata/sky/a.png", "/appdata/sky/a.png"), requests)
    }
}
