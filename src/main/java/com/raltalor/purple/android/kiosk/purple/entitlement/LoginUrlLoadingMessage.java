/*
 * Lazily builds the log message announcing that the entitlement login URL is loading, appending
 * the held URL or "null".
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoginUrlLoadingMessage extends Lambda<String> implements Function0<String> {
  final String url;

  LoginUrlLoadingMessage(String url) {
    super(0);
    this.url = url;
  }

  @Override
  public String invoke() {
    return message();
  }

  public final String message() {
    return "Loading entitlement login url " + url;
  }
}
