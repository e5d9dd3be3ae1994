/*
 * Loads every row of the categories table as Category objects through Room. The work is wrapped in
 * an RxJava Single, so the query runs only when the Single is subscribed. getCategories acquires
 * the query statement first, and the callable then runs it, maps each cursor row and closes the
 * cursor. The callable's finalize releases the statement.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomCategoryDataSource extends CategoryDataSource {
    private final RoomDatabase database;

    public RoomCategoryDataSource(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Single<List<Category>> getCategories() {
        // The second argument is 0 because the query has no bind parameters.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM categories", 0);
        return Single.fromCallable(new Callable<List<Category>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<Category> call() throws Exception {
                Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    // Each index lookup throws if the column is missing, so a table without one of
                    // these four columns fails the Single instead of producing partial objects.
                    int identifierIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
                    int parentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
                    // The list is sized to the cursor's row count. An empty table gives an empty
                    // list, not an error.
                    List<Category> categories = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Category category = new Category();
                        category.setIdentifier(cursor.getString(identifierIndex));
                        category.setName(cursor.getString(nameIndex));
                        category.setThumbnailUrl(cursor.getString(thumbnailUrlIndex));
                        category.setParentId(cursor.getString(parentIdIndex));
                        categories.add(category);
                    }
                    return categories;
                } finally {
                    cursor.close();
                }
            }
        });
    }
}
