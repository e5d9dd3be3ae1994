/*
 * Builds the shared login and logout screen for entitlement fragments. onViewReady binds the
 * layout's fields, links, button, icon and loading overlay, and the EntitlementView2 methods let a
 * presenter switch between a login form and a logged-in state. User actions go back out through
 * getPresenter2: taps arrive in onClick, the keyboard send action comes from the editor listeners,
 * and the logout confirmation arrives in onDialogResult. View references are set in onViewReady
 * and dropped in onCustomDestroyView, so the view methods only work between those two calls.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.PresenterFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * V is the view type and T a presenter bound to it; subclasses choose both and inherit this whole
 * EntitlementView2 implementation.
 */
public abstract class AbstractEntitlementFragment<V extends EntitlementView2, T extends EntitlementPresenter2<V>> extends
        PresenterFragment<V, T> implements View.OnClickListener, DialogResultListener,
        EntitlementView2 {

    private static final Logger logger = LoggerFactory.getLogger(AbstractEntitlementFragment.class);

    /**
     * One shared empty filter array is used whenever a maximum length of zero or less means no
     * limit, so clearing the filters allocates nothing.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[ 0 ];

    protected View linksContainer;
    protected TextView descriptionView;
    protected EditText usernameField;
    protected EditText passwordField;
    protected TextView registerLinkView;
    protected TextView recoveryLinkView;
    protected TextView moreLinkView;
    protected TextView usernameTextView;
    protected View loadingOverlay;
    protected ImageView iconView;
    protected Button loginButton;

    /**
     * The configuration and navigator are filled in by performInjection from the activity
     * component, not by the constructors.
     */
    protected KioskConfiguration settings;
    protected KioskNavigator kioskController;

    public AbstractEntitlementFragment() {
        super();
    }

    public AbstractEntitlementFragment(boolean usePresenter) {
        super(usePresenter);
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        this.settings = component.configuration();
        this.kioskController = component.kioskNavigator();
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        linksContainer = view.findViewById(R.id.container_entitlement_links);
        descriptionView = view.findViewById(R.id.txt_entitlement_description);

        usernameField = view.findViewById(R.id.edit_username);
        passwordField = view.findViewById(R.id.edit_password);

        registerLinkView = view.findViewById(R.id.txt_entitlement_link_register);
        // OR-ing in the underline flag keeps the paint flags the layout already set and adds the
        // underline on top.
        registerLinkView.setPaintFlags(registerLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        registerLinkView.setOnClickListener(this);

        recoveryLinkView = view.findViewById(R.id.txt_entitlement_link_recovery);
        recoveryLinkView.setPaintFlags(recoveryLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        recoveryLinkView.setOnClickListener(this);

        moreLinkView = view.findViewById(R.id.txt_entitlement_link_more);
        moreLinkView.setPaintFlags(moreLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        moreLinkView.setOnClickListener(this);

        usernameTextView = view.findViewById(R.id.txt_entitlement_username);

        loadingOverlay = view.findViewById(R.id.overlay_loading);

        iconView = view.findViewById(R.id.img_entitlement_icon);
        // The icon the layout set is replaced by the result of tinting it with the kiosk icon
        // foreground color resource.
        final Drawable iconDrawable = iconView.getDrawable();
        final Drawable accentIcon = ColorUtils.tint(getContext(), iconDrawable,
            R.color.kiosk_entitlement_icon_foreground_color);
        iconView.setImageDrawable(accentIcon);

        loginButton = view.findViewById(R.id.btn_entitlement_login_logout);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();

        // Clearing these fields leaves the fragment holding no references to the destroyed views.
        // Click listeners are detached first, so those views no longer point back at this
        // fragment.
        linksContainer = null;
        descriptionView = null;
        usernameField = null;
        passwordField = null;

        if (registerLinkView != null) {
            registerLinkView.setOnClickListener(null);
            registerLinkView = null;
        }
        if (recoveryLinkView != null) {
            recoveryLinkView.setOnClickListener(null);
            recoveryLinkView = null;
        }
        if (moreLinkView != null) {
            moreLinkView.setOnClickListener(null);
            moreLinkView = null;
        }

        usernameTextView = null;

        loadingOverlay = null;
        iconView = null;

        if (loginButton != null) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }
    }

    /**
     * Shows the login form: the login description, no username label, the login button text, and
     * the username field shown via setLoggedIn(true). The password field appears only when the
     * argument is true, so false gives a username-only form.
     */
    @Override
    public void setPasswordVisible(boolean username) {
        showLoginDescription();
        if (null != usernameTextView) {
            usernameTextView.setVisibility(View.GONE);
        }
        loginButton.setText(R.string.entitlement_login);
        setLoggedIn(true);
        setInteractive(username);
    }

    /**
     * Shows the logged-in state: the logout label and the logged-in description. The username
     * label appears only for a non-empty name, and both input fields are hidden through
     * setLoggedIn(false) and setInteractive(false).
     */
    @Override
    public void setUsername(String username) {
        loginButton.setText(R.string.entitlement_logout);
        descriptionView.setText(R.string.entitlement_logged_in_description);
        if (usernameTextView != null) {
            if (!TextUtils.isEmpty(username)) {
                usernameTextView.setText(username);
                usernameTextView.setVisibility(View.VISIBLE);
            } else {
                usernameTextView.setVisibility(View.GONE);
            }
        }
        setLoggedIn(false);
        setInteractive(false);
    }

    protected void showLoginDescription() {
        descriptionView.setText(R.string.entitlement_login_description);
    }

    /**
     * Toggles only the username input field; GONE removes it from the layout instead of leaving
     * empty space.
     */
    @Override
    public void setLoggedIn(final boolean visible) {
        usernameField.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles only the password input field.
     */
    @Override
    public void setInteractive(final boolean visible) {
        passwordField.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        // After onCustomDestroyView nulls the overlay, this does nothing instead of failing.
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSubmitEnabled(final boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    /**
     * Hiding the soft input needs both an attached activity and a view; if either is missing,
     * nothing happens.
     */
    @Override
    public void hideKeyboard() {
        final FragmentActivity activity = getActivity();
        final View view = getView();
        if (activity != null && view != null) {
            ActivityUtils.hideSoftInput(activity, view);
        }
    }

    @Override
    public void showLoggedIn() {
        // The logout dialog targets this fragment so its result can come back through
        // onDialogResult.
        final LogoutDialogFragment dialog = LogoutDialogFragment.newInstance();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), LogoutDialogFragment.TAG);
    }

    @Override
    public void showApiError(EntitlementApiError error) {
        showErrorDialog(error.getLocalizedMessage(getContext()));
    }

    /**
     * API errors and connection failures both use this one dialog with a shared title; when it
     * closes, onDialogResult hides the progress overlay.
     */
    private void showErrorDialog(final String message) {
        final ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.entitlement_error_dialog_title),
            message);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
    }

    @Override
    public void showLoginError() {
        showErrorDialog(getString(R.string.entitlement_error_dialog_message_connection));
    }

    @Override
    public String getUsername() {
        // Returns the field text as typed, untrimmed; an empty field gives an empty string.
        return usernameField.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void setTextFieldType(KioskEntitlementTextType type) {
        // DISABLED leaves the username field's current input type as it is; TEXT turns off
        // suggestions and PASSWORD masks the input.
        switch (type) {
            case DISABLED:
                break;
            case TEXT:
                usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case PASSWORD:
                usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setPasswordFieldType(final KioskEntitlementTextType type) {
        switch (type) {
            case DISABLED:
                // Without a password field, the username field submits the login itself
                passwordField.setVisibility(View.GONE);
                usernameField.setImeOptions(EditorInfo.IME_ACTION_SEND);
                usernameField.setOnEditorActionListener((v, actionId, event) -> onUsernameEditorAction(v, actionId, event));
                break;
            case TEXT:
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case PASSWORD:
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        // The password send listener is attached in every case, including DISABLED, where the
        // field is hidden.
        passwordField.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
    }

    /**
     * Only the send action is handled. An empty username skips the login but still returns true,
     * which consumes the action so the editor does not run its default handling.
     */
    private boolean onUsernameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String username = usernameField.getText().toString();
            if (!username.isEmpty()){
                getPresenter2().login();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the username handler, this starts a login without checking either field for empty
     * text.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            getPresenter2().login();
            return true;
        }
        return false;
    }

    @Override
    public void setLogoVisible(final boolean headerVisible) {
        iconView.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTextMaxLength(final int type) {
        // A positive length installs a single LengthFilter, and zero or less removes all filters.
        // For example, 20 caps the username at 20 characters and 0 leaves it unlimited; either
        // way, any earlier filters are replaced.
        final InputFilter[] filters = type > 0 ? new InputFilter[]{new InputFilter.LengthFilter(type)} : NO_FILTERS;
        usernameField.setFilters(filters);
    }

    @Override
    public void setPasswordMaxLength(final int type) {
        // Same rule as setTextMaxLength, applied to the password field.
        final InputFilter[] filters = type > 0 ? new InputFilter[]{new InputFilter.LengthFilter(type)} : NO_FILTERS;
        passwordField.setFilters(filters);
    }

    @Override
    public void setActionsVisible(final boolean registerLink, final boolean recoveryLink, final boolean moreLink) {
        // When no link is wanted, the whole container is hidden so an empty row takes no space;
        // otherwise each link is shown or removed on its own. For example, (true, false, false)
        // shows the container with only the register link.
        if (registerLink || recoveryLink || moreLink) {
            linksContainer.setVisibility(View.VISIBLE);
            registerLinkView.setVisibility(registerLink ? View.VISIBLE : View.GONE);
            recoveryLinkView.setVisibility(recoveryLink ? View.VISIBLE : View.GONE);
            moreLinkView.setVisibility(moreLink ? View.VISIBLE : View.GONE);
        } else {
            linksContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDescriptionVisible(final boolean visible) {
        descriptionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearInputs() {
        usernameField.setText("");
        passwordField.setText("");
    }

    @Override
    public boolean openLink(final String key) {
        final FragmentActivity activity = getActivity();
        // Passes the key as the link to ActivityUtils.openCustomTab with an empty int array and
        // returns its boolean result.
        return ActivityUtils.openCustomTab(activity, key, new int[0]);
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored while the loading overlay is visible, so repeated taps cannot start
        // another login or tracking call while progress is showing.
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.btn_entitlement_login_logout) {
            getPresenter2().loginIfNeeded();
        } else if (id == R.id.txt_entitlement_link_register) {
            final String title = registerLinkView.getText().toString();
            getPresenter2().trackPrimaryAction(title);
        } else if (id == R.id.txt_entitlement_link_recovery) {
            final String title = recoveryLinkView.getText().toString();
            getPresenter2().trackSecondaryAction(title);
        } else if (id == R.id.txt_entitlement_link_more) {
            final String title = moreLinkView.getText().toString();
            getPresenter2().trackTertiaryAction(title);
        }
    }

    /** The presenter the fragment holds. */
    protected T getPresenter2() {
        return getCurrentPresenter();
    }

    @Override
    public void onDialogResult(DialogFragment dialog, int resultCode) {
        // Only result code -1 from the logout dialog calls logout; any other code keeps the
        // session. Closing an error dialog hides the progress overlay whatever its code.
        if (dialog instanceof LogoutDialogFragment) {
            if (resultCode == -1) {
                getPresenter2().logout();
            }
        } else if (dialog instanceof ErrorDialogFragment) {
            hideProgress();
        }
    }

}
