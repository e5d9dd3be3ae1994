package com.raltalor.purple.android.app.consent

import android.view.View

/**
 * State of a consent screen shown by the [ConsentManagementPlatform].
 */
sealed class ConsentState {

    object Idle : ConsentState()

    /**
     * Carries the consent view, for the caller to show.
     */
    class ViewState(val view: View) : ConsentState()

    object Closed : ConsentState()

    class Failed(val exception: Throwable) : ConsentState()
}
