package com.raltalor.purple.android.kiosk.purple.channels;

/**
 * The portrait and landscape layout of a channel (its members come with the channel feed).
 */
public class ViewState {
}
