package com.raltalor.purple.android.content.manager

import org.json.JSONObject

/** Checks whether the value stored under a key of the [jsonObject] is `DOWNLOAD_COMPLETE`. */
internal class DownloadCompleteCheck(private val jsonObject: JSONObject) : (String) -> Boolean {

    override fun invoke(key: String): Boolean {
        // getString throws JSONException for a missing key instead of returning false.
        return jsonObject.getString(key) == "DOWNLOAD_COMPLETE"
    }
}
