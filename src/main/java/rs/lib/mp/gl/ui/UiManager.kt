package rs.lib.mp.gl.ui

/** The stage's UI settings: scale is pixels per UI unit; the theme is set by whoever creates the stage. */
class UiManager {
    @JvmField
    var scale = 1f
    var theme: Theme? = null
}
