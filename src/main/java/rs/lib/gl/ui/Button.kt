package rs.lib.gl.ui

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.gl.ui.UiComponent
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.SubTextureBitmap
import rs.lib.mp.pixi.TextureBounds
import text.FontStyle
import text.TextField
import kotlin.math.max

/**
 * A label after an optional icon, in paddings. It takes hit tests while clickable and enabled,
 * over at least minTouchHeight; whoever handles the touch dispatches onAction. With an alpha key
 * the content dims while disabled; with a colour key it takes the theme's text colour.
 */
open class Button : UiComponent() {
    @JvmField
    var clickable = false
    @JvmField
    var labelStyle: FontStyle? = null
    @JvmField
    var minTouchHeight = 0f
    @JvmField
    var minTouchWidth = 0f
    /** Takes touches: the same as clickable. */
    var isSensitive: Boolean
        get() = clickable
        set(value) {
            clickable = value
        }
    /** Focus navigation may stop on it (see platform.Device.isFocusNavigation). */
    var isFocusable = false
        private set
    @JvmField
    val onAction = Signal<Event>()
    lateinit var label: TextField
        private set
    private var icon: SubTextureBitmap? = null
    private var isEnabled = true
    private var alphaKey: String? = null
    private var colorKey: String? = null
    private val paddings = FloatArray(4)
    private var minWidth = 0f
    private var minHeight = 0f

    private val theme
        get() = checkNotNull(Stage.getInstance().uiManager.theme)

    fun init() {
        label = TextField(theme.smallFontStyle)
        addChild(label)
    }

    /** The label, once init() has made it. */
    val textField: TextField?
        get() = if (this::label.isInitialized) label else null

    fun setText(text: String) = label.setText(text)

    fun setInteractive(value: Boolean) {
        clickable = value
    }

    fun setFocusable(value: Boolean) {
        isFocusable = value
    }

    /** ICON_LEFT, the only alignment: the icon before the label. */
    fun setIconAlign(align: Int) {
    }

    /** DEFAULT_STYLE, the only style: the theme's small font. */
    fun setLabelStyle(style: Int) {
        labelStyle = theme.smallFontStyle
    }

    fun setAlphaKey(key: String) {
        alphaKey = key
        applyState()
    }

    fun setColorKey(key: String) {
        colorKey = key
        applyState()
    }

    fun setPaddingLeft(value: Float) = setPadding(0, value)

    fun setPaddingTop(value: Float) = setPadding(1, value)

    fun setPaddingRight(value: Float) = setPadding(2, value)

    fun setPaddingBottom(value: Float) = setPadding(3, value)

    private fun setPadding(i: Int, value: Float) {
        paddings[i] = value
        invalidate()
    }

    fun setMinWidth(value: Float) {
        minWidth = value
        invalidate()
    }

    fun setMinHeight(value: Float) {
        minHeight = value
        invalidate()
    }

    fun setIcon(icon: SubTextureBitmap?) {
        this.icon?.let { removeChild(it) }
        this.icon = icon
        if (icon != null) addChild(icon)
        applyState()
        invalidate()
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        applyState()
    }

    override fun wantHitTest() = clickable && isEnabled

    override fun doLayout() {
        labelStyle?.let { label.setFontStyle(it) }
        val icon = icon
        val iconWidth = icon?.width ?: 0f
        val gap = if (icon != null && label.getText().isNotEmpty()) paddings[0] else 0f
        val w = max(minWidth, paddings[0] + iconWidth + gap + label.width + paddings[2])
        val h = max(minHeight, paddings[1] + max(icon?.height ?: 0f, label.height) + paddings[3])
        if (icon != null) {
            icon.x = paddings[0]
            icon.y = (h - icon.height) / 2
        }
        label.x = paddings[0] + iconWidth + gap
        label.y = (h - label.height) / 2
        val touchHeight = max(h, minTouchHeight)
        val touchWidth = max(w, minTouchWidth)
        hitRect = TextureBounds((w - touchWidth) / 2, (h - touchHeight) / 2, touchWidth, touchHeight)
        setSize(w, h)
    }

    private fun applyState() {
        for (item in listOfNotNull(icon, if (this::label.isInitialized) label else null)) {
            if (alphaKey != null) item.alpha = if (isEnabled) 1f else DISABLED_ALPHA
            if (colorKey != null) item.color = theme.textColor
        }
    }

    companion object {
        const val DEFAULT_STYLE = 0
        const val ICON_LEFT = 0
        const val DISABLED_ALPHA = 0.5f
    }
}
