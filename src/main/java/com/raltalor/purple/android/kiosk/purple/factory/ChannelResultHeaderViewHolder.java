/*
 * Shows the fixed header row above channel search results; its title is set once in the
 * constructor from the navigation menu entry for the kiosk feed link, falling back to a string
 * resource.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import android.view.View;
import android.widget.TextView;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.R;

public final class ChannelResultHeaderViewHolder extends DisplayableSearchResultHolder<ChannelResultHeader> {

    private final TextView pageTitleTextView;

    public ChannelResultHeaderViewHolder(View view, NavigationRepository appMenuManager) {
        super(view);
        TextView textView = view.findViewById(R.id.txt_page_title);
        pageTitleTextView = textView;

        AppMenuEntry menuEntry = appMenuManager.findItem("purple://kiosk/feed/open");
        // A null lookup falls back to the bundled newsfeed string.
        if (menuEntry == null) {
            pageTitleTextView.setText(R.string.newsfeed);
        } else {
            pageTitleTextView.setText(menuEntry.getTitle());
        }
    }

    /**
     * Nothing to bind per item because the title is fixed at construction.
     */
    @Override
    public void display(ChannelResultHeader result) {
    }

    @Override
    public void recycle() {
    }
}
