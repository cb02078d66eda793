package model

import org.json.JSONObject
import rs.lib.json.JsonUtil

/** A placed widget, stored by its id. */
class WidgetInfo(val id: Int) {

    fun writeJson(o: JSONObject) {
        JsonUtil.setInt(o, "id", id)
    }

    companion object {
        fun fromJson(o: JSONObject) = WidgetInfo(o.getInt("id"))
    }
}
