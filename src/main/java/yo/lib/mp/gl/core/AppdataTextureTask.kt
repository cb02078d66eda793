/*
 * Loads a texture whose image is first downloaded from an appdata server path, with download and
 * decoding held in one CompositeTask. doStart and doRetry both call load, which builds that
 * composite around a main-thread BuilderTask. The BuilderTask runs an optional AppFiles pre-task
 * and then the download. When that step succeeds, loadTexture appends a TextureTask to the same
 * composite, so the composite finishes only after decoding. Its finish callback then ends this
 * task with done or errorFinish, or with nothing when cancelled.
 */
package yo.lib.mp.gl.core

import common.Logger
import common.Threads
import rs.lib.mp.file.AppFiles
import rs.lib.mp.file.DownloadTask
import rs.lib.mp.pixi.BaseTexture
import rs.lib.mp.pixi.BaseTextureTask
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.TextureTask
import rs.lib.mp.pixi.TextureTasks
import rs.lib.mp.task.BuilderTask
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskBuilder
import rs.lib.mp.task.TaskEvent
import yo.lib.mp.model.appdata.AppdataFileDownloadTask

class AppdataTextureTask(
    private val renderer: Renderer,
    private val serverPath: String,
    private val timestamp: Long,
) : BaseTextureTask() {

    /**
     * Builds a new AppdataTextureTask for an existing texture with the same server path, timestamp
     * and filter; it is attached to each texture this task loads.
     */
    class AppdataTextureTaskFactory(
        private val texture: BaseTexture,
        private var renderer: Renderer,
        private val serverPath: String,
        private val timestamp: Long,
        private val filter: Int,
    ) : BaseTextureTask.Factory() {
        override fun create(): BaseTextureTask {
            val task = AppdataTextureTask(renderer, serverPath, timestamp)
            task.texture = texture
            task.filter = filter
            return task
        }
    }

    /**
     * Composite of the current attempt; null when no attempt is running.
     */
    private var loadTask: CompositeTask? = null
    /**
     * Set only by applyDownloadResult, which runs before loadTexture reads it.
     */
    private lateinit var bitmapPath: String

    init {
        // A failed load may be retried; doRetry then starts a whole new download.
        setUserCanRetryAfterError(true)
    }

    private fun loadTexture() {
        val task = TextureTasks.createTextureTask(renderer, bitmapPath, texture)
        task.filter = filter
        task.setOnFinishCallbackFun {
            val task = it.task as TextureTask
            Logger.log("task.isSuccess=${task.isSuccess}, task.error=${task.error}")
            if (task.isSuccess) {
                val texture = task.requireTexture()
                // The factory records how to create another task for this same source and filter.
                texture.setFactory(
                    AppdataTextureTaskFactory(
                        texture,
                        renderer,
                        serverPath,
                        timestamp,
                        filter,
                    )
                )
                this.texture = texture
            }
        }
        // Added to the running composite so decoding counts toward its result; this relies on
        // loadTask still being set.
        checkNotNull(loadTask).add(task)
    }

    private fun applyDownloadResult(downloadTask: DownloadTask) {
        val resultFile = checkNotNull(downloadTask.resultFile)
        bitmapPath = resultFile.path
    }

    private fun createDownloadTask(): DownloadTask {
        val task = AppdataFileDownloadTask(serverPath, timestamp)
        task.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                // On failure bitmapPath stays unset, and loadTexture runs only when preDownload
                // reports success.
                if (!task.isSuccess) return
                applyDownloadResult(task)
            }
        }
        return task
    }

    private fun load() {
        val task = CompositeTask()
        loadTask = task
        task.setName("AppdataTextureDownloadTask.loadTask")
        task.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                loadTask = null
                val error = task.error
                Logger.log("loadTask.error=${task.error}, serverPath=$serverPath")
                // A cancelled load ends silently without calling done or errorFinish.
                if (task.isCancelled) {
                    return
                }
                if (error != null) {
                    errorFinish(error)
                } else {
                    done()
                }
            }
        }
        val preDownload = BuilderTask(Threads.main(), object : TaskBuilder {
            override fun build(): Task {
                val task = CompositeTask()
                task.setName("AppdataTextureDownloadTask.preDownload")
                val filesPreTask = AppFiles.preTask()
                if (filesPreTask != null) {
                    task.add(filesPreTask, false, "successive")
                }
                task.add(
                    createDownloadTask(),
                    false,
                    "successive"
                )
                return task
            }
        })
        preDownload.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                if (!preDownload.isSuccess) {
                    return
                }
                loadTexture()
            }
        }
        task.add(preDownload)
        task.start()
    }

    override fun doCancel() {
        // Only a running composite is cancelled, but loadTask is cleared either way.
        loadTask?.let { task ->
            if (task.isRunning) {
                task.cancel()
            }
            loadTask = null
        }
    }

    override fun doRetry(runAfterError: Boolean) {
        load()
    }

    override fun doStart() {
        load()
    }
}
