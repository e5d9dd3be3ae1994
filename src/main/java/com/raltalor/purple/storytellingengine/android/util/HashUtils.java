/*
 * Hashes a string's UTF-8 bytes with MD5 using an okio Buffer and returns the digest as 32
 * lowercase hex characters.
 */
package com.raltalor.purple.storytellingengine.android.util;

import okio.Buffer;

public final class HashUtils {

    private HashUtils() {
        super();
    }

    public static String md5Hex(final String text) {
        try (final Buffer buffer = new Buffer()) {
            buffer.writeUtf8(text);
            return buffer.md5().hex();
        }
    }
}
