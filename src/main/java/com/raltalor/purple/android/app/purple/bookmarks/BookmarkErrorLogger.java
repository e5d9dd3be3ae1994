package com.raltalor.purple.android.app.purple.bookmarks;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005", d2 = {"<anonymous>", "", "throwable", "", "kotlin.jvm.PlatformType", "accept"})
final class BookmarkErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final BookmarkErrorLogger INSTANCE = new BookmarkErrorLogger<>();

    @Override
    public void accept(Object obj) {
        logError((Throwable) obj);
    }

    public final void logError(Throwable throwable) {
        BookmarksFragment.companion.getLogger().error(throwable, new ErrorMessageSupplier(throwable));
    }
}
