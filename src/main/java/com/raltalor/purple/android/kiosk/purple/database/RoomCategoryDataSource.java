package com.raltalor.purple.android.kiosk.purple.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;

import io.reactivex.z;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomCategoryDataSource extends CategoryDataSource {
    private final RoomDatabase database;

    public RoomCategoryDataSource(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public z<List<Category>> getCategories() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM categories", 0);
        return z.c(new Callable<List<Category>>() {
            @Override
            protected void finalize() {
                statement.a();
            }

            @Override
            public List<Category> call() throws Exception {
                Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    int identifierIndex = CursorUtil.a(cursor, "id");
                    int nameIndex = CursorUtil.a(cursor, "name");
                    int thumbnailUrlIndex = CursorUtil.a(cursor, "thumbnail_url");
                    int parentIdIndex = CursorUtil.a(cursor, "parent_id");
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
