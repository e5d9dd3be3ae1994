package com.raltalor.purple.android.kiosk.purple.database;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;

import io.reactivex.Single;

import java.util.List;

/**
 * Room DAO of the {@code categories} table (implemented by {@link RoomCategoryDataSource}).
 */
public abstract class CategoryDataSource {

    /**
     * Single: emits the category list once per subscription, or an error.
     */
    public abstract Single<List<Category>> getCategories();
}
