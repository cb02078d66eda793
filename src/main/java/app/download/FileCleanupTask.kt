/*
 * Copies the listed relative paths from srcDir to dstDir and, only when the copy succeeds, deletes
 * them from srcDir, so the files end up moved. doInit queues a copy task whose finish callback
 * stores its Boolean in succeeded and either ends the composite with an error or appends a
 * DeleteFilesTask. That task's callback ends the composite with an error if any deletion failed.
 */
package app.download

import java.io.File
import i18n.Localizer
import rs.lib.mp.RsError
import rs.lib.mp.file.FileCopier
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.ValueTask

class FileCleanupTask(val srcDir: File, val dstDir: File, val relativePaths: Array<String>): CompositeTask() {


    /**
     * Reflects only the copy step; a failed deletion afterwards does not reset it.
     */
    var succeeded = false


    override fun doInit() {
        super.doInit()
        val copyTask = object : ValueTask<Boolean>() {
            private var result = false

            override fun getValue(): Boolean {
                return result
            }

            fun setResult(value: Boolean) {
                result = value
            }

            override fun doRun() {
                setResult(FileCopier.copy(srcDir, dstDir, relativePaths))
            }
        }
        copyTask.onFinishCallback = copyFinishListener
        add(copyTask)
    }

    private val copyFinishListener = object : Task.Callback {
        override fun onFinish(e: TaskEvent) {
            val task = e.task as ValueTask<Boolean>
            // checkNotNull throws if the copy task finished without a value.
            succeeded = checkNotNull(task.getValue())
            if (!succeeded) {
                errorFinish(RsError("error", Localizer.translate("Error")))
                return
            }
            // the copied files are removed from the source directory
            val deleteFilesTask = DeleteFilesTask(this@FileCleanupTask)
            deleteFilesTask.onFinishCallback = deleteFinishListener
            add(deleteFilesTask)
        }
    }

    private val deleteFinishListener = object : Task.Callback {
        override fun onFinish(e: TaskEvent) {
            val task = e.task as ValueTask<Boolean>
            val isOk = checkNotNull(task.getValue())
            if (!isOk) {
                errorFinish(RsError("error", Localizer.translate("Error")))
            }
        }
    }

}
