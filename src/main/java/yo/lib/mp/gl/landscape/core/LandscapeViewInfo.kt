package yo.lib.mp.gl.landscape.core

import rs.lib.mp.pixi.TextureBounds

/** One view of a landscape; its id, when set, prefixes the file names of its maps. */
class LandscapeViewInfo(val landscapeInfo: LandscapeInfo, val manifest: LandscapeViewManifest, val id: String? = null) {
    val water: WaterManifest?
        get() = manifest.water
}

/** The maps a view has besides its photo: a depth map, a parallax map, a water mask. */
class LandscapeViewManifest(
    val depthInfo: DepthInfo? = null,
    val parallaxInfo: ParallaxInfo? = null,
    val water: WaterManifest? = null,
)

class DepthInfo

class ParallaxInfo

/** maskRect: the water mask's bounds in 0..1, worked out from the mask when not given. */
class WaterManifest(var maskRect: TextureBounds? = null)
