/*
 * Supplies the page a channel pager shows when it has no publications; the layout is inflated
 * unattached because the fragment framework adds the returned view to the container itself.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.purple.R;

public class EmptyChannelFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_channel, container, false);
    }
}
