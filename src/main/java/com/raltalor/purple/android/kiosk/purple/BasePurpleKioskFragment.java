/*
 * Base fragment for kiosk screens that builds a dependency component from its host activity and
 * lets subclasses fill its protected services. If the host is a KioskActivity whose kiosk delegate
 * provides a context component, onAttach builds an activity component. That component is bound to
 * the activity and this fragment's child fragment manager. onAttach passes it to setComponent
 * before the superclass attach step runs. onCreate then registers the fragment with
 * connectivityService for network events, and onDestroy unregisters it. The built component is
 * also exposed through getPurpleKioskContextActivityComponent.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskFragment;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

/**
 * Fragment that gets access to all required components for using the kiosk and its features.
 */
public abstract class BasePurpleKioskFragment extends KioskFragment implements ConnectivityListener, HasPurpleKioskActivityComponent {

    protected MetadataManager metadataManager;
    protected NavigationRepository navigationRepository;
    protected PersistentDataService persistentDataService;
    protected IssueContentManager issueContentManager;
    protected KioskConfiguration kioskConfiguration;
    protected ActionUrlManager actionUrlManager;
    protected KioskService kioskService;
    protected KioskSyncManager kioskSyncManager;
    protected EntitlementManager entitlementManager;
    protected SettingsManager settingsManager;
    protected ConnectivityService connectivityService;
    protected ByteStorage byteStorage;

    /**
     * Stays null when the host is not a KioskActivity or its delegate offers no context component;
     * the getter then returns null.
     */
    protected PurpleKioskContextActivityComponent component;

    @Override
    public void onAttach(final Context context) {
        // Builds the component first, so the fields are in place before the superclass attach step
        // and before onCreate uses connectivityService.
        initFragmentComponent(context);
        super.onAttach(context);
    }

    /**
     * Does nothing unless both instanceof checks pass; subclasses can override it to supply a
     * component another way.
     */
    protected void initFragmentComponent(final Context context) {
        if (context instanceof KioskActivity) {
            final KioskActivity activity = (KioskActivity) context;
            KioskLifecycleManager delegate = activity.getKioskDelegate();
            if (delegate instanceof HasPurpleKioskContextComponent) {
                final FragmentActivity baseActivity = getActivity();
                // Each attach builds a new component bound to the host activity and to this
                // fragment's child fragment manager.
                component = ((HasPurpleKioskContextComponent) delegate)
                        .getPurpleKioskContextComponent()
                        .activityComponentBuilder()
                        .activity(baseActivity)
                        .module(new PurpleKioskModule(baseActivity, getChildFragmentManager()))
                        .build();
                setComponent(component);
            }
        }
    }

    /**
     * The base class assigns none of the service fields above, so subclasses must set them from
     * the component here, connectivityService included.
     */
    protected abstract void setComponent(PurpleKioskContextActivityComponent component);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs connectivityService to be set during attach; the matching removal happens in
        // onDestroy.
        connectivityService.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, undoing the registration made in onCreate.
        connectivityService.removeListener(this);
        super.onDestroy();
    }

    @Override
    public PurpleKioskContextActivityComponent getPurpleKioskContextActivityComponent() {
        return component;
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onKioskReady() {
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation does nothing.
     */
    @Override
    public void onConnected(final NetworkType networkType) {
    }

}
