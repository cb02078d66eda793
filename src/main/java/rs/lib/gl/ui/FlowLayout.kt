package rs.lib.gl.ui

import layout.ContainerLayout
import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.DisplayObjectContainer
import kotlin.math.max

/**
 * Places the visible children of a container one below another, style.spacing apart and aligned
 * across as style.align says; a child without a width (a progress bar) takes the widest one's.
 * The container takes the size they fill.
 */
class FlowLayout(private val style: ContainerLayout) {

    fun apply(container: DisplayObjectContainer) {
        val shown = container.children.filter { it.isVisible }
        shown.forEach { (it as? UiComponent)?.validate() }
        val width = shown.maxOfOrNull { it.width } ?: 0f
        var y = 0f
        for (child in shown) {
            if (child.width == 0f) child.width = width
            val free = width - child.width
            child.x = when (style.align) {
                ContainerLayout.ALIGN_CENTER -> free / 2
                ContainerLayout.ALIGN_END -> free
                else -> 0f
            }
            child.y = y
            y += child.height + style.spacing
        }
        container.setSize(width, max(0f, y - style.spacing))
    }
}
