package com.raltalor.purple.android.app.menu

/**
 * The app menu as shown: the entries the filters let through, with the header and footer of the navigation file.
 */
data class AppMenu(
    val entries: List<AppMenuEntry> = emptyList(),
    val header: NavigationContainer? = null,
    val footer: NavigationContainer? = null,
    /** The issue offered as the current one (the last opened), or null. */
    val currentIssue: String? = null
) : NavigationRepository.NavigationState
