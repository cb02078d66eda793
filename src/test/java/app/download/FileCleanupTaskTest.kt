/*
 * Tests that FileCleanupTask moves named files and folders, with their nested content, from one
 * temp folder to another. It also checks that a name that cannot be copied ends the task in an
 * error and leaves the sources in place.
 */
package app.download

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileCleanupTaskTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets fresh folders.
     */
    private val src = Files.createTempDirectory("src").toFile()
    private val dst = Files.createTempDirectory("dst").toFile()

    @Test
    fun movesAFileAndAFolder() {
        File(src, "a.txt").writeText("a")
        File(src, "dir/sub").mkdirs()
        File(src, "dir/sub/b.txt").writeText("b")

        val task = FileCleanupTask(src, dst, arrayOf("a.txt", "dir"))
        task.start()

        assertTrue(task.isSuccess)
        assertTrue(task.succeeded)
        assertEquals("a", File(dst, "a.txt").readText())
        assertEquals("b", File(dst, "dir/sub/b.txt").readText())
        assertFalse(File(src, "a.txt").exists())
        assertFalse(File(src, "dir").exists())
    }

    @Test
    fun aFailedCopyEndsInAnErrorAndKeepsTheSources() {
        File(src, "a.txt").writeText("a")

        // missing.txt does not exist in src, so copying it must fail.
        val task = FileCleanupTask(src, dst, arrayOf("a.txt", "missing.txt"))
        task.start()

        assertTrue(task.isFinished)
        assertNotNull(task.error)
        assertFalse(task.succeeded)
        // a.txt could be copied but still stays in src, because nothing is removed when any copy
        // fails.
        assertTrue(File(src, "a.txt").exists())
    }
}
