package com.raltalor.purple.android.kiosk.purple.model;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import mu.KLogging;

/**
 * Converter to serialize or deserialize a {@code Set<String>} to a valid JSON array string and vice
 * versa. The returned string is without spaces and line breaks but quoted properly.
 */
public final class StringSetConverter {

    /**
     * Converts a {@code Set<String>} to a valid JSON array string.
     *
     * @param strings the string set or null
     * @return a JSON array string or null
     */
    public String fromStringSet(Set<String> strings) {
        // Null in, null out. toStringSet, by contrast, turns null into an empty set.
        if (strings == null) {
            return null;
        }
        final StringWriter stringWriter = new StringWriter();
        final JsonWriter jsonWriter = new JsonWriter(stringWriter);
        Throwable cause = null;
        try {
            try {
                // Elements are written in the set's iteration order, and a null element is written
                // as JSON null.
                jsonWriter.beginArray();
                for (String entry : strings) {
                    jsonWriter.value(entry);
                }
                jsonWriter.endArray();
                jsonWriter.close();
            } catch (IOException ioException) {
                // An IOException is logged, not thrown. The method then returns whatever the
                // writer holds at that point.
                Companion.getLogger().error(ioException, WriteErrorMessage.INSTANCE);
            }
        } catch (Throwable throwable) {
            cause = throwable;
            throw throwable;
        } finally {
            // closes the writer in any case, keeping a failure of the block as the primary exception
            CloseableKt.closeFinally(jsonWriter, cause);
        }
        // StringWriter needs no closing, so its buffer is read after the JSON writer is closed.
        return stringWriter.toString();
    }

    /**
     * Converts a valid JSON array string to a {@code Set<String>}.
     *
     * @param string the JSON array or null
     * @return the string set, empty if {@code string} is null
     */
    public Set<String> toStringSet(String string) {
        if (string == null) {
            // Null gives Kotlin's read-only empty set, not a new HashSet, so callers must not add
            // to it.
            return SetsKt.emptySet();
        }
        // Duplicate entries in the array collapse into one element.
        final Set<String> strings = new HashSet<>();
        final JsonReader jsonReader = new JsonReader(new StringReader(string));
        Throwable cause = null;
        try {
            try {
                // A top-level value other than an array throws IllegalStateException, which
                // propagates. Malformed text raises an IOException, which is logged and leaves the
                // entries read so far.
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    // nextString also accepts numbers and returns their text. A JSON null or a
                    // nested value throws IllegalStateException, which is not caught here.
                    final String current = jsonReader.nextString();
                    strings.add(current);
                }
                jsonReader.endArray();
            } catch (IOException e) {
                Companion.getLogger().error(e, ReadErrorMessage.INSTANCE);
            }
        } catch (Throwable throwable) {
            cause = throwable;
            throw throwable;
        } finally {
            // closes the reader in any case, keeping a failure of the block as the primary exception
            CloseableKt.closeFinally(jsonReader, cause);
        }
        return strings;
    }

    /**
     * The companion supplies the logger through KLogging.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion extends KLogging {
        private Companion() {
        }
    }
}
