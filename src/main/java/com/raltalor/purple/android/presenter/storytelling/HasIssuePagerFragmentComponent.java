package com.raltalor.purple.android.presenter.storytelling;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001R\u0012\u0010\u0002\u001a\u00020\u0003X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0004\u0010\u0005\u00a8\u0006\u0006"}, d2 = {"Lcom/raltalor/purple/android/presenter/storytelling/HasIssuePagerFragmentComponent;", "", "issuePagerFragmentComponent", "Lcom/raltalor/purple/android/presenter/storytelling/IssuePagerFragmentComponent;", "getIssuePagerFragmentComponent", "()Lcom/raltalor/purple/android/presenter/storytelling/IssuePagerFragmentComponent;", "app-purple_release"})
public interface HasIssuePagerFragmentComponent {
    IssuePagerFragmentComponent getIssuePagerFragmentComponent();
}
