/*
 * A settings row that shows available storages and their usage in a spinner, and opens a
 * delete-content dialog for the chosen storage. Dependencies are injected from the host activity's
 * component during construction. Binding builds the adapter, spinner and button, then subscribes
 * to storage usage on the main thread. Each emission refills the adapter, recomputes whether the
 * button is enabled, and reapplies any saved selection. The selection is saved by storage id, and
 * restoring it waits until storage data has arrived.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.kiosk.KioskManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import mu.KLogging

class DeleteContentPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.dropdownPreferenceStyle, defStyleRes: Int = 0) : Preference(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {

    private var sourceSpinner: Spinner? = null

    private var deleteContentButton: Button? = null

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var kioskManager: KioskManager

    private lateinit var storagesAdapter: StoragesAdapter

    /**
     * Holds the Bundle given to onRestoreInstanceState. It is never cleared, so every later
     * storage emission reapplies the saved selection.
     */
    private var savedState: Bundle? = null

    private val subscriptions = CompositeDisposable()

    init {
        isSelectable = false
        // Must run before onBindViewHolder reads contentManager and kioskManager.
        // Preconditions.checkArgument throws IllegalArgumentException if the resolved activity is
        // not a PurpleBaseActivity.
        performInjection(context)
        layoutResource = R.layout.preference_storage_management
        widgetLayoutResource = R.layout.preference_delete_storage_content
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Only the spinner and the button react to input, not the item itself
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false

        val adapter = StoragesAdapter(context)
        adapter.setViewResource(R.layout.list_item_storage_dropdown)
        adapter.setDropDownResource(R.layout.list_item_storage_dropdown)
        storagesAdapter = adapter

        val spinner = holder.itemView.requireViewById<Spinner>(R.id.spinner_source)
        spinner.onItemSelectedListener = this
        spinner.adapter = adapter
        sourceSpinner = spinner

        val button = holder.itemView.requireViewById<Button>(R.id.btn_delete_content)
        // Stays disabled until storage data arrives and updateButtonState finds a selected storage
        // with used space.
        button.isEnabled = false
        button.setOnClickListener(DeleteClickListener(button, this, adapter))
        deleteContentButton = button

        // Drops the subscription from any earlier binding, so its emissions cannot write into an
        // adapter that has since been replaced.
        subscriptions.clear()
        val o = StorageSettingsUtils
            .storageUsageInfo(contentManager.getAvailableStorages(), contentManager, kioskManager)
            .observeOn(AndroidSchedulers.mainThread())
        subscriptions += o.subscribeBy(onNext = { storages ->
            updateStorages(storages)
            updateButtonState()
            savedState?.let {
                restoreState(it)
            }
        }, onError = { error ->
            logger.error(error) { "Failed to load storage usage" }
        })
    }

    override fun onDetached() {
        subscriptions.clear()
        super.onDetached()
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        // Stays null when the spinner is unbound or has no selection. Bundle.putString accepts
        // null.
        val sourceId = sourceSpinner?.takeIf { it.selectedItemPosition >= 0 }?.let { storagesAdapter.getItemAt(it.selectedItemPosition).storage.id }
        return Bundle().apply {
            putParcelable(STATE_PARENT_STATE, parcelable)
            putString(STATE_SOURCE_ID, sourceId)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Assumes the state is the Bundle built in onSaveInstanceState; any other Parcelable
            // throws ClassCastException here.
            val bundle = state as Bundle
            super.onRestoreInstanceState(bundle.getParcelable(STATE_PARENT_STATE))
            // The selection is not applied now because the adapter stays empty until storages
            // load; the subscription in onBindViewHolder applies it later.
            savedState = bundle
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Only events from the source spinner change the button state.
        if (parent.id == R.id.spinner_source) {
            updateButtonState()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // do nothing
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity)
            .component
            .inject(this)
    }

    private fun updateButtonState() {
        val sourceSpinner = sourceSpinner
        if (sourceSpinner != null) {
            val itemCount = sourceSpinner.adapter?.count ?: 0
            deleteContentButton?.let {
                // Enabled only when an item is selected and that storage has used space. For
                // example, a selected storage with usedSpace 0 leaves the button disabled, while
                // one with usedSpace 512 enables it.
                it.isEnabled =
                    sourceSpinner.selectedItemPosition != -1 && storagesAdapter.getItemAt(
                        sourceSpinner.selectedItemPosition.coerceAtLeast(0).coerceAtMost(itemCount - 1)
                    ).usedSpace > 0
            }
        }
    }

    private fun updateStorages(storages: List<StorageUsageInfo>) {
        with(storagesAdapter) {
            // Each emission replaces the whole list rather than merging it, so storages missing
            // from the new list disappear.
            clear()
            addAll(storages)
            notifyDataSetChanged()
        }
    }

    private fun restoreState(bundle: Bundle) {
        val sourceId = bundle.getString(STATE_SOURCE_ID)
        val items = storagesAdapter.getItems()
        sourceSpinner?.let {
            // Matching by storage id rather than by position keeps the same storage selected even
            // if the order of storages changes between saving and restoring.
            val index = items.indexOfFirst { item -> item.storage.id == sourceId }
            it.setSelection(index)
        }
    }

    /**
     * Reads the spinner through the preference when clicked, so the dialog always uses the current
     * selection rather than the one at bind time.
     */
    private class DeleteClickListener(private val button: Button, private val preference: DeleteContentPreference, private val adapter: StoragesAdapter) : View.OnClickListener {

        override fun onClick(view: View?) {
            val activity = ContextExtKt.getActivityContext(button.context) as FragmentActivity
            val sourceSpinner = preference.sourceSpinner
            if (sourceSpinner != null) {
                sourceSpinner.let {
                    // The selected position is used directly; the button is clickable only after
                    // updateButtonState has seen a selection.
                    val storage = adapter.getItemAt(it.selectedItemPosition).storage

                    DeleteContentDialogFragment.newInstance(storage)
                        .show(activity.supportFragmentManager, DeleteContentDialogFragment.TAG)
                }
            }
        }
    }

    companion object : KLogging() {
        /**
         * These keys name the entries in the Bundle that onSaveInstanceState returns and
         * onRestoreInstanceState reads.
         */
        const val STATE_PARENT_STATE = "superState"

        const val STATE_SOURCE_ID = "source"
    }

}
