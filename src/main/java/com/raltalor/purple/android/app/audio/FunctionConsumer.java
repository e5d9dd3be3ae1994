package com.raltalor.purple.android.app.audio;

import kotlin.k;

@k(
  a = {1, 1, 16}
)
public final class FunctionConsumer implements io.reactivex.d.g {
   private final kotlin.c.a.b_2 function;

   public FunctionConsumer(kotlin.c.a.b_2 function) {
      this.function = function;
   }

   @Override
   public final void accept(Object p1) {
      kotlin.c.b.k.a(this.function.invoke(p1), "invoke(...)");
   }
}
