package com.raltalor.purple.android.app.purple.feedback

import com.google.gson.Gson

/**
 * The recipients of the feedback e-mail, read from the JSON config (`email_feedback_config.json` among the app's
 * resources, else the raw default).
 */
class FeedbackEmailConfig(
    val to: List<String>,
    val cc: List<String>,
    val bcc: List<String>
) {
    companion object {
        /**
         * Gson fills the fields without this constructor, so a list the JSON lacks is null despite
         * its type.
         */
        fun fromJson(json: String): FeedbackEmailConfig = Gson().fromJson(json, FeedbackEmailConfig::class.java)
    }
}
