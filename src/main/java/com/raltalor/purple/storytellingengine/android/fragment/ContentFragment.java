/*
 * Base fragment that reads a content URI string from the hosting activity's intent extra
 * "contentUri" in onCreate. If the intent has no extras or no string under that key, the field
 * stays null. It also inherits LifecycleFragment's listener notifications.
 */
package com.raltalor.purple.storytellingengine.android.fragment;

import android.app.Activity;
import android.os.Bundle;

public abstract class ContentFragment extends LifecycleFragment {

    protected String contentUri;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity.getIntent().getExtras() != null) {
            contentUri = activity.getIntent().getStringExtra("contentUri");
        }
    }
}
