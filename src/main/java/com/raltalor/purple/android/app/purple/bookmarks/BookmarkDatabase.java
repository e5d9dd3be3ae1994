/*
 * Abstract Room database whose one declared accessor supplies the bookmark DAO; its nested
 * Companion has no members.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import androidx.room.RoomDatabase;

public abstract class BookmarkDatabase
extends RoomDatabase {
    public static final Companion Companion = new Companion();

    public abstract BookmarkDao bookmarkDao();

    public static final class Companion {
        private Companion() {
        }
    }

}
