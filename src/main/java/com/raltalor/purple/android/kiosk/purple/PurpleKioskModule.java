/*
 * Module that keeps the activity and fragment manager it was built with, builds a FragmentReplacer
 * from them, and builds a PlaceholderDrawableLoader from a given FontManager. Each call returns a
 * new object.
 */
package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader;

public class PurpleKioskModule {

    private final FragmentActivity activity;

    private final FragmentManager fragmentManager;

    /**
     * Both values are kept for the module's lifetime and shared by every FragmentReplacer it
     * creates.
     */
    public PurpleKioskModule(final FragmentActivity activity, final FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public FragmentReplacer createKioskAdapter() {
        return new FragmentReplacer(
            activity, fragmentManager);
    }

    public PlaceholderDrawableLoader createKioskFeature(
        final FontManager fontManager
    ) {
        return new PlaceholderDrawableLoader(fontManager);
    }
}
