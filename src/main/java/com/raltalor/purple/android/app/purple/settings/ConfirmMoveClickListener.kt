/*
 * On a click, reads the selected positions of the preference's source and destination spinners and
 * resolves both through the shared adapter. It then loads the manageable packages, with sizes, on
 * the source storage. The result goes to a MoveContentPreferenceBClosure built from both items,
 * and errors go to ErrorLogger. A null spinner makes the click do nothing.
 */
package com.raltalor.purple.android.app.purple.settings

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

internal class ConfirmMoveClickListener(
    private val button: Button,
    private val preference: MoveContentPreference,
    private val adapter: StoragesAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = button.context
        // The `as` cast throws if the resolved activity is not a FragmentActivity.
        val activity = ContextExtKt.getActivityContext(context) as FragmentActivity
        val sourceSpinner = preference.sourceSpinner
        if (sourceSpinner != null) {
            val destinationSpinner = preference.destinationSpinner
            if (destinationSpinner != null) {
                // Both positions index the same adapter, so both spinners must list items in its
                // order.
                val sourceItem = adapter.getItemAt(sourceSpinner.selectedItemPosition)
                val destinationItem = adapter.getItemAt(destinationSpinner.selectedItemPosition)
                val yesListener =
                    MoveContentPreferenceBClosure(destinationItem, sourceItem, sourceSpinner, this, activity)
                StorageSettingsUtils
                    .manageablePackagesWithSize(
                        preference.contentManager,
                        preference.kioskManager,
                        sourceItem.storage
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = ErrorLogger.INSTANCE::logError, onSuccess = yesListener)
            }

        }

    }
}
