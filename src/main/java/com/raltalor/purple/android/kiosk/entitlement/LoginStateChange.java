package com.raltalor.purple.android.kiosk.entitlement;

public final class LoginStateChange {

    private final EntitlementManager.LoginState state;

    private final EntitlementManager.LoginStateChangeReason reason;

    public LoginStateChange(EntitlementManager.LoginState state, EntitlementManager.LoginStateChangeReason reason) {
        this.state = state;
        this.reason = reason;
    }

    public EntitlementManager.LoginState getState() {
        return state;
    }

    public EntitlementManager.LoginStateChangeReason getReason() {
        return reason;
    }
}
