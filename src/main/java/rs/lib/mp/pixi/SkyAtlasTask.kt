package rs.lib.mp.pixi

/** Loads the sky atlas. */
class SkyAtlasTask(renderer: Renderer, path: String, filter: Int) : AtlasTask(renderer, path, filter)
