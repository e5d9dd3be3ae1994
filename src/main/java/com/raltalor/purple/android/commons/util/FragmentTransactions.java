package com.raltalor.purple.android.commons.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.s;

import com.raltalor.purple.android.commons.view.ReusableFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FragmentTransactions {
    private static final Logger logger = LoggerFactory.getLogger(FragmentTransactions.class);

    private FragmentTransactions() {
        // empty
    }

    public static void replaceFragment(
            androidx.fragment.app.k fm,
            Fragment fragment,
            int containerId,
            boolean addToBackStack) {
        String simpleName = fragment.getClass().getSimpleName();
        replaceFragment(fm, fragment, containerId, addToBackStack, simpleName);
    }

    public static void replaceFragment(
            androidx.fragment.app.k fm,
            Fragment fragment,
            int containerId,
            boolean addToBackStack,
            String name) {
        Fragment current = fm.c(containerId);
        boolean hasCurrent = current != null;

        boolean isSameType = hasCurrent && current.getClass().equals(fragment.getClass());
        Bundle oldArguments = hasCurrent ? current.F_() : null;
        Bundle newArguments = fragment.F_();
        boolean isSameArguments;
        if (hasCurrent && (fragment instanceof FragmentReusePolicy)) {
            isSameArguments = ((FragmentReusePolicy) fragment).canReuse(current);
        } else {
            isSameArguments = AndroidUtils.bundlesEqual(oldArguments, newArguments);
        }

        boolean reuse = hasCurrent && isSameType && isSameArguments;

        if (reuse) {
            logger.debug("Not replacing current fragment");
            if (current instanceof ReusableFragment) {
                ((ReusableFragment) current).onReused();
            }
        } else {
            s ft = fm.a();
            ft.b(containerId, fragment);
            if (addToBackStack) {
                ft.a(name);
            }
            ft.b();
        }
    }

    public static void popFragmentBackStack(Fragment fragment) {
        Fragment parentFragment = fragment.B();
        boolean isChildFragment = parentFragment != null;
        androidx.fragment.app.k fragmentManager;
        if (isChildFragment) {
            fragmentManager = parentFragment.A();
        } else {
            fragmentManager = fragment.t().r();
        }
        if (fragmentManager.f() != 0) {
            fragmentManager.d();
        }
    }

    public static void clearBackStack(androidx.fragment.app.k fm) {
        for (int i = 0; i < fm.f(); i++) {
            fm.d();
        }
        fm.b();
    }

    public static void addFragment(androidx.fragment.app.k fm, int containerId, Fragment fragment, boolean addToBackStack) {
        s ft = fm.a();
        ft.b(containerId, fragment);
        if (addToBackStack) {
            ft.a(fragment.getClass().getSimpleName());
        }
        if (fm.i()) {
            ft.c();
        } else {
            ft.b();
        }
    }

    public static boolean isHierarchyVisible(Fragment fragment) {
        Fragment currentFragment = fragment;
        while (currentFragment != null) {
            if (!currentFragment.L()) {
                return false;
            }
            currentFragment = currentFragment.B();
        }
        return true;
    }

    public static void addFragmentIfAbsent(
            androidx.fragment.app.k manager,
            @SuppressWarnings("SameParameterValue") String tag,
            FragmentFactory factory) {
        Fragment fragmentByTag = manager.a(tag);
        if (fragmentByTag == null && !manager.i()) {
            s fragmentTransaction = manager.a();
            fragmentTransaction.a(factory.get(), tag);
            fragmentTransaction.d();
        }
    }

    public interface FragmentFactory {
        androidx.fragment.app.c get();
    }
}
