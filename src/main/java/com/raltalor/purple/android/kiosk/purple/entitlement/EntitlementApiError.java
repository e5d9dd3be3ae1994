/*
 * Exception carrying a server error code and message that Gson fills from JSON through the
 * SerializedName fields. getLocalizedMessage turns them into user-facing text: codes 2 to 8 each
 * pick a fixed string resource, while code 1 prefers the server's own message.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.raltalor.purple.android.app.purple.R;

public class EntitlementApiError extends Exception {

    private static final long serialVersionUID = -83378676346268299L;

    @SerializedName("errorCode")
    private final Integer errorCode;

    @SerializedName("errorMessage")
    private final String errorMessage;

    /**
     * The no-argument form has code 1 and an empty message, so getLocalizedMessage falls back to
     * the unknown-error string; no message is passed to Exception here.
     */
    public EntitlementApiError() {
        this.errorCode = 1;
        this.errorMessage = "";
    }

    public EntitlementApiError(Integer errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public EntitlementApiError(Integer errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Example: code 1 with a non-empty message returns that message unchanged. Code 1 with an
     * empty message, or any code outside 1 to 8 such as 9, returns the unknown-error string, and
     * code 2 returns the wrong-credentials string.
     */
    public String getLocalizedMessage(final Context context) {
        switch (errorCode) {
            case 1:
                if (TextUtils.isEmpty(errorMessage)) {
                    return context.getString(R.string.entitlement_error_unknown);
                } else {
                    return errorMessage;
                }
            case 2:
                return context.getString(R.string.entitlement_error_wrong_credentials);
            case 3:
                return context.getString(R.string.entitlement_error_user_deactivated);
            case 4:
                return context.getString(R.string.entitlement_error_authentication_error);
            case 5:
                return context.getString(R.string.entitlement_error_wrong_password);
            case 6:
                return context.getString(R.string.entitlement_error_installation_limit_exceeded);
            case 7:
                return context.getString(R.string.entitlement_error_system);
            case 8:
                return context.getString(R.string.entitlement_error_parameter);
            default:
                return context.getString(R.string.entitlement_error_unknown);
        }
    }
}
