package app.storage

import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Two roles share one class: a JSON response reader (mode 0) and the app's dispatcher set (mode 3).
 * Each constructor fixes mode, and every method casts delegate and state to that mode's types, so
 * calling a method from another mode throws ClassCastException. The library roles that shared this
 * class (modes 1, 2, 4 and 5) are in DataStoreLibraryRoles, which stays out of the build.
 */
class DataStore : SettingsStore {
    // Tells which constructor built this instance and so what delegate and state hold.
    val mode: Int
    val delegate: Any
    var state: Any?
    override val dispatcher: Any get() = delegate

    // The dispatcher holder's io and main dispatchers (mode 3)
    val io: CoroutineDispatcher get() = delegate as CoroutineDispatcher
    val main: CoroutineDispatcher get() = state as CoroutineDispatcher

    // The JSON reader's metadata: the headers of the response it was read from (mode 0)
    var metadata: Any?
        get() = state
        set(value) { state = value }

    @Throws(JSONException::class)
    constructor(input: String) {
        mode = 0
        state = emptyMap<Any, Any?>()
        // Malformed input throws JSONException here, so no instance is built.
        delegate = JSONObject(input)
    }

    constructor(io: CoroutineDispatcher, main: CoroutineDispatcher, default: CoroutineDispatcher) {
        mode = 3
        delegate = io
        state = main
    }

    fun getJsonString(key: String): String? {
        val json = delegate as JSONObject
        // An absent key and a JSONException both give null instead of throwing.
        if (!json.has(key)) return null
        return try { json.getString(key) } catch (e: JSONException) { null }
    }

    fun getJsonArray(key: String): JSONArray? {
        val json = delegate as JSONObject
        return try { json.getJSONArray(key) } catch (e: JSONException) { null }
    }

    override fun toString(): String = when (mode) {
        0 -> (delegate as JSONObject).toString()
        else -> super.toString()
    }
}

