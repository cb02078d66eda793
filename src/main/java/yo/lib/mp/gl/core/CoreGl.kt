/*
 * Stage that owns the UI atlas and the core texture repository, freeing both before the base stage
 * on dispose; getThreadInstance casts the current Stage instance.
 */
package yo.lib.mp.gl.core

import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.TextureAtlas

open class CoreGl(renderer: Renderer): Stage(renderer) {

    lateinit var uiAtlas: TextureAtlas

    val coreTexturesRepo = CoreTexturesRepo()

    override fun doDispose() {
        coreTexturesRepo.disposeTextures()
        if (this::uiAtlas.isInitialized) {
            uiAtlas.dispose()
        }
        super.doDispose()
    }

    companion object {

        @JvmStatic
        fun getThreadInstance(): CoreGl {
            return Stage.getInstance() as CoreGl
        }
    }
}
