/*
 * Turns a boolean into one button's enabled state, enabling it exactly when true.
 */
package com.raltalor.purple.android.app.purple.settings

import android.widget.Button

internal class ButtonEnabledSetter(private val button : Button) : (Boolean) -> Unit {
    override fun invoke(sourcePathHasIssues: Boolean) {
        button.isEnabled = sourcePathHasIssues
    }
}
