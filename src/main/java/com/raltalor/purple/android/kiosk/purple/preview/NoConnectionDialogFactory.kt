/*
 * A singleton no-argument function object that produces NoConnectionDialogFragment instances
 * through that fragment's newInstance method.
 */
package com.raltalor.purple.android.kiosk.purple.preview

import com.raltalor.purple.android.kiosk.purple.NoConnectionDialogFragment

internal object NoConnectionDialogFactory : () -> NoConnectionDialogFragment {
    /**
     * Calling the object simply delegates to createDialog.
     */
    override fun invoke(): NoConnectionDialogFragment {
        return createDialog()
    }

    fun createDialog(): NoConnectionDialogFragment {
        return NoConnectionDialogFragment.newInstance()
    }
}
