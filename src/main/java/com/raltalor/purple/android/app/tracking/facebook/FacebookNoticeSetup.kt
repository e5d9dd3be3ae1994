package com.raltalor.purple.android.app.tracking.facebook

import android.content.Context
import de.psdev.licensesdialog.licenses.License

/**
 * The Facebook Platform License, under which the Facebook SDK's notices are shown.
 */
class FacebookNoticeSetup : License() {
    override fun getName(): String = "Facebook Platform License"

    /**
     * Summary and full text are both the license URL, so no text resource is needed.
     */
    override fun readSummaryTextFromResources(context: Context): String = url

    override fun readFullTextFromResources(context: Context): String = url

    /**
     * No version is shown for this license.
     */
    override fun getVersion(): String = ""

    override fun getUrl(): String = "https://github.com/facebook/facebook-android-sdk/blob/main/LICENSE.txt"
}
