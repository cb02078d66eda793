package layout

interface Alignable {
    /** ContainerLayout.ALIGN_START, ALIGN_CENTER or ALIGN_END, across the layout's orientation. */
    var align: Int
}
