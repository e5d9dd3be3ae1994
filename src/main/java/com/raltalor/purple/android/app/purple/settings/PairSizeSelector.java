package com.raltalor.purple.android.app.purple.settings;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u0012\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0012\u0010\u0002\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00010\u0003H\n\u00a2\u0006\u0002\b\u0005"}, d2 = {"<anonymous>", "", "it", "Lkotlin/Pair;", "Lcom/raltalor/purple/android/app/purple/settings/IssueContentPackage;", "invoke"})
final class PairSizeSelector extends Lambda implements Function1 {
    public static final PairSizeSelector INSTANCE = new PairSizeSelector();

    @Override
    public Object invoke(Object value) {
        return this.extractSize((Pair) value);
    }

    public final long extractSize(Pair<IssueContentPackage, Long> it) {
        return ((Number) it.getSecond()).longValue();
    }

    PairSizeSelector() {
        super(1);
    }
}
