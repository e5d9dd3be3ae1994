/*
 * Declares a single accessor for reaching an existing PresenterComponent.
 */
package com.raltalor.purple.android.presenter.storytelling;

interface HasPresenterComponent {
    PresenterComponent presenterComponent();
}
