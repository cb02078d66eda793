package rs.lib.mp.pixi

object PixiDebug {
    /** Logs texture registration and uploads. */
    @JvmField
    var enabled = false
}
