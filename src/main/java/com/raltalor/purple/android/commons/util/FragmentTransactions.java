/*
 * Helpers for swapping, stacking and popping fragments. At the core is replaceFragment, which
 * skips the transaction when the container already holds an equivalent fragment: same class, plus
 * either equal argument bundles or a FragmentReusePolicy that accepts the current one. Other
 * helpers pick the right manager for popping, clear the back stack synchronously and add dialog
 * fragments.
 */
package com.raltalor.purple.android.commons.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltalor.purple.android.commons.view.ReusableFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FragmentTransactions {
    private static final Logger logger = LoggerFactory.getLogger(FragmentTransactions.class);

    private FragmentTransactions() {
        // empty
    }

    public static void replaceFragment(
            FragmentManager fm,
            Fragment fragment,
            int containerId,
            boolean addToBackStack) {
        String simpleName = fragment.getClass().getSimpleName();
        // The class's simple name becomes the back stack entry name, so a SettingsFragment
        // instance is recorded as "SettingsFragment".
        replaceFragment(fm, fragment, containerId, addToBackStack, simpleName);
    }

    public static void replaceFragment(
            FragmentManager fm,
            Fragment fragment,
            int containerId,
            boolean addToBackStack,
            String name) {
        Fragment current = fm.findFragmentById(containerId);
        boolean hasCurrent = current != null;

        boolean isSameType = hasCurrent && current.getClass().equals(fragment.getClass());
        Bundle oldArguments = hasCurrent ? current.getArguments() : null;
        Bundle newArguments = fragment.getArguments();
        boolean isSameArguments;
        // A reuse policy on the new fragment takes the place of the bundle comparison, but the
        // class check above still applies, so a policy can never keep a fragment of another type.
        if (hasCurrent && (fragment instanceof FragmentReusePolicy)) {
            isSameArguments = ((FragmentReusePolicy) fragment).canReuse(current);
        } else {
            isSameArguments = AndroidUtils.bundlesEqual(oldArguments, newArguments);
        }

        boolean reuse = hasCurrent && isSameType && isSameArguments;

        if (reuse) {
            logger.debug("Not replacing current fragment");
            // The new fragment is discarded and the current one keeps its old arguments, so a
            // ReusableFragment gets onReused as its chance to refresh.
            if (current instanceof ReusableFragment) {
                ((ReusableFragment) current).onReused();
            }
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, fragment);
            if (addToBackStack) {
                ft.addToBackStack(name);
            }
            // This is a plain commit, unlike in addFragment, so calling this after the state is
            // saved throws IllegalStateException.
            ft.commit();
        }
    }

    public static void popFragmentBackStack(Fragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        boolean isChildFragment = parentFragment != null;
        FragmentManager fragmentManager;
        // Nested fragments live in the parent's child manager, so the pop must target that
        // manager. Top-level ones use the activity's manager, and requireActivity throws if the
        // fragment is detached.
        if (isChildFragment) {
            fragmentManager = parentFragment.getChildFragmentManager();
        } else {
            fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        }
        if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
        }
    }

    public static void clearBackStack(FragmentManager fm) {
        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // queued per entry. executePendingTransactions then runs them all before returning.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        fm.executePendingTransactions();
    }

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        // After the state is saved a normal commit would throw, so this transaction is committed
        // allowing its loss on restore.
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public static boolean isHierarchyVisible(Fragment fragment) {
        Fragment currentFragment = fragment;
        while (currentFragment != null) {
            if (!currentFragment.isVisible()) {
                return false;
            }
            currentFragment = currentFragment.getParentFragment();
        }
        return true;
    }

    public static void addFragmentIfAbsent(
            FragmentManager manager,
            @SuppressWarnings("SameParameterValue") String tag,
            FragmentFactory factory) {
        Fragment fragmentByTag = manager.findFragmentByTag(tag);
        // commitNow makes the fragment findable by its tag at once, so a second call right after
        // finds it and adds nothing.
        if (fragmentByTag == null && !manager.isStateSaved()) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(factory.get(), tag);
            fragmentTransaction.commitNow();
        }
    }

    public static void showDialog(FragmentManager manager, String tag, FragmentFactory factory) {
        // Creates and shows a new dialog on each call, without checking for one already shown
        // under this tag.
        factory.get().show(manager, tag);
    }

    public interface FragmentFactory {
        androidx.fragment.app.DialogFragment get();
    }
}
