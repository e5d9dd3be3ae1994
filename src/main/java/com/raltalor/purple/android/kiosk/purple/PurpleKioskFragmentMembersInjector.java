/*
 * Static setters, one per dependency field of the kiosk fragment, each assigning its argument to
 * that field as is, with no null check. The fields have package access, so only code in this
 * package can set them. The fragment reads kioskAdapter and fragmentFactory when it shows its home
 * in onViewCreated, and appBehavior and kioskLifecycleManager in onStart, so those must be set
 * before then; calling a setter again simply replaces the earlier value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

/** Fills the fields of {@link PurpleKioskFragment} (its base's are filled by {@link KioskBaseFragmentMembersInjector}). */
public final class PurpleKioskFragmentMembersInjector {

    public static void injectKioskAdapter(PurpleKioskFragment instance, FragmentReplacer kioskAdapter) {
        instance.kioskAdapter = kioskAdapter;
    }

    public static void injectKioskLifecycleManager(PurpleKioskFragment instance, KioskLifecycleManager kioskLifecycleManager) {
        instance.kioskLifecycleManager = kioskLifecycleManager;
    }

    public static void injectFragmentFactory(PurpleKioskFragment instance, KioskFragmentFactory fragmentFactory) {
        instance.fragmentFactory = fragmentFactory;
    }

    public static void injectAppBehavior(PurpleKioskFragment instance, ErrorReporter appBehavior) {
        instance.appBehavior = appBehavior;
    }

    public static void injectFontManager(PurpleKioskFragment instance, FontManager fontManager) {
        instance.fontManager = fontManager;
    }

    public static void injectReleaseConfig(PurpleKioskFragment instance, DynamicConfigManager releaseConfig) {
        instance.releaseConfig = releaseConfig;
    }
}
