package rs.lib.json

import org.json.JSONArray
import org.json.JSONObject

/** Reads and writes JSON values; a getter returns its default when the key is missing or null. */
object JsonUtil {

    fun getInt(o: JSONObject, key: String, default: Int): Int = o.optInt(key, default)

    /** A colour is stored as its ARGB int (see [setInt]); throws JSONException when missing. */
    fun getColor(o: JSONObject, key: String): Int = o.getInt(key)

    fun getBoolean(o: JSONObject, key: String, default: Boolean): Boolean = o.optBoolean(key, default)

    fun getFloat(o: JSONObject, key: String, default: Float): Float = o.optDouble(key, default.toDouble()).toFloat()

    fun getString(o: JSONObject, key: String, default: String?): String? = if (o.isNull(key)) default else o.getString(key)

    fun getArray(o: JSONObject, key: String): JSONArray? = o.optJSONArray(key)

    fun setInt(o: JSONObject, key: String, value: Int) {
        o.put(key, value)
    }

    fun setBoolean(o: JSONObject, key: String, value: Boolean) {
        o.put(key, value)
    }

    fun setFloat(o: JSONObject, key: String, value: Float) {
        o.put(key, value.toDouble())
    }

    /** A null value removes the key. */
    fun setString(o: JSONObject, key: String, value: String?) {
        o.put(key, value)
    }
}
