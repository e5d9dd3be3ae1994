/*
 * Rebuilds one SQLite table to a new schema: it reads the old columns, foreign keys and index SQL,
 * creates `__new_<table>`, copies rows with an INSERT … SELECT, drops the old table, renames the
 * new one into its place and recreates the indices. Callers get an instance from alterTable,
 * record changes on it through chained calls such as removeColumn, and then call execute once.
 * Each recorded change is kept in a set or map keyed by lower-cased names, and createNewTable,
 * copyValuesToNewTable and createIndices consult these while they build their SQL. The column list
 * that createNewTable returns is what drives the copy step.
 */
package com.raltalor.purple.android.kiosk.purple.database

import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

/**
 * Changes table schema in a generic way (doesn't change the contents of non-conflicting columns) by creating a new
 * table, copying the old content, replacing the old table and re-creating the indices.
 *
 * In justified cases (where an existing column would have a conflicting schema) old column can be replaced by
 * specifying how to produce column's value using other columns in the same table.
 *
 * If SQLite allows to perform a certain migration using simple SQL statements, maybe it's better to use them because
 * this technique performance is at least linear in rows count.
 */
class DatabaseMigration private constructor(private val tableName: String) {

    /**
     * One column of the new table; valueExpr is an SQL expression over the old table's columns
     * that becomes this column's entry in the copy SELECT, and null leaves the column out of the
     * copy.
     */
    internal class ColumnDefinition(
        internal val name: String,
        internal val type: String,
        internal val isNotNull: Boolean,
        internal val primaryKeyPosition: Int,
        internal val valueExpr: String?
    ) {
        /**
         * Builds the column clause, e.g. name "age", type "INTEGER", notNull → "`age` INTEGER NOT
         * NULL".
         */
        val columnDefinition: String
            get() = '`'.toString() + name + "` " + type + if (isNotNull) " NOT NULL" else ""

        fun changeIsNotNull(newValue: Boolean): ColumnDefinition {
            var newValueExpr = valueExpr
            if (newValue && newValueExpr != null) {
                // When a copied column becomes NOT NULL, old NULLs are replaced with '' for TEXT
                // and 0 otherwise, e.g. "`age`" becomes "coalesce(`age`, 0)", so that the INSERT
                // does not fail on the constraint.
                val defaultValue = if (type.equals("text", ignoreCase = true)) "''" else "0"
                newValueExpr = "coalesce($valueExpr, $defaultValue)"
            }

            return ColumnDefinition(name, type, newValue, primaryKeyPosition, newValueExpr)
        }
    }

    /**
     * Keys are lower-cased with Locale.US and compared against lower-cased table names, so
     * matching ignores case without locale-specific rules such as the Turkish dotless i.
     */
    private val columnsToRemove = HashSet<String>()
    private val columnsToChange = HashMap<String, ColumnDefinition>()
    private val columnsToChangeNullability = HashMap<String, Boolean>()
    private val columnsToAdd = ArrayList<ColumnDefinition>()
    /**
     * When set, this list replaces the primary key derived from column positions.
     */
    private var primaryKeyOverride: List<String>? = null
    private var makeAllNotNull = false
    private val indicesToRemove = HashSet<String>()
    private val indicesToAdd = HashMap<String, String>()
    private val indicesToRename = HashMap<String, String>()

    /**
     * Removes an existing column.
     */
    fun removeColumn(columnName: String): DatabaseMigration {
        // Returns this so that calls can be chained before execute.
        this.columnsToRemove.add(columnName.lowercase(Locale.US))
        return this
    }

    /**
     * Executes the migration.
     */
    fun execute(database: SupportSQLiteDatabase) {
        // The old schema has to be read before anything changes, because it drives the CREATE
        // statement.
        val tableInfo = TableInfo.read(database, tableName)
        // Index SQL is captured now because DROP TABLE also drops the table's indices.
        val indices = readExistingIndices(database, tableName)
        val newColumns = createNewTable(database, tableInfo)
        copyValuesToNewTable(database, newColumns)
        // The copy has already read from the old table, so it can be dropped and the new table can
        // take over its name.
        database.execSQL("DROP TABLE `$tableName`")
        database.execSQL("ALTER TABLE `__new_$tableName` RENAME TO `$tableName`")
        // Indices are created only after the rename, so that their stored SQL, which names the
        // original table, resolves to the new table.
        createIndices(database, indices)
    }

    private fun readExistingIndices(database: SupportSQLiteDatabase, tableName: String): Map<String, String> {
        database.query("SELECT name, sql FROM sqlite_master WHERE type='index' AND tbl_name = ?", arrayOf<Any>(tableName)).use { cursor ->
            if (cursor.count == 0) {
                return emptyMap()
            }

            val indices = LinkedHashMap<String, String>(cursor.count)
            while (cursor.moveToNext()) {
                val indexName = cursor.getString(0)
                val indexSql = cursor.getString(1)

                // SQLite creates sqlite_autoindex_* indices for constraints and stores no SQL for
                // them, so they are not collected.
                if (!indexName.startsWith("sqlite_autoindex_")) {
                    if (indexSql == null) {
                        if (indexName.lowercase(Locale.US) in indicesToRemove) {
                            // The index is removed anyway, so its missing SQL definition doesn't matter
                            continue
                        }

                        // Without its SQL a kept index could not be recreated, so the migration
                        // stops before any table is changed.
                        throw UnsupportedOperationException("Could not get index sql for $indexName")
                    }

                    indices[indexName] = indexSql
                }
            }

            return indices
        }
    }

    private fun createNewTable(database: SupportSQLiteDatabase, existingTableInfo: TableInfo): List<ColumnDefinition> {
        val newTableColumns = ArrayList<ColumnDefinition>()
        val stringBuilder = StringBuilder()
        stringBuilder.append("CREATE TABLE `__new_").append(tableName).append("` (")
        var first = true

        // Old columns keep their original order; columns listed in columnsToRemove get no clause
        // and are not copied.
        for (column in existingTableInfo.columns.values) {
            if (column.name.lowercase(Locale.US) in columnsToRemove) {
                continue
            }

            if (!first) {
                stringBuilder.append(", ")
            }

            // A column with no recorded change is copied by selecting its own backticked name.
            val newColumn = columnsToChange[column.name.lowercase(Locale.US)] ?: ColumnDefinition(
                column.name,
                column.type,
                column.notNull,
                column.primaryKeyPosition,
                '`'.toString() + column.name + '`'
            )

            val notNull = columnsToChangeNullability[column.name.lowercase(Locale.US)] ?: if (makeAllNotNull) false else null

            val newColumn2 = notNull?.let { !it }?.let { newColumn.changeIsNotNull(it) } ?: newColumn

            stringBuilder.append(newColumn2.columnDefinition)
            newTableColumns.add(newColumn2)

            first = false
        }

        // Added columns come after all kept columns, and their valueExpr decides whether the copy
        // fills them.
        for (column in columnsToAdd) {
            if (!first) {
                stringBuilder.append(", ")
            }

            stringBuilder.append(column.columnDefinition)
            newTableColumns.add(column)

            first = false
        }

        // Example: positions id=1, b=0, c=2 give PRIMARY KEY (`id`,`c`); a position of 0 means the
        // column is not part of the key.
        val primaryKeyColumns = this.primaryKeyOverride ?: newTableColumns.filter { it.primaryKeyPosition != 0 }.sortedWith(
            compareBy { it.primaryKeyPosition }
        ).map { it.name }

        if (primaryKeyColumns.isNotEmpty()) {
            stringBuilder.append(", PRIMARY KEY (")
            stringBuilder.append(primaryKeyColumns.joinToString(",") { "`$it`" })
            stringBuilder.append(')')
        }

        // Foreign keys are carried over unchanged from the old table's info.
        for (foreignKey in existingTableInfo.foreignKeys) {
            val columns = foreignKey.columnNames.joinToString(",") { "`$it`" }
            val referenceTable = foreignKey.referenceTable
            val referenceColumns = foreignKey.referenceColumnNames.joinToString(",") { "`$it`" }
            val onDelete = foreignKey.onDelete
            val onUpdate = foreignKey.onUpdate
            stringBuilder.append(", FOREIGN KEY (").append(columns).append(") REFERENCES ").append(referenceTable).append("(").append(
                referenceColumns
            ).append(") ON DELETE ").append(onDelete).append(" ON UPDATE ").append(onUpdate)
        }

        stringBuilder.append(')')
        database.execSQL(stringBuilder.toString())
        return newTableColumns
    }

    private fun copyValuesToNewTable(database: SupportSQLiteDatabase, columns: List<ColumnDefinition>) {
        val insertedColumnList = StringBuilder()
        val selectedColumnList = StringBuilder()
        var first = true

        insertedColumnList.append("INSERT INTO `__new_").append(tableName).append("`(")

        for (column in columns) {
            // A column with no value expression is left out of both lists, so SQLite gives it its
            // default value or NULL.
            if (column.valueExpr == null) {
                continue
            }

            if (!first) {
                insertedColumnList.append(", ")
                selectedColumnList.append(", ")
            }

            insertedColumnList.append(column.name)
            selectedColumnList.append(column.valueExpr)
            first = false
        }

        // The source is the old table, which still exists under its original name at this point.
        insertedColumnList.append(") SELECT ").append(selectedColumnList).append(" FROM ").append(tableName)
        database.execSQL(insertedColumnList.toString())
    }

    private fun createIndices(database: SupportSQLiteDatabase, indices: Map<String, String>) {
        for ((indexName, indexSql) in indices) {
            if (indexName.lowercase(Locale.US) in indicesToRemove) {
                continue
            }

            // An existing index whose name is also in indicesToAdd is skipped here, because its
            // new SQL is run in the loop below.
            if (indexName.lowercase(Locale.US) in indicesToAdd.keys) {
                continue
            }

            var newIndexSql = indexSql
            val replacementIndexName = indicesToRename[indexName.lowercase(Locale.US)]

            if (replacementIndexName != null) {
                // Only the name after CREATE [UNIQUE] INDEX is replaced, e.g. "CREATE INDEX
                // `idx_a` ON t(a)" renamed to idx_b gives "CREATE INDEX `idx_b` ON t(a)".
                newIndexSql = newIndexSql.replace(
                    "(?i)^(CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)[`']?[_\\w]+[`']?\\b".toRegex(),
                    "$1`" + replacementIndexName + '`'
                )
            }

            database.execSQL(newIndexSql)
        }

        // Added indices run after the kept ones, in the map's iteration order.
        for (indexSql in indicesToAdd.values) {
            database.execSQL(indexSql)
        }
    }

    companion object {
        /**
         * Entry point for a chain such as alterTable("t").removeColumn("x").execute(db).
         */
        fun alterTable(tablename: String): DatabaseMigration {
            return DatabaseMigration(tablename)
        }
    }
}
