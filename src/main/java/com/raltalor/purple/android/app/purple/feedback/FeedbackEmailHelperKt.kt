package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONArray

/**
 * Each iteration builds a fresh iterator, so the sequence can be walked more than once.
 */
fun JSONArray.asSequence(): Sequence<String> = Sequence { JsonArrayStringIterator(this) }

// Walks the array by index; every element is expected to be a non-null String.
private class JsonArrayStringIterator(private val array: JSONArray) : Iterator<String> {

    /**
     * An empty array gives IntRange(0, -1), which is empty, so nothing is read.
     */
    val it: IntIterator = IntRange(0, array.length() - 1).iterator()

    override fun hasNext(): Boolean = it.hasNext()

    override fun next(): String = array.get(it.nextInt()) as String
}
