/*
 * Login screen for kiosk entitlement, whose cancel and back behaviour depends on a login mode kept
 * in the fragment arguments. newInstance stores the mode, and onCreate reads it back before
 * anything else runs. The cancel button, onCancelRequested and the back key route by mode: pop the
 * back stack, notify a parent EntitlementCallback, or ask the presenter to refresh its UI.
 * Listeners set in onViewReady are removed in onCustomDestroyView.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.presenter.Presenter;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;

import javax.inject.Provider;

public class LoginFragment extends AbstractEntitlementFragment
    implements View.OnKeyListener, LoginView {

    /**
     * The stored value is the LoginMode ordinal, so reordering the enum constants changes which
     * mode saved arguments read back as.
     */
    private static final String KEY_LOGIN_MODE = "loginMode";

    Provider<LoginPresenter> presenterProvider;

    NavigationRepository menuTracker;

    private Button cancelButton;

    private LoginMode loginMode;

    @Override
    public Presenter providePresenter() {
        return getPresenter();
    }

    /**
     * Stores the ordinal rather than the enum; getLoginMode turns it back with values()[ordinal].
     */
    public static LoginFragment newInstance(LoginMode loginMode) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LOGIN_MODE, loginMode.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
        super(true);
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        super.performInjection(component);
        // Builds the entitlement component around an EntitlementModule holding this fragment, then
        // injects this fragment's dependencies.
        component.entitlementComponentBuilder().setKioskEntitlementModule(new EntitlementModule(this)).build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so loginMode is already set for any base-class work done
        // during onCreate.
        loginMode = getLoginMode();
        super.onCreate(savedInstanceState);
    }

    public LoginPresenter getPresenter() {
        // providePresenter delegates here, and each call goes through the provider.
        return presenterProvider.get();
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_entitlement_app_start, container, false);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        // The root view takes key events so onKey can intercept the back key in RELOGIN mode.
        view.setOnKeyListener(this);

        cancelButton = view.findViewById(R.id.btn_entitlement_login_cancel);
        // The layout may lack a cancel button, so every later use of cancelButton checks it for
        // null.
        if (cancelButton != null) {
            cancelButton.setText(R.string.entitlement_cancel);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the login entry in the navigation menu on every resume.
        menuTracker.selectItem("purple://kiosk/entitlement/login/open");
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // Detaches listeners so the destroyed views no longer refer back to this fragment.
        View rootView = getView();
        if (rootView != null) {
            rootView.setOnKeyListener(null);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the loading overlay is shown.
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            return;
        }

        if (v.getId() == R.id.btn_entitlement_login_cancel) {
            ActivityUtils.hideSoftInput(getActivity());
            // MANUAL_LOGIN leaves the screen, APP_START_LOGIN hands control to a parent
            // implementing EntitlementCallback (and does nothing otherwise), RELOGIN stays and
            // only refreshes the presenter's UI.
            switch (loginMode) {
                case MANUAL_LOGIN:
                    getParentFragmentManager().popBackStack();
                    break;
                case APP_START_LOGIN:
                    Fragment parent = getParentFragment();
                    if (parent instanceof EntitlementCallback) {
                        ((EntitlementCallback)parent).onEntitlementChanged();
                    }
                    break;
                case RELOGIN:
                    ((LoginPresenter) getCurrentPresenter()).refreshUi();
                    break;
            }
        } else {
            // Any other view, such as the login button, is handled by the base class.
            super.onClick(v);
        }

    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        // Manual login gets one action bar setup and both other modes share a second; the flags
        // are passed by position.
        if (loginMode == LoginMode.MANUAL_LOGIN) {
            return new ActionBarConfig(true, false, false, null, true, true, true, false);
        } else {
            return new ActionBarConfig(false, false, true, null, false, false, false, false);
        }
    }

    @Override
    protected void showLoginDescription() {
        // RELOGIN explains the automatic logout instead of the default description.
        if (loginMode == LoginMode.RELOGIN) {
            descriptionView.setText(R.string.entitlement_auto_logout_description);
        } else {
            super.showLoginDescription();
        }
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) loginButton.setEnabled(enabled);
    }

    @Override
    public void setCancelButtonVisible(boolean visible) {
        if (cancelButton != null) {
            cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCancelRequested() {
        // Unlike the cancel button, RELOGIN here falls into the else branch and pops the back
        // stack like MANUAL_LOGIN.
        if (loginMode == LoginMode.APP_START_LOGIN) {
            Fragment parent = getParentFragment();
            if (parent instanceof EntitlementCallback) {
                ((EntitlementCallback)parent).onEntitlementChanged();
            }
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-up event in RELOGIN mode is consumed; the key-down event and every
            // other mode return false and keep default back handling.
            if (event.getAction() == KeyEvent.ACTION_UP && loginMode == LoginMode.RELOGIN) {
                ((LoginPresenter) getCurrentPresenter()).refreshUi();
                return true;
            }
        }

        return false;
    }

    public LoginMode getLoginMode() {
        // Falls back to MANUAL_LOGIN when the key is missing, while requireArguments throws if no
        // arguments bundle was set at all.
        return LoginMode.values()[requireArguments().getInt(KEY_LOGIN_MODE, LoginMode.MANUAL_LOGIN.ordinal())];
    }
}
