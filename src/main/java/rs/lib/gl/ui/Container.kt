package rs.lib.gl.ui

import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.DisplayObjectContainer

/** A component whose children go into content, placed by its layout; apply() lays it out now. */
open class Container(private val layout: FlowLayout) : UiComponent() {

    val content: DisplayObjectContainer? = DisplayObjectContainer()

    init {
        addChild(checkNotNull(content))
    }

    fun apply() = validate()

    override fun doLayout() {
        val content = checkNotNull(content)
        layout.apply(content)
        setSize(content.width, content.height)
    }
}
