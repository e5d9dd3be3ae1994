package com.raltalor.purple.android.content.manager

import org.json.JSONArray
import org.json.JSONObject

/** Returns the [JSONObject] at an index of the [array]. */
internal class JsonObjectAccessor(private val array: JSONArray) : (Int) -> JSONObject {

    /**
     * Throws JSONException for a bad index and ClassCastException for an element that is not an
     * object.
     */
    override fun invoke(index: Int): JSONObject = array[index] as JSONObject
}
