package com.raltalor.purple.android.content.manager

import org.json.JSONObject

/**
 * A lambda function which returns a string containing a message about
 * migrating a [jsonObject] to the database.
 */
internal class MigrateObjectMessage(private val jsonObject: JSONObject) : () -> String {

    /** Produce a message about [jsonObject] being migrated to the database. */
    override fun invoke(): String {
        // Embeds the whole object as compact JSON, so the message grows with the object's content.
        return "Migrate $jsonObject to database"
    }
}
