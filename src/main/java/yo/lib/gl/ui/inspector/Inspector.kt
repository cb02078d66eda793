package yo.lib.gl.ui.inspector

import layout.ContainerLayout
import rs.lib.gl.ui.UiContainer
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Stage
import text.FontStyle
import yo.lib.mp.model.location.moment.MomentModel

/** One line or part of an inspector: it builds its view on attach and shows its host's model on update. */
abstract class InspectorItem<H : Inspector> {
    protected lateinit var myHost: H

    @Suppress("UNCHECKED_CAST")
    fun attach(host: Inspector) {
        myHost = host as H
        doAttach()
    }

    fun detach() = doDetach()

    abstract fun doAttach()

    abstract fun doDetach()

    abstract fun getView(): DisplayObject

    abstract fun update()

    open fun onSchemeChange() {
    }
}

/**
 * Shows a moment model through its items, their views in a column. attach() builds and shows them
 * and updates them whenever the model changes; a new text colour or alpha goes to them at once.
 */
abstract class Inspector(val momentModel: MomentModel, align: Int) : UiContainer(ContainerLayout()) {
    private val theme = checkNotNull(Stage.getInstance().uiManager.theme)
    @JvmField
    var fontStyle = theme.fontStyle
    @JvmField
    var smallFontStyle = theme.smallFontStyle
    @JvmField
    var temperatureFontStyle = FontStyle(fontStyle.family, fontStyle.size * 3)
    var textColor = theme.textColor
        set(value) {
            field = value
            onSchemeChange()
        }
    var textAlpha = 1f
        set(value) {
            field = value
            onSchemeChange()
        }
    var isInteractive = true
    protected abstract val items: List<InspectorItem<*>>
    private val onModelChange = EventListener<Event?> { update() }

    init {
        layout.orientation = ContainerLayout.VERTICAL
        layout.align = align
    }

    fun attach() {
        for (item in items) {
            item.attach(this)
            addChild(item.getView())
        }
        momentModel.onChange.add(onModelChange)
        update()
        onSchemeChange()
    }

    fun detach() {
        momentModel.onChange.remove(onModelChange)
        items.forEach { it.detach() }
    }

    fun update() {
        items.forEach { it.update() }
        invalidate()
    }

    private fun onSchemeChange() {
        items.forEach { it.onSchemeChange() }
    }
}
