package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewFragment;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001:\u0001\u0006J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0007"}, d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskIssuePreviewFragmentComponent;", "", "inject", "", "kioskIssuePreviewFragment", "Lcom/raltalor/purple/android/kiosk/purple/preview/KioskIssuePreviewFragment;", "Builder", "app-purple_release"})
public abstract interface KioskIssuePreviewFragmentComponent {
    @kotlin.Metadata(mv = {1, 1, 16}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00002\b\b\u0001\u0010\u0003\u001a\u00020\u0004H'J\b\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007"}, d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskIssuePreviewFragmentComponent$Builder;", "", "bindIssueId", "issueId", "", "build", "Lcom/raltalor/purple/android/kiosk/purple/KioskIssuePreviewFragmentComponent;", "app-purple_release"})
    public static abstract interface Builder {
        public abstract KioskIssuePreviewFragmentComponent build();

        public abstract Builder bindIssueId(String str);
    }

    public abstract void inject(KioskIssuePreviewFragment kioskIssuePreviewFragment);
}
