package com.raltalor.purple.android.app.purple.splash;

import io.reactivex.Flowable;

import kotlin.Metadata;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.reactive.ReactiveFlowKt;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a'\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\b\b\0\u0010\u0002*\u00020\u0003*\b\u0012\u0004\u0012\u0002H\u00020\u0004H\u0007\u00a2\u0006\u0002\b\u0005\u00a8\u0006\u0006", d2 = {"asRxFlow", "Lio/reactivex/Flowable;", "T", "", "Lkotlinx/coroutines/flow/Flow;", "toFlowable", "app-purple_release"})
public final class RxFlowConvertKt {
   public static final <T> Flowable<T> asRxFlow(Flow<? extends T> $this$asRxFlow) {
      return Flowable.fromPublisher(ReactiveFlowKt.asPublisher($this$asRxFlow));
   }
}
