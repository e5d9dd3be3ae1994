package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragment;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001:\u0001\u0006J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0007", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskSearchFragmentComponent;", "", "inject", "", "kioskSearchFragment", "Lcom/raltalor/purple/android/kiosk/purple/search/KioskSearchFragment;", "Builder", "app-purple_release"})
public interface KioskSearchFragmentComponent {
    void inject(KioskSearchFragment kioskSearchFragment);

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0014\u0010\u0002\u001a\u00020\u00002\n\b\u0001\u0010\u0003\u001a\u0004\u0018\u00010\u0004H'J\u0012\u0010\u0005\u001a\u00020\u00002\b\b\u0001\u0010\u0006\u001a\u00020\u0004H'J\b\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskSearchFragmentComponent$Builder;", "", "bindCurrentIssueId", "currentIssueId", "", "bindSearchPhrase", "searchPhrase", "build", "Lcom/raltalor/purple/android/kiosk/purple/KioskSearchFragmentComponent;", "app-purple_release"})
    public interface Builder {
        KioskSearchFragmentComponent build();

        Builder bindCurrentIssueId(String currentIssueId);

        Builder bindSearchPhrase(String searchPhrase);
    }
}
