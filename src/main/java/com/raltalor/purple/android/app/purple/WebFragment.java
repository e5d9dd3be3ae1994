/*
 * Shows web content as a child InAppBrowserFragment inside its own layout container, driven
 * entirely by the arguments packed in newInstance. onCreate either reconnects to a browser the
 * child fragment manager already holds or builds a new one. onStart marks the matching navigation
 * item as selected. reloadContent replaces the child with a fresh browser built from the same
 * arguments. The fragment also decides whether it can be reused for another request, and forwards
 * back events from the browser to the activity.
 */
package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.commons.util.FragmentReusePolicy;
import com.raltalor.purple.android.commons.view.BackPressedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebFragment extends PurpleAppBaseFragment implements InAppBrowserFragment.BackListener, FragmentReusePolicy, BackPressedListener {

    private static final Logger LOG = LoggerFactory.getLogger(WebFragment.class);

    /**
     * Set through WebFragmentInjector during performInjection. onStart dereferences it, so
     * injection has to happen before the fragment starts.
     */
    NavigationRepository menuPresenter;

    private String actionUrl;

    public static Fragment newInstance(String actionUrl, String targetUrl, String label, boolean titleBar, boolean appLogo, boolean statusBar, boolean controls) {
        final Fragment fragment = new WebFragment();
        final Bundle args = new Bundle();
        args.putString("ARG_TARGET_URL", targetUrl);
        args.putString("ARG_ACTION_URL", actionUrl);
        args.putBoolean("ARG_TITLE_BAR", titleBar);
        args.putBoolean("ARG_APP_LOGO", appLogo);
        args.putBoolean("ARG_CONTROLS", controls);
        args.putBoolean("ARG_STATUS_BAR", statusBar);
        // The label key is stored only when a label is given. showContent checks containsKey and
        // passes null otherwise.
        if (label != null) {
            args.putString("ARG_LABEL", label);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void performInjection(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionUrl = requireArguments().getString("ARG_ACTION_URL");

        // A child is present when the child fragment manager already holds one, such as after
        // recreation. Reattaching this fragment as its listener avoids replacing it with a new
        // browser.
        final Fragment f = getChildFragmentManager().findFragmentById(R.id.container_web_fragment);
        if (f instanceof InAppBrowserFragment) {
            ((InAppBrowserFragment) f).setBackListener(this);
        } else {
            showContent();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_content, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        menuPresenter.selectItem(actionUrl);
    }

    @Override
    public void onBack() {
        // Back navigation from the browser is forwarded to the hosting activity.
        requireActivity().onBackPressed();
    }

    @Override
    public void reloadContent() {
        LOG.debug("Reload requested for {}", actionUrl);
        showContent();
    }

    @Override
    public boolean canReuse(Fragment fragment) {
        // Reuse requires both fragments to have arguments and equal action URLs. Objects.equal
        // treats two null URLs as equal, so two fragments without ARG_ACTION_URL count as reusable
        // for each other.
        Bundle arguments = getArguments();
        Bundle fragmentArguments = fragment.getArguments();
        boolean hasArgs = arguments != null && fragmentArguments != null;
        return hasArgs && com.google.common.base.Objects.equal(arguments.getString("ARG_ACTION_URL"),
                fragmentArguments.getString("ARG_ACTION_URL"));
    }

    private void showContent() {
        Bundle args = requireArguments();
        String targetUrl = args.getString("ARG_TARGET_URL");
        String requestedLabel = args.containsKey("ARG_LABEL") ? args.getString("ARG_LABEL") : null;
        boolean showTitleBar = args.getBoolean("ARG_TITLE_BAR");
        boolean showAppLogo = args.getBoolean("ARG_APP_LOGO");
        boolean showControls = args.getBoolean("ARG_CONTROLS");
        boolean showStatusBar = args.getBoolean("ARG_STATUS_BAR");
        // The browser receives the same URL, label and four flags that this fragment was created
        // with, and the final argument is always false.
        InAppBrowserFragment fragment = InAppBrowserFragment.newInstance(targetUrl, requestedLabel, showTitleBar, showAppLogo, showStatusBar, showControls, false);
        fragment.setBackListener(this);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes any current child in the container, which is how reloadContent swaps in
        // a fresh browser.
        transaction.replace(R.id.container_web_fragment, fragment);
        transaction.commit();
    }

}
