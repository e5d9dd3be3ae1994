package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.app.NavigationHost;

public interface KioskActivity extends NavigationHost {
    KioskLifecycleManager getKioskDelegate();
}
