package com.raltalor.purple.android.app.purple.errors;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n¢\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
final class BacklogLog extends Lambda implements Function0 {
    
        public static final BacklogLog INSTANCE = new BacklogLog();
        
        @Override
        public final Object invoke() {
            return this.message();
        }
        
        public final String message() {
            return "reportError -> backlog";
        }
        
        BacklogLog() {
            super(0);
        }
}
