/*
 * Lists the available presenters and looks one up by a type string.
 */
package com.raltalor.purple.android.presenter;

import java.util.List;

public interface PresenterRegistry {

    List<BasePresenter> getPresenters();

    BasePresenter getPresenter(String presenterType);

    String getId();
}
