/*
 * Adapts a list of publications into pager pages, one issue fragment per publication, built
 * through the fragment factory. Before setItems is first called the pager has no pages; after
 * that, an empty list yields a single empty-channel page. getItemPosition tells the pager which
 * existing fragments to drop when the list changes between empty and non-empty.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.commons.pager.BaseFragmentPagerAdapter;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PublicationPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<Publication> items = new ArrayList<>();

    private final KioskFragmentFactory fragmentFactory;

    private ViewState pageCallback;

    /**
     * Set by the first setItems call; it separates "not yet loaded" (0 pages) from "loaded but
     * empty" (1 placeholder page).
     */
    private boolean loaded;

    PublicationPagerAdapter(final Fragment parent, final KioskFragmentFactory fragmentFactory) {
        super(parent);
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        if (loaded && items.isEmpty()) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public Fragment getItem(final int position) {
        if (items.isEmpty()) {
            return new EmptyChannelFragment();
        }
        final Publication publication = items.get(position);
        // Only the page at position 0 gets true for the factory's boolean argument.
        return fragmentFactory.createIssueFragment(publication, pageCallback, position == 0);
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager destroy and recreate a page: a placeholder must go once
        // items arrive, and a channel page must go once the list empties.
        boolean shouldFixEmptyChannel = object instanceof EmptyChannelFragment && !items.isEmpty();
        boolean shouldFixChannel = object instanceof KioskChannelFragment && items.isEmpty();
        if (shouldFixEmptyChannel || shouldFixChannel) {
            return POSITION_NONE;
        } else if (object instanceof KioskChannelFragment) {
            final KioskChannelFragment fragment = (KioskChannelFragment) object;
            String publicationId = fragment.getArguments().getString("ARG_PUBLICATION_ID");
            // Any channel fragment whose arguments carry a publication id is reported as changed,
            // so it is rebuilt after each notifyDataSetChanged.
            if (publicationId != null) {
                indexOfPublication(publicationId);
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    public List<Publication> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void setItems(final List<Publication> issues, final ViewState pageCallback) {
        loaded = true;
        this.pageCallback = pageCallback;
        items.clear();
        items.addAll(issues);
        notifyDataSetChanged();
    }

    private int indexOfPublication(final String publicationId) {
        for (int i = 0, size = items.size(); i < size; i++) {
            if (publicationId.equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
