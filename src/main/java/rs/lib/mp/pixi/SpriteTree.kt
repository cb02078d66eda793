package rs.lib.mp.pixi

/** The sprites that a landscape's actors are drawn from; the street code only keeps a reference. */
class SpriteTree
