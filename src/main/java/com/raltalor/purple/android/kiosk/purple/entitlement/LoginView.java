/*
 * Lets LoginPresenter close the login screen and control its cancel button.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface LoginView extends EntitlementView2 {

    void onCancelRequested();

    void setLoginButtonEnabled(boolean enabled);

    void setCancelButtonVisible(boolean visible);

}
