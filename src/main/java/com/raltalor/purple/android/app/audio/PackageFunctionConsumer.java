package com.raltalor.purple.android.app.audio;

import kotlin.k;

@k(
  a = {1, 1, 16}
)
final class PackageFunctionConsumer implements io.reactivex.d.g {
   private final kotlin.c.a.b_2 function;

   PackageFunctionConsumer(kotlin.c.a.b_2 function) {
      this.function = function;
   }

   @Override
   public final void accept(Object p1) {
      kotlin.c.b.k.a(this.function.invoke(p1), "invoke(...)");
   }
}
