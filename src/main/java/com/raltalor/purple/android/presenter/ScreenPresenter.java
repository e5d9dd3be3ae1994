/*
 * A NavigationHost that also hands out a PresenterFacade.
 */
package com.raltalor.purple.android.presenter;

import com.raltalor.purple.android.app.NavigationHost;

public interface ScreenPresenter extends NavigationHost {

    PresenterFacade getPresenterFacade();

}
