package rs.lib.mp.pixi

/** Loads an atlas of images that the landscapes share. */
class ShareAtlasTask(renderer: Renderer, path: String, filter: Int) : AtlasTask(renderer, path, filter)
