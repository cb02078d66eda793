package yo.lib.gl.town.waitarea

/** A place where men wait; the street life only disposes it. */
class WaitArea {
    fun dispose() {
    }
}
