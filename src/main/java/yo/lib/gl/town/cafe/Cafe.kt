package yo.lib.gl.town.cafe

/** The street's cafe; the street life only attaches, detaches and disposes it with itself. */
class Cafe {
    fun attach() {
    }

    fun detach() {
    }

    fun dispose() {
    }
}
