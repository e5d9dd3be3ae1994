/*
 * Wraps a column name in backticks to quote it as an SQL identifier.
 */
package com.raltalor.purple.android.kiosk.purple.database

internal object ColumnNameQuoter : Function1<String, String> {
    override fun invoke(columnName: String) = "`$columnName`"
}
