package com.raltalor.purple.android.app

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs two lists by a unique id of their items; items with the same id are the same and equal items have equal contents.
 */
abstract class UniqueIdDiffUtilCallback<T>(private val oldItems: List<T>, private val newItems: List<T>) : DiffUtil.Callback() {

    abstract fun getUniqueId(item: T): String

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * Ids are only compared, so getUniqueId must give the same id for the same item in both lists.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        getUniqueId(oldItems[oldItemPosition]) == getUniqueId(newItems[newItemPosition])

    /**
     * Relies on equals(). Items without their own equals compare by identity, so every rebuilt
     * item counts as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
