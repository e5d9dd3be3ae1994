/*
 * Rx predicate that lets a URL pass only when it is neither null nor empty; the private
 * constructor leaves INSTANCE as the one shared filter.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;

/** Lets only configured (non-empty) web URLs pass. */
public final class LoginUrlFilters implements Predicate<String> {

    public static final LoginUrlFilters INSTANCE = new LoginUrlFilters();

    private LoginUrlFilters() {
    }

    @Override
    public boolean test(final String url) {
        return !TextUtils.isEmpty(url);
    }
}
