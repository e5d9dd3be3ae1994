package com.raltalor.purple.android.commons.rxjava.ktx;

import io.reactivex.Emitter;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subjects.Subject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u001e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a&\u0010\0\u001a\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u00032\u0006\u0010\u0004\u001a\u0002H\u0002H\u0086\u0002\u00a2\u0006\u0002\u0010\u0005\u001a&\u0010\0\u001a\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u00062\u0006\u0010\u0004\u001a\u0002H\u0002H\u0086\u0002\u00a2\u0006\u0002\u0010\u0007\u001a&\u0010\0\u001a\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\b2\u0006\u0010\u0004\u001a\u0002H\u0002H\u0086\u0002\u00a2\u0006\u0002\u0010\t\u00a8\u0006\n", d2 = {"plusAssign", "", "T", "Lio/reactivex/Emitter;", "value", "(Lio/reactivex/Emitter;Ljava/lang/Object;)V", "Lio/reactivex/processors/FlowableProcessor;", "(Lio/reactivex/processors/FlowableProcessor;Ljava/lang/Object;)V", "Lio/reactivex/subjects/Subject;", "(Lio/reactivex/subjects/Subject;Ljava/lang/Object;)V", "commons-rxjava-ktx_release"})
public final class RxExtensionsKt {
    public static final <T> void plusAssign(Emitter<T> emitter, T value) {
        Intrinsics.checkParameterIsNotNull(emitter, "$this$plusAssign");
        emitter.onNext(value);
    }

    public static final <T> void plusAssign(FlowableProcessor<T> processor, T value) {
        Intrinsics.checkParameterIsNotNull(processor, "$this$plusAssign");
        processor.onNext(value);
    }

    public static final <T> void plusAssign(Subject<T> subject, T value) {
        Intrinsics.checkParameterIsNotNull(subject, "$this$plusAssign");
        subject.onNext(value);
    }
}
