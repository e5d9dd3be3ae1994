/*
 * Maps a login state change to true while a transition is in progress (LOGGING_IN, LOGGING_OUT)
 * and to false for the settled states LOGGED_OUT, LOGGED_IN and LOGGED_IN_INVALID_CREDENTIALS. It
 * is a stateless RxJava Function shared through INSTANCE.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;

import io.reactivex.functions.Function;
import kotlin.NoWhenBranchMatchedException;

final class LoginStateChangeMapper implements Function<LoginStateChange, Boolean> {
  public static final LoginStateChangeMapper INSTANCE = new LoginStateChangeMapper();

  @Override
  public Boolean apply(LoginStateChange stateChange) {
    return mapToBoolean(stateChange);
  }

  public final Boolean mapToBoolean(LoginStateChange stateChange) {
    EntitlementManager.LoginState state = stateChange.getState();
    Boolean result;
    switch (state) {
      case LOGGED_OUT:
        result = false;
        break;
      case LOGGING_IN:
        result = true;
        break;
      case LOGGED_IN:
        result = false;
        break;
      case LOGGED_IN_INVALID_CREDENTIALS:
        result = false;
        break;
      case LOGGING_OUT:
        result = true;
        break;
      // Reached only for a state not listed above, which throws NoWhenBranchMatchedException. A
      // null state throws NullPointerException at the switch.
      default:
        throw new NoWhenBranchMatchedException();
    }
    return result;
  }
}
