/*
 * Supplies the kiosk lifecycle manager; KioskModuleFactory builds it reflectively.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

public interface KioskModuleProvider {
    KioskLifecycleManager getModule();
}
