package com.raltalor.purple.android.app.purple;

/**
 * An activity that gives its {@link PurpleActivityComponent} to the fragments and dialogs it hosts.
 */
public interface HasPurpleActivityComponent {

    /**
     * PurpleAppBaseFragment casts its activity to this in onAttach, so every host activity must
     * implement it.
     */
    PurpleActivityComponent getPurpleActivityComponent();
}
