package rs.lib.mp.file

import java.io.File
import rs.lib.mp.task.CompositeTask

/** A download that, once it has succeeded, has its file in resultFile. */
abstract class DownloadTask : CompositeTask() {

    var resultFile: File? = null
        protected set
}
