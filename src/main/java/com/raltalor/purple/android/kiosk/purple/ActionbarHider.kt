/*
 * Runnable that hides an action bar view while keeping its layout space, as INVISIBLE does.
 */
package com.raltalor.purple.android.kiosk.purple

import android.view.View

internal class ActionbarHider(private val actionbarView: View) : Runnable {
    override fun run() {
        actionbarView.visibility = View.INVISIBLE
    }
}
