/*
 * Clickable text span that, when tapped, opens its URL in a custom tab through
 * ActivityUtils.openCustomTab, using the activity given at construction and no extra intent flags.
 */
package com.raltalor.purple.android.commons.text.style;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.raltalor.purple.android.commons.util.ActivityUtils;

public class LinkSpan extends ClickableSpan {

    private final String url;

    private final Activity activity;

    public LinkSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ActivityUtils.openCustomTab(activity, url);
    }
}
