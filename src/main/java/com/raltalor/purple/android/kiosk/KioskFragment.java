package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.FragmentActionBarDelegate;
import com.raltalor.purple.android.app.NewIntentHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KioskFragment extends Fragment implements FragmentActionBarDelegate.ConfigProvider {

    private static final Logger logger = LoggerFactory.getLogger(KioskFragment.class);

    private final FragmentActionBarDelegate actionBarDelegate;

    private Bundle savedState;

    public KioskFragment() {
        actionBarDelegate = new FragmentActionBarDelegate(this, this);
    }

    public static Bundle bundleFromIntent(Intent intent) {
        Bundle bundle = new Bundle();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof KioskActivity)) {
            throw new IllegalStateException(
                    "This fragment can only be used in Activities which implement the KioskActivity interface.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarDelegate.register(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBarDelegate.onResume();
    }

    @Override
    public void onDestroyView() {
        actionBarDelegate.unregister();
        super.onDestroyView();
    }

    public abstract void onFragmentAdded(Fragment fragment);

    protected abstract void saveKioskState(Bundle outState);

    protected abstract void releaseResources();

    public void onNewIntent(final Intent intent) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NewIntentHandler) {
                    ((NewIntentHandler) fragment).onNewIntent(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null) {
            outState.putAll(savedState);
        } else {
            Bundle kioskState = new Bundle();
            saveKioskState(kioskState);
            outState.putAll(kioskState);
        }
    }

    @Override
    public void onDestroy() {
        if (!getActivity().isChangingConfigurations() && !isRemoving()) {
            // keep the current state so it can still be saved after the resources are released
            Bundle kioskState = new Bundle();
            saveKioskState(kioskState);
            savedState = kioskState;
        }

        releaseResources();

        super.onDestroy();
    }
}
