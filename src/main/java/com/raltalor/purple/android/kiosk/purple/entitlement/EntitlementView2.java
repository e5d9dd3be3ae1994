/*
 * Contract the entitlement presenter drives: setters for form configuration and visibility,
 * logged-in and error display, progress and keyboard control, and accessors for the entered
 * credentials.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface EntitlementView2 {

    void setTextMaxLength(final int textMaxLength);

    void showApiError(final EntitlementApiError apiError);

    void setUsername(final String username);

    void setTextFieldType(final KioskEntitlementTextType textType);

    void setPasswordFieldType(final KioskEntitlementTextType textType);

    void setPasswordMaxLength(final int passwordMaxLength);

    void setSubmitEnabled(final boolean enabled);

    void setInteractive(final boolean interactive);

    void clearInputs();

    void setDescriptionVisible(final boolean visible);

    void setLogoVisible(final boolean visible);

    /**
     * Returns whether the link was opened; the presenter tracks a link event only on true.
     */
    boolean openLink(final String destination);

    void showLoginError();

    void showProgress();

    void hideKeyboard();

    String getUsername();

    String getPassword();

    void hideProgress();

    void setPasswordVisible(final boolean isPasswordVisible);

    /**
     * The three flags map to the register, recovery and more links, in that order.
     */
    void setActionsVisible(final boolean primaryActionVisible, final boolean secondaryActionVisible, final boolean tertiaryActionVisible);

    void showLoggedIn();

    void setLoggedIn(final boolean visible);
}
