package com.raltalor.purple.android.kiosk.purple.channels;

/**
 * The portrait and landscape layout of a channel: the article grid ({@link ChannelConfig}) and the pager's arrows and
 * indicator ({@link LayoutStyle}).
 */
public class ViewState {

    private final ChannelConfig portraitConfig;
    private final ChannelConfig landscapeConfig;
    private final LayoutStyle portraitStyle;
    private final LayoutStyle landscapeStyle;

    /**
     * Stores the configs and styles by reference, so changes to a ChannelConfig show through every
     * ViewState holding it. ChannelCollector passes one style for both orientations.
     */
    public ViewState(ChannelConfig portraitConfig, ChannelConfig landscapeConfig, LayoutStyle portraitStyle, LayoutStyle landscapeStyle) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
        this.portraitStyle = portraitStyle;
        this.landscapeStyle = landscapeStyle;
    }

    public ChannelConfig getPortraitConfig() {
        return portraitConfig;
    }

    public ChannelConfig getLandscapeConfig() {
        return landscapeConfig;
    }

    public LayoutStyle getPortraitStyle() {
        return portraitStyle;
    }

    public LayoutStyle getLandscapeStyle() {
        return landscapeStyle;
    }
}
