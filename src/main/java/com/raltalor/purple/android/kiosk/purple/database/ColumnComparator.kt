/*
 * Orders column definitions by ascending primaryKeyPosition, so sorting a list of them puts lower
 * positions first.
 */
package com.raltalor.purple.android.kiosk.purple.database

import com.raltalor.purple.android.kiosk.purple.database.DatabaseMigration.ColumnDefinition

internal object ColumnComparator : java.util.Comparator<ColumnDefinition> {
    override fun compare(first: ColumnDefinition, second: ColumnDefinition) =
        first.primaryKeyPosition.compareTo(second.primaryKeyPosition)
}
