/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, so the function can be passed where
 * a Consumer callback is expected.
 */
package com.raltalor.purple.android.app.audio;

import io.reactivex.functions.Consumer;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
  mv = {1, 1, 16}
)
public final class FunctionConsumer implements Consumer {
   private final Function1 function;

   public FunctionConsumer(Function1 function) {
      this.function = function;
   }

   @Override
   public final void accept(Object p1) {
      // The function's result is discarded, but a null result makes this check throw a
      // NullPointerException.
      Intrinsics.checkNotNullExpressionValue(this.function.invoke(p1), "invoke(...)");
   }
}
