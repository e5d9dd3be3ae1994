/*
 * Lazily produces a log message saying content deletion failed, with the held throwable's toString
 * appended, or "null" when no error was given.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DeleteContentErrorMessage extends Lambda<String> implements Function0<String> {
  final Throwable error;

  DeleteContentErrorMessage(Throwable error) {
    super(0);
    this.error = error;
  }

  @Override
  public String invoke() {
    return message();
  }

  public final String message() {
    return "Could not delete content: " + error;
  }
}
