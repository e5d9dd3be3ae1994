/*
 * Wraps a table name in backticks; a null name becomes the quoted word null.
 */
package com.raltalor.purple.android.kiosk.purple.database

internal object TableNameQuoter : Function1<String?, String> {
    override fun invoke(tableName: String?) = "`$tableName`"
}
