package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

/**
 * Holder for rows with no data; a Void item can only be null.
 */
class VoidViewHolder extends BaseViewHolder<Void> {

    @Override
    public void bind(final Void item) {
        // no bindings can be added to a view without content
    }

    VoidViewHolder(final View root) {
        super(root);
    }
}
