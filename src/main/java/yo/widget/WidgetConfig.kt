/*
 * Holds the shared appearance settings for widgets together with the list of widget infos, indexed
 * by id, and reads and writes them as JSON. addInfo and removeInfo only mark the config dirty, so
 * a caller must call fireIfDirty afterwards for changeEvent to fire, whereas load dispatches it
 * directly. Setting theme, colors, alpha, icon set, controls or font marks nothing dirty. clone
 * copies the list and index but shares the WidgetInfo objects and starts with its own changeEvent.
 */
package yo.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.SparseArray
import display.ThemeUtil
import rs.lib.mp.event.Signal
import model.ThemeTypes
import model.WidgetInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rs.lib.json.JsonUtil
import text.StringUtil

class WidgetConfig : Cloneable {
    enum class ThemeType(val code: Int) {
        THEME_LIGHT(0),
        THEME_DARK(1),
        THEME_CUSTOM(2),
        THEME_DARK_COLOR(3),
        THEME_DEVICE(4)
    }

    /**
     * On Android 12 and later use THEME_DEVICE as default.
     *
     * On Android < 12 use THEME_DARK as default.
     */
    private fun defaultTheme() =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                ThemeType.THEME_DEVICE
            }
            else -> {
                ThemeType.THEME_DARK
            }
        }

    /**
     * Dispatched with null by fireIfDirty and at the end of load.
     */
    var changeEvent = Signal<Any>()

    /**
     * Widget info list
     */
    private var infos = ArrayList<WidgetInfo>()

    /**
     * Fast access to widget info
     */
    private var idToInfo = SparseArray<WidgetInfo>()

    /**
     * Background translucency
     */
    var backgroundAlpha = 0.4f
        set(v) {
            if (backgroundAlpha == v) return
            field = v
        }
    private var iconSet: String? = "shape"

    /**
     * Becomes true when a widget is added and is written by save, so it persists with the config.
     */
    private var wasCreated = false

    /**
     * Set by markDirty and cleared by fireIfDirty just before dispatch.
     */
    private var dirty: Boolean = false

    var showControls = true

    var theme = defaultTheme()

    var backgroundColor = -16639698

    var textColor = Color.WHITE

    var roundedCorners = true

    var boldFont: Boolean = false

    public fun addInfo(info: WidgetInfo) {
        infos.add(info)
        idToInfo.put(info.id, info)
        wasCreated = true
        markDirty()
    }

    fun getInfos(): List<WidgetInfo> {
        return infos
    }

    fun markDirty() {
        dirty = true
    }

    fun fireIfDirty() {
        if (!dirty) return
        dirty = false
        changeEvent.dispatch(null)
    }

    /**
     * The new list and index hold the same WidgetInfo instances, so a change to one info shows in
     * both configs; changeEvent listeners are not carried over.
     */
    public override fun clone(): Any {
        val result = WidgetConfig()
        result.infos = ArrayList(getInfos())
        result.idToInfo = idToInfo.clone()
        result.backgroundAlpha = backgroundAlpha
        result.iconSet = iconSet
        result.wasCreated = wasCreated
        result.dirty = dirty
        result.showControls = showControls
        result.textColor = textColor
        result.backgroundColor = backgroundColor
        result.theme = theme
        result.roundedCorners = roundedCorners
        result.boldFont = boldFont
        return result
    }

    /**
     * Returns the info of the widget with the given id
     */
    fun getInfo(id: Int): WidgetInfo? {
        return idToInfo[id]
    }

    fun hasIconSet(): Boolean {
        return iconSet != null
    }

    fun getIconSet(): String {
        return iconSet ?: "shape"
    }

    fun setIconSet(value: String) {
        if (StringUtil.areEqual(iconSet, value)) return
        iconSet = value
    }

    fun resolveIconSet(context: Context): String {
        // THEME_DEVICE ignores the stored icon set and picks by dark mode: "shape" when dark,
        // "color" otherwise.
        return if (theme == ThemeType.THEME_DEVICE) {
            if (ThemeUtil.isDarkMode(context)) "shape" else "color"
        } else getIconSet()
    }

    /**
     * Reads mapping data from persistent JSON storage
     */
    @Throws(JSONException::class)
    fun load(o: JSONObject?) {
        if (o == null) return
        if (o.has("theme")) {
            // Colors are read only when theme is present; otherwise theme and both colors keep
            // their current values.
            theme = ThemeTypes.fromCode(JsonUtil.getInt(o, "theme", defaultTheme().code))
            textColor = JsonUtil.getColor(o, "textColor")
            backgroundColor = JsonUtil.getColor(o, "backgroundColor")
        }
        wasCreated = JsonUtil.getBoolean(o, "wasCreated", false)
        // Reset so a JSON without the key yields 0.4 instead of an earlier value.
        backgroundAlpha = 0.4f
        if (o.has("backgroundAlpha")) {
            backgroundAlpha = JsonUtil.getFloat(o, "backgroundAlpha", 0.4f)
        }
        if (o.has("iconSet")) {
            iconSet = JsonUtil.getString(o, "iconSet", "shape")
        }
        if (o.has("showControls")) {
            showControls = JsonUtil.getBoolean(o, "showControls", true)
        }
        boldFont = JsonUtil.getBoolean(o, "boldFont", false)
        // Without a widget array load returns here, so roundedCorners is not read and changeEvent
        // is not dispatched.
        val array = JsonUtil.getArray(o, "widget") ?: return
        val n = array.length()
        // Infos are appended to any already held; for a repeated id the index keeps the last one
        // while the list holds both.
        for (i in 0 until n) {
            val jo = array.getJSONObject(i)
            val info = WidgetInfo.fromJson(jo)
            idToInfo.put(info.id, info)
            infos.add(info)
        }
        if (o.has("roundedCorners")) {
            roundedCorners = JsonUtil.getBoolean(o, "roundedCorners", true)
        }
        changeEvent.dispatch(null)
    }

    /**
     * Removes the widget with the given id from this config
     */
    fun removeInfo(id: Int) {
        // For an unknown id info is null, nothing is removed, yet the config is still marked
        // dirty.
        val info = idToInfo[id]
        infos.remove(info)
        idToInfo.remove(id)
        markDirty()
    }

    /**
     * Writes mapping data to JSON storage
     */
    @Throws(JSONException::class)
    fun save(o: JSONObject) {
        JsonUtil.setInt(o, "theme", theme.code)
        JsonUtil.setInt(o, "textColor", textColor)
        JsonUtil.setInt(o, "backgroundColor", backgroundColor)
        JsonUtil.setBoolean(o, "wasCreated", wasCreated)
        JsonUtil.setFloat(o, "backgroundAlpha", backgroundAlpha)
        JsonUtil.setString(o, "iconSet", iconSet)
        JsonUtil.setBoolean(o, "showControls", showControls)
        JsonUtil.setBoolean(o, "roundedCorners", roundedCorners)
        JsonUtil.setBoolean(o, "boldFont", boldFont)
        val array = JSONArray()
        // The array is attached before filling; each info writes itself into its own object in
        // list order.
        o.put("widget", array)
        val n = getInfos().size
        for (i in 0 until n) {
            val info = getInfos()[i]
            val jo = JSONObject()
            info.writeJson(jo)
            array.put(jo)
        }
    }
}
