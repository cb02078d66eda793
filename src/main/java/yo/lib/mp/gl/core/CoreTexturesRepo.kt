/*
 * Holds the loading tasks for shared sky and landscape textures and frees them later.
 * createLoadTask builds nine tasks, three atlases and six single textures, adds them to one
 * CompositeTask and returns it for the caller to run. Each public task field is set only there, so
 * reading one earlier throws. disposeTextures releases everything and clears loadTask, which lets
 * createLoadTask be called again.
 */
package yo.lib.mp.gl.core

import rs.lib.mp.pixi.AtlasTask
import rs.lib.mp.pixi.BaseTextureTask
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.ShareAtlasTask
import rs.lib.mp.pixi.SkyAtlasTask
import rs.lib.mp.pixi.TextureTasks
import rs.lib.mp.task.CompositeTask

class CoreTexturesRepo() {
    private var loadTask:CompositeTask? = null

    lateinit var overcastTextureTask: BaseTextureTask

    lateinit var starTextureTask: BaseTextureTask

    lateinit var waveTextureTask: BaseTextureTask

    lateinit var rainTextureTask: BaseTextureTask

    lateinit var snowTextureTask: BaseTextureTask

    lateinit var skyAtlasTask: SkyAtlasTask

    lateinit var landscapeShareTask: AtlasTask

    lateinit var rainbowTextureTask: BaseTextureTask

    lateinit var aircraftsTask: AtlasTask

    fun createLoadTask(renderer: Renderer): CompositeTask {
        // A second call without disposeTextures in between would overwrite the task fields and
        // lose the first set, so it fails instead.
        if (loadTask != null) throw IllegalStateException("loadTask is not null")
        val task = CompositeTask()
        task.setName("YCoreTextureRepo")
        skyAtlasTask = SkyAtlasTask(renderer, "landscape/sky" + "/sky", 4)
        task.add(skyAtlasTask)
        landscapeShareTask = ShareAtlasTask(
            renderer,
            "landscape/share" + "/landscape_share", 4
        )
        task.add(landscapeShareTask)
        aircraftsTask = ShareAtlasTask(
            renderer,
            "landscape/share" + "/aircrafts", 4
        )
        task.add(aircraftsTask)
        overcastTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/sky" + "/oc1.png")
        // Each single-texture task gets its own filter value before being added; the atlas tasks
        // above take a number in their constructor instead.
        overcastTextureTask.filter = 34
        task.add(overcastTextureTask)
        starTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/sky" + "/star.png")
        starTextureTask.filter = 2
        task.add(starTextureTask)
        waveTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/share" + "/wave.png")
        waveTextureTask.filter = 4
        task.add(waveTextureTask)
        rainTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/sky" + "/rain.png")
        rainTextureTask.filter = 2
        task.add(rainTextureTask)
        snowTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/sky" + "/snow.png")
        snowTextureTask.filter = 2
        task.add(snowTextureTask)
        rainbowTextureTask = TextureTasks.createBaseTextureTask(renderer, "landscape/sky" + "/rainbow_gradient.png")
        rainbowTextureTask.filter = 4
        task.add(rainbowTextureTask)
        // Stored only after all fields are set, so a non-null loadTask means every lateinit field
        // can be read.
        loadTask = task
        return task
    }

    fun disposeTextures() {
        val task = loadTask
        // After a failed or cancelled load, what did load is freed too.
        if (task == null) return
        skyAtlasTask.dispose()
        // Single-texture tasks free their texture first and then the task itself; the atlas tasks
        // are disposed through the task alone.
        overcastTextureTask.texture?.dispose()
        overcastTextureTask.dispose()
        starTextureTask.texture?.dispose()
        starTextureTask.dispose()
        waveTextureTask.texture?.dispose()
        waveTextureTask.dispose()
        rainTextureTask.texture?.dispose()
        rainTextureTask.dispose()
        snowTextureTask.texture?.dispose()
        snowTextureTask.dispose()
        landscapeShareTask.dispose()
        aircraftsTask.dispose()
        rainbowTextureTask.texture?.dispose()
        rainbowTextureTask.dispose()
        // The composite is disposed last, after all children have released their textures.
        loadTask?.dispose()
        loadTask = null
    }
}
