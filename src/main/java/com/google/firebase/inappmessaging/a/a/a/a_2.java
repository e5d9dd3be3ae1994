/*
 * Declares a component whose a() returns the built instance, plus a nested fluent builder taking
 * five inputs, one overload each, before building.
 */
package com.google.firebase.inappmessaging.a.a.a;

import com.google.android.datatransport.f;
import com.google.firebase.inappmessaging.a.a.b.v;

public interface a_2 {

  com.google.firebase.inappmessaging.d a();

  interface a_3 {
    a_3 a(com.google.firebase.inappmessaging.a.a_2 controller);

    a_3 a(v engineModule);

    a_3 a(com.google.firebase.inappmessaging.a.a.b.d messagingModule);

    a_3 a(d applicationModule);

    a_3 a(f factory);

    a_2 a();
  }
}
