/*
 * Filters each text change character by character. Letters are judged by
 * Character.isLetterOrDigit, so letters and digits of any script pass, not only ASCII ones.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptioncodes;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only letters, digits and dashes into a subscription code. */
class SubscriptionCodeInputFilter implements InputFilter {

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        final StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            final char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '-') {
                kept.append(c);
            }
        }
        // Null keeps the change as typed; otherwise the shortened text replaces it. For example,
        // pasting "AB 12" inserts "AB12".
        return kept.length() == end - start ? null : kept;
    }
}
