/*
 * Loads everything a photo landscape needs as child tasks of one composite task: the photo texture
 * and, when the manifest asks for them, depth, parallax and water-mask textures. When the
 * landscape id begins with "http", a download task for the files is added first. doStart only
 * builds and adds the child tasks. doFinish either disposes everything on cancel or error, or
 * finishes the result: it sets scale, takes the photo's 8-bit mask bitmap and water-mask bounds,
 * and starts the textures once the photo loader is ready. getMaskAABB computes the water-mask
 * bounds.
 */
package yo.lib.gl.stage.landscape.photo

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import common.Logger
import common.Threads
import rs.lib.android.bitmap.AlphaBitmap
import rs.lib.android.bitmap.BitmapSource
import rs.lib.mp.pixi.TextureBounds
import rs.lib.mp.pixi.TextureLoadTask
import rs.lib.mp.task.BuilderTask
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskBuilder
import rs.lib.mp.task.TaskFinishEvent
import texture.BitmapTexture

class PhotoLoadTask(private val landscapeView: PhotoLandscapeView) : CompositeTask() {
    /**
     * Taken from the photo load task only when the whole task succeeds, so it stays null after a
     * cancel or an error.
     */
    var maskBitmap8: Bitmap? = null
        private set
    var depthTexture: BitmapTexture? = null
        private set
    /**
     * Kept so doFinish can cancel it or recycle its mask bitmap; it is set only in doStart.
     */
    private var photoTextureLoadTask: PhotoTextureLoadTask? = null
    /**
     * Kept only so doFinish can see whether the parallax load failed.
     */
    private var parallaxTextureLoadTask: TextureLoadTask? = null
    var parallaxTexture: BitmapTexture? = null
        private set
    var texture: BitmapTexture? = null
        private set
    var waterMaskTexture: BitmapTexture? = null
        private set
    init {
        // Fails at construction if the view has no landscape; the task name carries the landscape
        // id for logs.
        if (landscapeView.landscape == null) {
            throw IllegalStateException("view.landscape is null unexpectedly")
        }
        name = "PhotoLoadTask(), landscape.id=" + landscapeView.info.landscapeInfo.id
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    override fun doFinish(e: TaskFinishEvent) {
        // Throws IllegalStateException if doStart never ran, because only doStart sets this field.
        val photoTextureLoadTask = checkNotNull(photoTextureLoadTask)
        super.doFinish(e)
        // On cancel or error, each texture is disposed and its field nulled, so callers never get
        // a disposed texture.
        if (isCancelled || error != null) {
            texture?.let {
                it.dispose()
                texture = null
            }
            depthTexture?.let {
                it.dispose()
                depthTexture = null
            }
            parallaxTexture?.let {
                it.dispose()
                parallaxTexture = null
            }
            waterMaskTexture?.let {
                it.dispose()
                waterMaskTexture = null
            }
            // A photo task that is still running is cancelled rather than having its mask bitmap
            // recycled under it; a stopped one has its bitmap recycled and is released.
            if (photoTextureLoadTask.isRunning) {
                photoTextureLoadTask.cancel()
            } else {
                photoTextureLoadTask.maskBitmap8?.recycle()
                this.photoTextureLoadTask = null
            }

            return
        }

        // A parallax failure alone does not fail the landscape: the parallax texture is dropped
        // and loading goes on without it.
        if (parallaxTextureLoadTask?.let { it.error != null } ?: false) {
            parallaxTexture?.dispose()
            parallaxTexture = null
        }

        // The photo texture always exists here because doStart sets it. Scale maps photo pixels to
        // a unit width, for example width 2048 gives 1/2048, about 0.000488.
        val pt = checkNotNull(texture)
        scale = 1 / pt.width.toFloat()

        maskBitmap8 = photoTextureLoadTask.maskBitmap8
        // Water bounds are computed only when the water info has no maskRect yet and the mask
        // bitmap is present; an existing rect is kept.
        waterMaskTexture?.let {
            val waterMaskBitmap = it.bitmap ?: return@let
            val water = checkNotNull(landscapeView.info.water)
            if (water.maskRect == null) {
                water.maskRect = getMaskAABB(waterMaskBitmap)
            }
        }

        // The textures are started only after the photo loader is ready, and not at all if the
        // photo texture was disposed in the meantime.
        pt.loader().start().onReady {
            if (pt.isDisposed) return@onReady
            pt.start()
            depthTexture?.start()
            parallaxTexture?.start()
            waterMaskTexture?.start()
        }
    }


    override fun doStart() {

        // Checks the landscape again at start time; the message records the view's disposed,
        // attached and name state.
        if (landscapeView.landscape == null) {
            throw IllegalStateException("myLandscapeView.landscape is null, v.isDisposed=${landscapeView.isDisposed}" +
                    ", v.isAttached=${landscapeView.isAttached}, v.name=${landscapeView.name}")
        }

        val landscapeInfo = landscapeView.info.landscapeInfo

        // A landscape that is not a content URI must have a local file path; the error text adds
        // the landscape info and the logger output.
        if (!landscapeInfo.isContentUri && landscapeInfo.localPath == null) {
            throw RuntimeException(
                    ("\n    myLandscapeInfo.localPath missing, url=" + landscapeInfo.id +
                            ", myLandscapeInfo...\n    " + landscapeInfo +
                            ", log...\n    " + Logger.getLogText() + "\n").trimIndent())
        }
 
        val id = landscapeInfo.id

        val viewInfo = landscapeView.info
        val manifest = viewInfo.manifest
        val depthInfo = manifest.depthInfo
        val parallaxInfo = manifest.parallaxInfo
        val waterManifest = manifest.water

        // Remote landscapes get a download task, added before any texture load task. Its builder
        // runs on the main thread and returns an empty composite if this task has already
        // finished. The mask and photo are always downloaded, depth only when the manifest has it,
        // and parallax and water mask are added with the true flag, like their load tasks below.
        if ((id.startsWith("http") || id.startsWith("https"))) {
            val filesTask = BuilderTask(Threads.main(), object: TaskBuilder {
                override fun build(): Task {
                    val result = CompositeTask()
                    if (isFinished) return result
                    result.add(landscapeView.createFileDownloadTask("mask.png"))
                    result.add(landscapeView.createFileDownloadTask("photo.jpg"))
                    if (depthInfo != null) {
                        result.add(landscapeView.createFileDownloadTask("depth_map.jpg"))
                    }
                    if (parallaxInfo != null ) {
                        result.add(landscapeView.createFileDownloadTask("parallax_map.jpg"), true)
                    }
                    if (waterManifest != null) {
                        result.add(landscapeView.createFileDownloadTask("water_mask.png"), true)
                    }
                    return result
                }
            })
            filesTask.name = "PhotoLoadTask.filesDownloadTask"
            add(filesTask, false, "successive")
        }

        val name = landscapeInfo.manifest.name


        // The builder is both stored on the texture and used to create the load task.
        // createMaskBitmap8 makes the task produce the mask bitmap that doFinish reads.
        val photoTexture = BitmapTexture(landscapeView.renderer.context, 2)
        val builder = PhotoTextureLoadTask.Builder(photoTexture, viewInfo)
        builder.cleanAlphaForFirstPixelRow = true
        photoTexture.setBuilder(builder)
        val task = builder.create() as PhotoTextureLoadTask
        task.createMaskBitmap8 = true
        photoTextureLoadTask = task
        photoTexture.setDebugName("photo, landscape.name=$name")

        add(task, false, "successive")
        texture = photoTexture

        if (depthInfo != null) {
            // The file name is prefixed with the view info id when there is one, for example id
            // "a" gives "a_depth_map.jpg"; otherwise it is "depth_map.jpg".
            val path = viewInfo.id?.let{ "${it}_depth_map.jpg" } ?: "depth_map.jpg"
            val depthTexture = BitmapTexture(landscapeView.renderer.context, 2)
            val depthLoadTask = LandscapeGrayscaleTextureLoadTask.Builder(depthTexture, landscapeInfo, path)
            add(depthLoadTask.create(), false, "successive")
            depthTexture.setBuilder(depthLoadTask)
            depthTexture.setDebugName("depth, landscape.name=$name")
            this.depthTexture = depthTexture
        }

        if (parallaxInfo != null) {
            val path = viewInfo.id?.let{ "${it}_parallax_map.jpg" } ?: "parallax_map.jpg"
            val parallaxTexture = BitmapTexture(landscapeView.renderer.context, 2)
            val parallaxLoadTask = LandscapeGrayscaleTextureLoadTask.Builder(parallaxTexture, landscapeInfo, path)
            val task = parallaxLoadTask.create()
            parallaxTextureLoadTask = task
            // Added with true, unlike the depth and photo tasks; doFinish tolerates its error.
            add(task, true, "successive")
            parallaxTexture.setBuilder(parallaxLoadTask)
            parallaxTexture.setDebugName("parallax, landscape.name=$name")
            this.parallaxTexture = parallaxTexture
        }

        if (waterManifest != null) {
            val path = viewInfo.id?.let{ "${it}_water_mask.png" } ?: "water_mask.png"
            val waterMaskTexture = BitmapTexture(landscapeView.renderer.context, 2)
            val waterMaskLoadTask = LandscapeGrayscaleTextureLoadTask.Builder(waterMaskTexture, landscapeInfo, path)
            // The water mask alone sets a start sample size of 1; the other grayscale loads keep
            // the builder default.
            waterMaskLoadTask.startSampleSize = 1
            add(waterMaskLoadTask.create(), true, "successive")
            waterMaskTexture.setBuilder(waterMaskLoadTask)
            waterMaskTexture.setDebugName("water mask, landscape.name=$name")
            this.waterMaskTexture = waterMaskTexture
        }

    }

    // Bounds of the non-zero mask pixels, normalized to 0..1
    fun getMaskAABB(mask: BitmapSource): TextureBounds {
        // Expects an AlphaBitmap with an array-backed buffer of one byte per pixel, stored row by
        // row; any other source fails the cast.
        val maskData = checkNotNull((mask as AlphaBitmap).buffer).array() as ByteArray
        var top = 0f
        var topFound = false
        // Each of the four scans stops at the first non-zero pixel from its side. If the mask is
        // all zero, the defaults give the full 0..1 range.
        for (y in 0 until mask.height) {
            if (topFound) break
            for (x in 0 until mask.width) {
                if (maskData[y * mask.width + x] != 0.toByte()) {
                    // Divides by height - 1, so the last row maps to exactly 1.
                    top = y / (mask.height - 1).toFloat()
                    topFound = true
                    break
                }
            }
        }

        var bottom = 1f
        var bottomFound = false
        for (y in mask.height - 1 downTo  0) {
            if (bottomFound) break
            for (x in 0 until mask.width) {
                if (maskData[y * mask.width + x] != 0.toByte()) {
                    bottom = y / (mask.height - 1).toFloat()
                    bottomFound = true
                    break
                }
            }
        }

        var left = 0f
        var leftFound = false
        for (x in 0 until mask.width) {
            if (leftFound) break
            for (y in 0 until mask.height) {
                if (maskData[y * mask.width + x] != 0.toByte()) {
                    left = x / (mask.width - 1).toFloat()
                    leftFound = true
                    break
                }
            }
        }

        var right = 1f
        var rightFound = false
        for (x in mask.width - 1 downTo 0) {

            if (rightFound) break
            for (y in 0 until mask.height) {
                if (maskData[y * mask.width + x] != 0.toByte()) {
                    right = x / (mask.width - 1).toFloat()
                    rightFound = true
                    break
                }
            }
        }

        // Example: a 5x5 mask whose only non-zero pixels are x=1..3 on row y=2 gives top 0.5,
        // bottom 0.5, left 0.25 and right 0.75, so the bounds are (0.25, 0.5, width 0.5, height
        // 0).
        return TextureBounds(left, top, right - left, bottom - top)
    }

    @JvmField
    var scale = 1f
}
