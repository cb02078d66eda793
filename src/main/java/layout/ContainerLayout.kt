package layout

/** How a UiContainer places its visible children: in a row or a column, spacing apart, aligned across. */
class ContainerLayout : Alignable {
    override var align = ALIGN_START
    var spacing = 0f
    var orientation = HORIZONTAL

    companion object {
        const val ALIGN_START = 0
        const val ALIGN_END = 1
        const val ALIGN_CENTER = 2
        const val VERTICAL = 1
        const val HORIZONTAL = 2
    }
}
