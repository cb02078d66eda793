package rs.lib.mp.pixi

import common.ApplicationContextAccess
import rs.lib.mp.RsError
import rs.lib.mp.task.Task
import texture.BitmapTexture

/**
 * Loads the atlas at an asset path: the image path.png and its index path.txt, one rectangle a
 * line: "name x y width height". Disposing the task disposes the atlas.
 */
open class AtlasTask(private val renderer: Renderer, private val path: String, private val filter: Int) : Task() {
    var atlas: TextureAtlas? = null
        private set

    override fun doStart() {
        try {
            val texture = BitmapTexture(renderer.context, "$path.png", filter, -1)
            texture.loader().start()
            texture.build()
            val lines = ApplicationContextAccess.context.assets.open("$path.txt").bufferedReader().use { it.readLines() }
            val subTextures = HashMap<String, SubTexture>()
            for (line in lines.filter { it.isNotBlank() }) {
                val parts = line.trim().split(Regex("\\s+"))
                val (x, y, w, h) = parts.drop(1).map { it.toFloat() }
                subTextures[parts[0]] = SubTexture(texture, TextureBounds(x, y, w, h))
            }
            atlas = TextureAtlas(texture, subTextures)
        } catch (e: Exception) {
            errorFinish(RsError("loadError", "Atlas not loaded, path=$path", e.toString()))
            return
        }
        done()
    }

    override fun doDispose() {
        atlas?.dispose()
    }
}
