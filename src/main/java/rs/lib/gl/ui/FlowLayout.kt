package rs.lib.gl.ui

import layout.ContainerLayout

/** Lays a Container out as a column: its children one below another, as the style's spacing and align say. */
class FlowLayout(style: ContainerLayout) {
    val style = style.apply { orientation = ContainerLayout.VERTICAL }
}
