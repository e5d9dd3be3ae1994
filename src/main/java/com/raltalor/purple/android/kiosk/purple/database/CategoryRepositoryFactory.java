/*
 * Dagger factory that builds a KioskContentRepository around the KioskDatabase from the injected
 * provider. get delegates to createCategoryRepository, which asks the provider for the database on
 * every call, so each call returns a new repository.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryRepositoryFactory implements Factory {
    private final Provider<KioskDatabase> databaseProvider;

    @Override
    public Object get() {
        return createCategoryRepository();
    }

    public CategoryRepositoryFactory(Provider<KioskDatabase> provider) {
        this.databaseProvider = provider;
    }

    public KioskContentRepository createCategoryRepository() {
        return new KioskContentRepository(this.databaseProvider.get());
    }

    public static CategoryRepositoryFactory create(Provider<KioskDatabase> provider) {
        return new CategoryRepositoryFactory(provider);
    }
}
