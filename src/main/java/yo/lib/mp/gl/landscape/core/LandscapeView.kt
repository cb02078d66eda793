package yo.lib.mp.gl.landscape.core

import rs.lib.mp.pixi.DisplayObjectContainer

/** The display part of a landscape. */
open class LandscapeView : DisplayObjectContainer()
