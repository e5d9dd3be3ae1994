/*
 * Provides a settings row where the user picks a source and a destination storage and starts
 * moving content between them. When bound, it wires two spinners to one shared storage adapter and
 * loads storage usage asynchronously. Once the load completes on the main thread, it fills the
 * adapter, picks default selections, updates the move button and reapplies any saved selection.
 * The button is enabled only when the two spinners differ and the source storage has manageable
 * packages. Selected storage ids are saved as instance state and reapplied after the next load.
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
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.kiosk.KioskManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import com.raltalor.purple.android.app.purple.settings.StorageSettingsUtils.manageablePackages
import javax.inject.Inject
import mu.KLogging

/**
 * Preference which allows to move content to a different storage.
 */
class MoveContentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dropdownPreferenceStyle,
    defStyleRes: Int = 0,
) : Preference(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {

    /**
     * Filled by performInjection during init, so it is ready before onBindViewHolder uses it.
     */
    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var kioskManager: KioskManager

    /**
     * Null until the first bind; every helper checks it before touching the view.
     */
    internal var sourceSpinner: Spinner? = null

    internal var destinationSpinner: Spinner? = null

    private var moveContentButton: Button? = null

    private lateinit var storagesAdapter: StoragesAdapter

    /**
     * Holds the bundle from onRestoreInstanceState until the storage list has loaded and its ids
     * can be mapped to positions.
     */
    private var savedState: Bundle? = null

    /**
     * Holds the storage-usage load so it can be cancelled on rebind and on detach.
     */
    private val subscriptions = CompositeDisposable()

    init {
        isSelectable = false

        // Throws IllegalArgumentException unless the context resolves to a PurpleBaseActivity,
        // because injection goes through that activity's component.
        performInjection(context)

        layoutResource = R.layout.preference_storage_management
        widgetLayoutResource = R.layout.preference_move_storage_content
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        with(holder.itemView) {
            // Disables the row's own click so only the spinners and the button react to touches.
            setOnClickListener(null)
            isClickable = false
        }

        // Both spinners use this one adapter, so equal positions in the two spinners always mean
        // the same storage.
        storagesAdapter = StoragesAdapter(context).apply {
            setViewResource(R.layout.list_item_storage_dropdown)
            setDropDownResource(R.layout.list_item_storage_dropdown)
        }

        sourceSpinner = holder.itemView.requireViewById<Spinner>(R.id.spinner_source).apply {
            onItemSelectedListener = this@MoveContentPreference
            adapter = storagesAdapter
        }
        destinationSpinner =
            holder.itemView.requireViewById<Spinner>(R.id.spinner_destination).apply {
                onItemSelectedListener = this@MoveContentPreference
                adapter = storagesAdapter
            }

        moveContentButton = holder.itemView.requireViewById<Button>(R.id.btn_move_content)
            .apply {
                // Stays disabled until updateButtonState has checked the current selections.
                isEnabled = false
                setOnClickListener(
                    ConfirmMoveClickListener(
                        button = this,
                        preference = this@MoveContentPreference,
                        adapter = storagesAdapter,
                    ),
                )
            }

        // Drops any load from an earlier bind so its result cannot write into views that are no
        // longer shown.
        subscriptions.clear()
        subscriptions += StorageSettingsUtils
            .storageUsageInfo(contentManager.getStorages(), contentManager, kioskManager)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { error -> logger.error(error) { "Failed to load storage usage" } }) {
                // Storages must be filled before the saved selection is restored, since
                // restoreState looks ids up in the adapter. Restoring last lets the saved choice
                // override the defaults set by updateStorages.
                updateStorages(it)
                updateButtonState()
                savedState?.let { bundle -> restoreState(bundle) }
            }
    }

    override fun onDetached() {
        subscriptions.clear()
        super.onDetached()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // A position below zero means nothing is selected, so null is stored for that key.
        val source = sourceSpinner?.run {
            if (selectedItemPosition < 0) null else storagesAdapter.getItemAt(selectedItemPosition).storage.id
        }
        val destination = destinationSpinner?.run {
            if (selectedItemPosition < 0) null else storagesAdapter.getItemAt(selectedItemPosition).storage.id
        }
        return Bundle().apply {
            putParcelable("superState", superState)
            putString("source", source)
            putString("dest", destination)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Assumes the Bundle produced by onSaveInstanceState, whose "superState" entry goes
            // back to the base class.
            with(state as Bundle) {
                super.onRestoreInstanceState(getParcelable("superState"))
                // Only kept here; it is applied after the next storage load, when the spinners and
                // items exist.
                savedState = state
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // Both spinners share this listener, and either change can affect whether a move is
        // possible.
        when (parent.id) {
            R.id.spinner_source, R.id.spinner_destination -> updateButtonState()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        Preconditions.checkArgument(
            activity is PurpleBaseActivity,
            "Cannot use outside of PurpleBaseActivity",
        )
        (activity as PurpleBaseActivity).component.inject(this)
    }

    private fun updateButtonState() {
        val sourceSpinner = sourceSpinner
        val destinationSpinner = destinationSpinner
        val moveContentButton = moveContentButton
        if (sourceSpinner != null && destinationSpinner != null && moveContentButton != null) {
            val count = storagesAdapter.count
            // Clamps the position into the adapter's range, so position -1 with 3 items reads item
            // 0.
            val sourceSelectedIndex = sourceSpinner.selectedItemPosition.coerceIn(0, count - 1)
            // Same position in both spinners means the same storage, so there is nothing to move.
            if (sourceSpinner.selectedItemPosition == destinationSpinner.selectedItemPosition) {
                moveContentButton.isEnabled = false
            } else {
                val source = sourceSpinner.getItemAtPosition(sourceSelectedIndex) as StorageUsageInfo
                // Enables the button only when the source storage has at least one manageable
                // package, applying the result on the main thread.
                manageablePackages(contentManager, kioskManager, source.storage)
                    .map { it.isNotEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = ButtonEnabledSetter(moveContentButton))
            }
        }
    }

    private fun updateStorages(storages: List<StorageUsageInfo>) {
        // Replaces the whole list, so reloading never duplicates storages.
        storagesAdapter.clear()
        storagesAdapter.addAll(storages)
        storagesAdapter.notifyDataSetChanged()

        val sourceSpinner = sourceSpinner
        val destinationSpinner = destinationSpinner

        if (sourceSpinner != null && destinationSpinner != null) {
            // Applies defaults only where no selection exists yet, leaving the user's current
            // choice alone on reload.
            if (sourceSpinner.selectedItemPosition == -1) {
                sourceSpinner.setSelection(0)
            }
            if (destinationSpinner.selectedItemPosition == -1) {
                // Picks the second storage as the default destination. With a single storage, 1 %
                // 1 = 0 matches the source, so the button stays disabled.
                destinationSpinner.setSelection(1 % storages.size)
            }
        }
    }

    private fun restoreState(state: Bundle) {
        // Keys match those written in onSaveInstanceState.
        val sourceDirectory = state.getString("source")
        val destinationDirectory = state.getString("dest")

        val storages = storagesAdapter.getItems()

        val sourceSpinner = sourceSpinner
        val destinationSpinner = destinationSpinner

        if (sourceSpinner != null) {
            // Matches by storage id rather than position, so the selection follows the same
            // storage even if the list order changed.
            val sourceIndex = storages.indexOfFirst {
                it.storage.id == sourceDirectory
            }
            sourceSpinner.setSelection(sourceIndex)
        }

        if (destinationSpinner != null) {
            val destinationIndex = storages.indexOfFirst {
                it.storage.id == destinationDirectory
            }
            destinationSpinner.setSelection(destinationIndex)
        }
    }

    /**
     * Supplies the logger used when the storage-usage load fails.
     */
    companion object : KLogging()
}
