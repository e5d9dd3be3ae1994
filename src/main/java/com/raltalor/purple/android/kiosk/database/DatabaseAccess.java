package com.raltalor.purple.android.kiosk.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.h.a.b_2;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;

import io.reactivex.d.h;
import io.reactivex.q;
import io.reactivex.z;

public interface DatabaseAccess {

    <T> T transaction(h<b_2, Cursor> upstream, h<ContentValues, T> downstream) throws Exception;

    z<Bundle2> getAll();

    z<Bundle2> getById(final int bundleId);

    <T> q<T> query(final h<b_2, T> action);

}
