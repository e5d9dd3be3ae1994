/*
 * Wraps an index name in backticks; a null name becomes the quoted word null.
 */
package com.raltalor.purple.android.kiosk.purple.database

internal object IndexNameQuoter : Function1<String?, String> {
    override fun invoke(indexName: String?) = "`$indexName`"
}
