package com.raltalor.purple.android.kiosk.entitlement;

import java.util.List;

public interface LoginResult {

    String getAccessToken();

    List<String> getRoles();
}
