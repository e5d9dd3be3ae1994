package com.raltalor.purple.android.app;

import android.graphics.Typeface;

import java.io.File;

import io.reactivex.Observable;

/**
 * The app's dynamic resources (fonts and data files, locale-aware), kept current from the server.
 */
public interface FontManager {

    /**
     * Notified when an update of the resources succeeded or failed.
     */
    interface FontListener {
        void onResult(boolean fontsUpdate);

        void onError(Exception e);
    }

    File getFontFile(String fontName);

    Observable<File> downloadFont(String fontName);

    boolean isFontAvailable(String fontName);

    Typeface getTypeface(String fontName);

    /**
     * Listeners hear both outcomes of an update: onResult on success, onError on failure.
     */
    void addListener(FontListener listener);
}
