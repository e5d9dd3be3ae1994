package com.raltalor.purple.android.kiosk.purple.database;

import androidx.room.RoomDatabase;

/**
 * The Room database {@code kiosk.db} holding the kiosk catalog (version 16; implemented by {@link KioskDatabase_Impl}).
 */
public abstract class KioskDatabase extends RoomDatabase {

    /**
     * Returns the categories DAO, whose implementation Room generates.
     */
    public abstract CategoryDataSource getKioskDao();
}
