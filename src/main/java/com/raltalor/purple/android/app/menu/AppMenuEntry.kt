package com.raltalor.purple.android.app.menu

/**
 * An entry of the app menu; its target URL is also its id, its access a role expression.
 */
data class AppMenuEntry(
    var title: String? = null,
    var activeIconUrl: String? = null,
    var iconUrl: String? = null,
    var targetUrl: String? = null,
    var access: String? = null
)
