package rs.lib.gl.ui

import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * A UiContainer laid out by a FlowLayout: its children go into content (the container itself);
 * apply() lays it out now. A shown child without a width (a progress bar) takes the column's.
 */
open class Container(layout: FlowLayout) : UiContainer(layout.style) {

    val content: DisplayObjectContainer?
        get() = this

    fun apply() = validate()

    override fun doLayout() {
        super.doLayout()
        val unsized = children.filter { it.isVisible && it.width == 0f }
        if (unsized.isEmpty()) return
        unsized.forEach { it.width = width }
        super.doLayout()
    }
}
