/*
 * Shows one publication's articles in a vertical staggered grid whose column count and text scale
 * follow the screen width. newInstance puts the publication id, a portrait and a landscape
 * ChannelConfig, and the first-channel flag into the arguments. performInjection then builds a
 * module around this fragment, and the module reads those arguments to create the adapter.
 * onViewCreated attaches the adapter, applies the layout and registers for kiosk events.
 * onIssueLoaded looks up this fragment's publication in each new catalog and hands it to the
 * adapter. onDestroyView undoes the registration and the adapter binding.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskChannelFragment extends PurpleKioskBaseFragment implements KioskManager.KioskListener {

    private static final Logger log = LoggerFactory.getLogger(KioskChannelFragment.class);

    private static final String ARG_PUBLICATION_ID = "ARG_PUBLICATION_ID";
    private static final String ARG_CHANNEL_CONFIG_PORTRAIT = "ARG_CHANNEL_CONFIG_PORTRAIT";
    private static final String ARG_CHANNEL_CONFIG_LANDSCAPE = "ARG_CHANNEL_CONFIG_LANDSCAPE";
    /**
     * KioskChannelFragmentModule reads this key as a literal string, so renaming it here means
     * changing it there too.
     */
    private static final String ARGS_IS_FIRST_CHANNEL = "ARGS_IS_FIRST_CHANNEL";

    /**
     * Package-private so KioskChannelFragmentMembersInjector can assign it. It is filled during
     * injection, before onViewCreated uses it.
     */
    ChannelArticlesAdapter adapter;

    KioskSyncManager kioskEventBus;

    /**
     * Both orientation configs are stored up front so that getChannelConfig can switch between
     * them on rotation without the ViewState.
     */
    public static KioskChannelFragment newInstance(final Publication channel,
                                                   final ViewState channelViewState,
                                                   final boolean isFirstChannel) {
        final KioskChannelFragment fragment = new KioskChannelFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_PUBLICATION_ID, channel.getId());
        arguments.putParcelable(ARG_CHANNEL_CONFIG_PORTRAIT, channelViewState.getPortraitConfig());
        arguments.putParcelable(ARG_CHANNEL_CONFIG_LANDSCAPE, channelViewState.getLandscapeConfig());
        arguments.putBoolean(ARGS_IS_FIRST_CHANNEL, isFirstChannel);
        fragment.setArguments(arguments);
        return fragment;
    }

    private TwoWayView recyclerView;

    @Override
    protected void performInjection(final PurpleKioskContextActivityComponent component) {
        // Passes this fragment into the module so the adapter can be built from this fragment's
        // arguments. Those arguments must therefore already be set, as newInstance does.
        component.kioskChannelFragmentComponentBuilder()
                .kioskChannelFragmentModule(new KioskChannelFragmentModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (TwoWayView) view.findViewById(R.id.recylcer_channel_articles);
        recyclerView.setAdapter(adapter);
        // Must come after recyclerView is assigned, because updateLayout sets its layout manager.
        updateLayout(getResources().getConfiguration());
        // Registration is tied to the view lifecycle and is undone in onDestroyView, so catalog
        // updates reach the adapter only while the grid exists.
        kioskEventBus.addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        kioskEventBus.removeListener(this);
        if(adapter != null) {
            // Lets the adapter free its own resources before it is detached from the grid.
            adapter.release();
        }
        if(recyclerView != null) {
            // A failure while detaching is only logged, so the rest of teardown still runs.
            try {
                recyclerView.setAdapter(null);
            } catch (Exception e) {
                log.warn("Error during removing of Adapter: {}", e.getMessage());
            }
            recyclerView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columns and text scale for the new width and orientation.
        updateLayout(newConfig);
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onIssueLoaded(Bundle2 catalog, boolean indexHasUpdate) {
        // If the catalog does not contain this publication id, nothing happens and the adapter
        // keeps its previous publication.
        final Publication publication = IssueUtils.findIssuePublication(catalog, getArguments().getString(ARG_PUBLICATION_ID));
        if (publication != null) {
            adapter.setPublication(publication);
        }
    }

    @Override
    public void onError(KioskManager.ErrorType errorType, Exception exception, Bundle2 catalog, boolean indexHasUpdate) {

    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    /**
     * Example: cellWidth 300 with screenWidthDp 800 and dynamicColumns gives columnCount max(1,
     * 800/300) = 2 and textScale 800/(300*2) ≈ 1.33. Without dynamicColumns it gives 1 column and
     * textScale 800/300 ≈ 2.67.
     */
    private void updateLayout(final Configuration configuration) {
        final ChannelConfig channelConfig = getChannelConfig(configuration);
        final int columnCount = calculateColumnCount(configuration, channelConfig);
        final float textScale = calculateCellWidth(configuration, channelConfig, columnCount);
        adapter.setChannelLayout(channelConfig, textScale, columnCount);
        // A new layout manager is created each time because the column count is fixed when it is
        // constructed.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, columnCount, 1));
        // Rebinds every visible cell so the view holders apply the new config, scale and column
        // count.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only ORIENTATION_LANDSCAPE selects the landscape config; portrait and undefined both use the
     * portrait one. Guava's checkNotNull throws NullPointerException if that argument is missing.
     */
    private ChannelConfig getChannelConfig(final Configuration configuration) {
        final int orientation = configuration.orientation;
        final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        final ChannelConfig channelConfig =
                com.google.common.base.Preconditions.checkNotNull(getArguments()
                        .getParcelable(
                                isLandscape ? ARG_CHANNEL_CONFIG_LANDSCAPE : ARG_CHANNEL_CONFIG_PORTRAIT));
        return channelConfig;
    }

    /**
     * Integer division rounds down, and the minimum of 1 covers screens narrower than one cell,
     * for example 250/300 = 0 becomes 1. cellWidth must not be zero when dynamicColumns is set, or
     * the division throws ArithmeticException.
     */
    private int calculateColumnCount(final Configuration configuration, final ChannelConfig channelConfig) {
        if (channelConfig.dynamicColumns) {
            final int width = configuration.screenWidthDp;
            final int minColumns = 1;
            final int topArticleSpan = channelConfig.topArticleSpan;
            return Math.max(minColumns, width / channelConfig.cellWidth);
        }
        return 1;
    }

    /**
     * Returns a text scale, not a width: the screen width divided by the combined width of all
     * cells. A value above 1 means the cells are stretched wider than cellWidth.
     */
    private float calculateCellWidth(final Configuration configuration, final ChannelConfig channelConfig, final int columnCount) {
        return (float) configuration.screenWidthDp / (float)(channelConfig.cellWidth * columnCount);
    }

}
