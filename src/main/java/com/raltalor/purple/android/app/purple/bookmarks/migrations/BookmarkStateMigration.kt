/*
 * Moves bookmark state from a separate key/value table into one MessagePack blob per bookmark
 * while upgrading the database from version 20 to 21. migrate rebuilds the bookmarks table with a
 * state column and copies the old rows across. It then reads each bookmark's states rows, decodes
 * each value into a Bundle, reshapes the Bundles with convertStructure and packs the result with
 * convertToStorytellingStateBytes. Nested maps are packed by serializeMap, which recurses and
 * embeds each level as a MessagePack extension payload.
 */
package com.raltalor.purple.android.app.purple.bookmarks.migrations

import android.content.ContentValues
import android.os.Bundle
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.commons.util.AndroidUtils
import mu.KLogging
import org.msgpack.core.MessagePack
import java.io.ByteArrayOutputStream
import java.util.HashMap

/**
 * Migration to handle the migration from traditional state (key/value) to
 * entirely packed states.
 */
class BookmarkStateMigration : Migration(20, 21) {

    companion object : KLogging()

    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Foreign key checks stay off while the table is renamed and rebuilt; the finally
            // block turns them back on even if a step throws.
            db.execSQL("PRAGMA foreign_keys=OFF;")

            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old2;")

            db.execSQL(
                """create table bookmarks
(
	content_id VARCHAR,
	content_name VARCHAR,
	id INTEGER
		primary key,
	note VARCHAR,
	page INTEGER,
	page_label VARCHAR,
	presenter VARCHAR,
	section VARCHAR,
	state BLOB,
	thumbnail_path VARCHAR,
	title VARCHAR
)"""
            )

            // Only the listed columns are copied, so presenter and state start as null in every
            // row; state is filled per bookmark below.
            db.execSQL(
                """
                INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`)
                SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`
                FROM bookmarks_old2;
                """
            )

            // The outer cursor walks the new table, and a nested query on the same database reads
            // each bookmark's rows from states.
            db.query("SELECT * FROM bookmarks", arrayOf<String>()).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(cursor.getColumnIndex("id"))
                    // A failure for one bookmark is logged at trace level and skipped, so that row
                    // keeps a null state and the loop moves on to the next bookmark.
                    try {
                        db.query(
                            "SELECT * FROM states WHERE `bookmark_id` = ?",
                            arrayOf(id)
                        ).use { cursor ->
                            val bookmarkStates = HashMap<String, Bundle>()
                            while (cursor.moveToNext()) {
                                val stateName = cursor.getString(cursor.getColumnIndex("state_name"))
                                val stateValue = cursor.getString(cursor.getColumnIndex("state_value"))
                                // If two rows share a state_name, the later one overwrites the
                                // earlier in the map.
                                bookmarkStates[stateName] = AndroidUtils.decodeBundle(stateValue)
                            }

                            val convertedStructure = convertStructure(bookmarkStates)
                            val storytellingStateBytes =
                                convertToStorytellingStateBytes(convertedStructure)

                            val contentValues = ContentValues().apply {
                                put("state", storytellingStateBytes)
                            }
                            // The debug message is logged only when exactly one row was changed.
                            if (db.update("bookmarks", 5, contentValues, "`id` = ?", arrayOf(id)) == 1) {
                                logger.debug { "Migrated bookmark with id $id" }
                            }
                        }
                    } catch (e: Exception) {
                        logger.trace(e) { "Could not migrate state for bookmark with id $id" }
                    }
                }
            }
        } catch (e: android.database.SQLException) {
            // Both SQL exception types are rethrown unchecked so the upgrade fails instead of
            // continuing.
            throw RuntimeException(e)
        } catch (e: java.sql.SQLException) {
            throw RuntimeException(e)
        } finally {
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }

    /**
     * Produces at most two top-level entries: STATE_CURRENT_PAGE from the magazine state, and
     * STATE_ENGINE holding one inner map per engine key.
     */
    private fun convertStructure(bookmarkStates: Map<String, Bundle>): Map<String, Any> {
        val resultMap = HashMap<String, Any>()
        val engineMap = HashMap<String, Any>()
        bookmarkStates.forEach { (key, value) ->
            if (key == "pkState:Magazine") {
                value.keySet()
                    .filter { it == "pkState:Magazine:currentPage" }
                    .forEach { resultMap["STATE_CURRENT_PAGE"] = value.getInt(it) }
            } else {
                // Stripping the suffix makes "page3_zoomer" and "page3" feed the same inner map.
                // getOrCreateStateMap returns the map already stored for that key, so their
                // entries merge.
                val realKey = if (key.endsWith("_zoomer")) {
                    key.substring(0, key.length - "_zoomer".length)
                } else {
                    key
                }
                val keyMap = engineMap.getOrCreateStateMap(realKey)
                value.keySet().forEach {
                    // Null values are skipped, and any key other than the four listed is dropped.
                    val stateValue = value.get(it) ?: return@forEach
                    when (it) {
                        "stState:StageView:currentScene" -> keyMap["currentScene"] = stateValue
                        "stState:Zoomer:customScale" -> keyMap["customScale"] = stateValue
                        "stState:Zoomer:relativeX" -> keyMap["scrollX"] = stateValue
                        "stState:Zoomer:relativeY" -> keyMap["scrollY"] = stateValue
                    }
                }
                engineMap[realKey] = keyMap
            }
        }
        // When there are no engine entries, STATE_ENGINE is left out rather than stored empty.
        if (engineMap.isNotEmpty()) {
            resultMap["STATE_ENGINE"] = engineMap
        }

        return resultMap
    }

    private fun Map<String, Any>.getOrCreateStateMap(stateKey: String): MutableMap<String, Any> =
        (this[stateKey] as? MutableMap<String, Any>) ?: HashMap()

    /**
     * Writes alternating key and value items with no enclosing map header; a value of any type
     * other than String, Int or Map is skipped along with its key. For example,
     * {STATE_CURRENT_PAGE=4} becomes the string "STATE_CURRENT_PAGE" followed by the integer 4. An
     * empty map yields an empty array.
     */
    private fun convertToStorytellingStateBytes(map: Map<String, Any>): ByteArray {
        val outputStream = ByteArrayOutputStream()
        MessagePack.newDefaultPacker(outputStream).use { packer ->
            map.forEach { (key, value) ->
                if (value is String) {
                    packer.packString(key)
                    packer.packString(value.toString())
                } else if (value is Int) {
                    packer.packString(key)
                    packer.packLong(value.toLong())
                } else if (value is Map<*, *>) {
                    packer.packString(key)
                    val data = serializeMap(value as Map<String, Any>)
                    // The nested map is packed into its own byte array first so that its length is
                    // known for the extension header.
                    packer.packExtensionTypeHeader(66.toByte(), data.size)
                    packer.writePayload(data)
                }
            }
        }
        // use closes the packer, which flushes its buffer into the stream before the bytes are
        // read.
        return outputStream.toByteArray()
    }

    /**
     * Uses the same flat key/value layout as the top level but accepts more value types. A Map
     * value recurses, so each nesting level becomes an extension payload inside its parent.
     */
    private fun serializeMap(map: Map<String, Any>): ByteArray {
        val outputStream = ByteArrayOutputStream()
        MessagePack.newDefaultPacker(outputStream).use { packer ->
            map.forEach { (key, value) ->
                when (value) {
                    is Int -> {
                        packer.packString(key)
                        packer.packLong(value.toLong())
                    }
                    is Long -> {
                        packer.packString(key)
                        packer.packLong(value)
                    }
                    is Float -> {
                        packer.packString(key)
                        packer.packFloat(value)
                    }
                    is Double -> {
                        packer.packString(key)
                        packer.packDouble(value)
                    }
                    is String -> {
                        packer.packString(key)
                        packer.packString(value)
                    }
                    is Boolean -> {
                        packer.packString(key)
                        packer.packBoolean(value)
                    }
                    is Map<*, *> -> {
                        packer.packString(key)
                        val data = serializeMap(value as Map<String, Any>)
                        packer.packExtensionTypeHeader(66.toByte(), data.size)
                        packer.writePayload(data)
                    }
                }
            }
        }
        return outputStream.toByteArray()
    }
}
