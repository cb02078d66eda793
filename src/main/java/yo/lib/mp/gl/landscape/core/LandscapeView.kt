package yo.lib.mp.gl.landscape.core

/** The display part of a landscape. */
open class LandscapeView
