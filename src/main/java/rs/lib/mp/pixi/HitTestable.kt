package rs.lib.mp.pixi

/** An object that takes part in hit tests; x and y are in its local space. */
interface HitTestable {
    fun wantHitTest(): Boolean
    fun hitTest(x: Float, y: Float): Boolean
}
