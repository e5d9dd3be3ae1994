/*
 * Supplies the rows and drop-down rows that list storage locations with their usage figures. It
 * keeps its own list: add, addAll, clear, getCount and getItem all read or write items, not the
 * superclass's list. getView and getDropDownView inflate a layout only when no view is recycled,
 * and store a StorageHolder in the new view's tag. bindView then fills that holder with a label
 * from getLabelForPath and, if the layout has a second text view, a usage line.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.content.manager.database.StorageType

class StoragesAdapter(context: Context) : ArrayAdapter<StorageUsageInfo>(context, android.R.layout.simple_spinner_dropdown_item) {

    /**
     * Sole source of rows; the overrides below use this list rather than the one held by
     * ArrayAdapter.
     */
    private val items: MutableList<StorageUsageInfo> = ArrayList()
    private var viewResource = R.layout.list_item_storage
    private var dropDownResource = R.layout.list_item_storage_dropdown

    /**
     * A new layout applies only to views inflated afterwards, because recycled views are rebound
     * without being inflated again.
     */
    fun setViewResource(resource: Int) {
        viewResource = resource
    }

    fun setDropDownResource(resource: Int) {
        dropDownResource = resource
    }

    override fun getItem(position: Int): StorageUsageInfo {
        return items[position]
    }

    override fun addAll(collection: Collection<StorageUsageInfo>) {
        items += collection
    }

    override fun addAll(vararg newItems: StorageUsageInfo) {
        items += newItems
    }

    /**
     * A null item is dropped silently instead of being added.
     */
    override fun add(path: StorageUsageInfo?) {
        path?.let {
            items += it
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view already carries its StorageHolder tag, so only new views are inflated.
        val view = convertView ?: createView(parent)
        bindView(view, items[position])
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createDropDownView(parent)
        bindView(view, items[position])
        return view
    }

    /**
     * Writes the same field as setDropDownResource, so either call picks the drop-down layout.
     */
    override fun setDropDownViewResource(@LayoutRes resource: Int) {
        this.dropDownResource = resource
    }

    override fun clear() {
        items.clear()
    }

    private fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewResource, parent, false)
            .apply {
                tag = StorageHolder(this)
            }
    }

    private fun createDropDownView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(dropDownResource, parent, false)
            .apply {
                tag = StorageHolder(this)
            }
    }

    private fun bindView(view: View, storageUsageInfo: StorageUsageInfo) {
        // Assumes the view came from createView or createDropDownView; any other tag makes this
        // cast throw ClassCastException.
        val holder = view.tag as StorageHolder
        holder.text1.text = getLabelForPath(storageUsageInfo)
        // Layouts without text2 show only the label.
        holder.text2?.apply {
            val count = storageUsageInfo.packageCount
            val appUsage = FormatBytesKt.formatBytes(storageUsageInfo.appBytes)
            val dataUsage = FormatBytesKt.formatBytes(storageUsageInfo.dataBytes)
            val totalUsage = FormatBytesKt.formatBytes(storageUsageInfo.totalBytes)

            // count picks the plural form and is also the first format argument, followed by the
            // app, data and total sizes.
            text = this@StoragesAdapter.context.resources.getQuantityString(
                R.plurals.settings_storage_usage_android,
                count,
                count,
                appUsage,
                dataUsage,
                totalUsage)
        }
    }

    fun getItemAt(position: Int): StorageUsageInfo = items[position]

    /**
     * Returns the backing list itself, so later add or clear calls are visible through it.
     */
    fun getItems(): List<StorageUsageInfo> {
        return items
    }

    private fun getLabelForPath(storageUsageInfo: StorageUsageInfo): CharSequence {
        return when (storageUsageInfo.storage.type) {
            StorageType.INTERNAL -> context.getString(R.string.settings_storage_type_internal_android)
            StorageType.EXTERNAL -> {
                val storage = storageUsageInfo.storage
                val externalStorages = items.filter {
                    it.storage.type == StorageType.EXTERNAL
                }
                    .map { it.storage }
                // Numbers external storages from 1 in list order, skipping internal ones: for
                // items [internal, A, B], B gets 2. indexOf uses equality, so equal storages share
                // the first one's number.
                val storageIndex = externalStorages.indexOf(storage) + 1

                if (storageUsageInfo.isAvailable) {
                    context.resources.getString(R.string.settings_storage_type_external_android, storageIndex)
                } else {
                    // The unavailable string is parsed as HTML, so its markup renders as styling.
                    Html.fromHtml(context.resources.getString(R.string.settings_storage_type_external_unavailable_android, storageIndex))
                }
            }
        }
    }

    class StorageHolder(val view: View) {
        /**
         * text1 is required: a layout without it throws when the holder is built.
         */
        val text1: TextView = view.findViewById(R.id.text1)!!
        val text2: TextView? = view.findViewById(R.id.text2)
    }
}
