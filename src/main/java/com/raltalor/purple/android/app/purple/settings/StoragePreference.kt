/*
 * Shows the available storages in a dropdown whose entries and values are both storage ids taken
 * from a StoragesAdapter. The DropDownPreference constructor calls createAdapter, which injects
 * the managers before this class's init block reads them. Usage info is loaded once synchronously
 * at construction and again on the main thread while the preference is attached. Choosing a value
 * looks up that storage and, if it is available, clears the missing-path warning flag.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DropDownPreference
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.SettingsManager
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.kiosk.KioskManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import mu.KLogging

/**
 * A [DropDownPreference] that lists the available storages.
 */
class StoragePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dropdownPreferenceStyle,
    defStyleRes: Int = 0
) : DropDownPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Supplies the `logger` used here and by ErrorLoggingConsumer.
     */
    companion object : KLogging()

    /**
     * Set by performInjection, which runs inside the superclass constructor. These fields have no
     * initializer, so nothing overwrites them afterwards.
     */
    lateinit var settingsManager: SettingsManager

    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    lateinit var contentManager: ContentManager

    lateinit var kioskManager: KioskManager

    private lateinit var storagesAdapter: StoragesAdapter

    private val subscriptions = CompositeDisposable()

    init {

        // Values are read and written through the injected data store.
        preferenceDataStore = settingsManagerDataStore
        layoutResource = R.layout.preference_storage

        // blockingFirst blocks construction until the first emission. It throws if the stream
        // errors or completes empty.
        StorageSettingsUtils.storageUsageInfo(
            contentManager.getStorages(),
            contentManager,
            kioskManager
        ).blockingFirst().let { initAdapter(it) }
    }

    /**
     * Called from the superclass constructor, before init, so injection must happen here.
     */
    override fun createAdapter(): StoragesAdapter {
        performInjection(context)
        storagesAdapter = StoragesAdapter(context)
        return storagesAdapter
    }

    /**
     * Entries and values match. Items with ids A and B give [A, B] for both, so the stored value
     * is a storage id.
     */
    override fun getEntries(): Array<CharSequence> {
        return storagesAdapter.getItems().map { it.storage.id }.toTypedArray()
    }

    override fun getEntryValues(): Array<CharSequence> {
        return storagesAdapter.getItems().map { it.storage.id }.toTypedArray()
    }

    override fun onAttached() {
        super.onAttached()
        // Each emission while attached replaces the adapter contents.
        subscriptions += StorageSettingsUtils.storageUsageInfo(
            contentManager.getStorages(),
            contentManager,
            kioskManager
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { storageUsageInfos -> initAdapter(storageUsageInfos) },
                onError = { error -> logger.error(error) { "Failed to load storage usage" } })
    }

    override fun onDetached() {
        // clear disposes the subscriptions but keeps the container usable for the next attach.
        subscriptions.clear()
        super.onDetached()
    }

    override fun setValue(value: String?) {
        super.setValue(value)

        // A null value skips the lookup.
        value?.let { name ->
            contentManager.getStorage(name)
                .subscribe({ storage ->
                    // reset shown warning
                    if (contentManager.isStorageAvailable(storage).blockingGet()) {
                        // Runs only when the storage is available, so the warning can show again
                        // later.
                        settingsManager.setBooleanSetting(
                            R.string.pref_storage_missing_path_warning_shown,
                            false
                        )
                    }
                }, ErrorLoggingConsumer)
        }
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        // Throws IllegalArgumentException outside a PurpleBaseActivity.
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).component.inject(this)
    }

    /**
     * Replaces all rows, then refreshes any attached views.
     */
    private fun initAdapter(storageUsageInfos: List<StorageUsageInfo>) {
        storagesAdapter.clear()
        storagesAdapter.addAll(storageUsageInfos)
        storagesAdapter.notifyDataSetChanged()
    }
}
