/*
 * Places visible children in a row or a column, in child order, and sizes itself to cover them.
 */
package rs.lib.gl.ui

import layout.ContainerLayout
import rs.lib.mp.gl.ui.UiComponent

/** Places its visible children as its layout says and takes the size they fill. */
open class UiContainer @JvmOverloads constructor(val layout: ContainerLayout = ContainerLayout()) : UiComponent() {

    override fun doLayout() {
        val horizontal = layout.orientation == ContainerLayout.HORIZONTAL
        val shown = children.filter { it.isVisible }
        // Children are validated first, so their sizes are current before they are measured.
        shown.forEach { (it as? UiComponent)?.validate() }
        // The cross size is the largest visible child's; it is 0 when nothing is shown.
        val across = shown.maxOfOrNull { if (horizontal) it.height else it.width } ?: 0f
        var along = 0f
        for (child in shown) {
            val free = across - if (horizontal) child.height else child.width
            // For example, in a centred column 100 wide, a child 60 wide gets x = 20.
            val offset = when (layout.align) {
                ContainerLayout.ALIGN_CENTER -> free / 2
                ContainerLayout.ALIGN_END -> free
                else -> 0f
            }
            child.x = if (horizontal) along else offset
            child.y = if (horizontal) offset else along
            along += (if (horizontal) child.width else child.height) + layout.spacing
        }
        // Spacing follows every child, so one gap is taken off; two 30-high children with spacing
        // 10 give 70.
        val length = if (shown.isEmpty()) 0f else along - layout.spacing
        if (horizontal) setSize(length, across) else setSize(across, length)
    }
}
