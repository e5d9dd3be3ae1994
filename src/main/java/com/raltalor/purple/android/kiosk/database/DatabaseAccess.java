/*
 * Contract for reading Bundle2 records from a SQLite database as RxJava streams: getAll and
 * getById emit a single bundle each, query runs an action against the database, and transaction
 * maps cursor rows to a result.
 */
package com.raltalor.purple.android.kiosk.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface DatabaseAccess {

    <T> T transaction(Function<SupportSQLiteDatabase, Cursor> upstream, Function<ContentValues, T> downstream) throws Exception;

    Single<Bundle2> getAll();

    Single<Bundle2> getById(final int bundleId);

    <T> Observable<T> query(final Function<SupportSQLiteDatabase, T> action);

}
