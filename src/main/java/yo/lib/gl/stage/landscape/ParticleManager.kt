package yo.lib.gl.stage.landscape

import yo.lib.mp.gl.landscape.core.LandscapeView

/** The particles (smoke, leaves and the like) of a landscape view; the street life only makes and disposes it. */
class ParticleManager(private val view: LandscapeView) {
    fun dispose() {
    }
}
