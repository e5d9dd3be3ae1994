package com.raltalor.purple.android.kiosk.entitlement;

public enum LoginMode {
    APP_START_LOGIN, RELOGIN, MANUAL_LOGIN
}
