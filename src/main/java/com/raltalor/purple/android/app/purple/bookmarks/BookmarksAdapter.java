/*
 * Binds a list of bookmarks to grid rows and reports what the user taps as events rather than
 * acting on them itself. A caller hands in the list through setBookmarks, which redraws every row.
 * Each bind fills one row and sets click listeners for opening, deleting and sharing. Those
 * listeners push events onto one subject that callers observe through getBookmarkEvents. Each
 * event carries the bound IssueBookmark, not a row position, so a subscriber can act on it even
 * after the list has changed.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the {@link BookmarksFragment}: each bookmark's thumbnail, title and issue; a tap opens it, its buttons
 * delete or share it (share only where the app and the bookmark allow it).
 */
public final class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkHolder> {
    private final RequestManager imageLoader;
    private final AppConfig2 config;
    /**
     * The adapter's own copy of the bookmarks, so later changes to the caller's list don't show
     * until setBookmarks is called again.
     */
    private final List<IssueBookmark> bookmarks = new ArrayList<>();
    /**
     * A PublishSubject gives subscribers only the taps made after they subscribe; taps made while
     * nobody is subscribed are lost.
     */
    private final PublishSubject<BookmarkEvent> bookmarkEvents = PublishSubject.create();

    public BookmarksAdapter(RequestManager imageLoader, AppConfig2 config) {
        this.imageLoader = imageLoader;
        this.config = config;
    }

    /**
     * Clears the list and refills it, then redraws every row with no diffing, so the rows match
     * the new list even when its order or length changed.
     */
    public void setBookmarks(List<IssueBookmark> bookmarks) {
        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        notifyDataSetChanged();
    }

    public Observable<BookmarkEvent> getBookmarkEvents() {
        // hide() returns a plain Observable, so callers can only listen and can't push events or
        // cast the result back to the subject.
        return bookmarkEvents.hide();
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(BookmarkHolder holder, int position) {
        IssueBookmark issueBookmark = bookmarks.get(position);
        Bookmark bookmark = issueBookmark.getBookmark();
        holder.title.setText(bookmark.getTitle());
        holder.issue.setText(bookmark.getContentName());
        // A null or empty path clears the image view, so a recycled holder doesn't keep the
        // thumbnail of the bookmark it showed before.
        if (TextUtils.isEmpty(bookmark.getThumbnailPath())) {
            imageLoader.clear(holder.thumbnail);
        } else {
            imageLoader.load(new File(bookmark.getThumbnailPath())).transform(BookmarkThumbnailTransformation.INSTANCE).into(holder.thumbnail);
        }
        // Listeners are set again on every bind and capture this row's item, so a recycled holder
        // reports the bookmark it shows now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> bookmarkEvents.onNext(new BookmarkEvent.OpenEvent(issueBookmark)));
        holder.delete.setOnClickListener(v -> bookmarkEvents.onNext(new BookmarkEvent.DeleteEvent(issueBookmark)));
        // Share shows only when both the app config and this bookmark allow it. The listener is
        // still set while the button is GONE, but a gone view gets no taps.
        holder.share.setVisibility(config.isBookmarksShareEnabled() && issueBookmark.isShareEnabled() ? View.VISIBLE : View.GONE);
        holder.share.setOnClickListener(v -> bookmarkEvents.onNext(new BookmarkEvent.ShareEvent(issueBookmark)));
    }

    /**
     * A bookmark and whether it may be shared.
     */
    public static final class IssueBookmark {
        private final Bookmark bookmark;
        private final boolean shareEnabled;

        public IssueBookmark(Bookmark bookmark, boolean shareEnabled) {
            this.bookmark = bookmark;
            this.shareEnabled = shareEnabled;
        }

        public Bookmark getBookmark() {
            return bookmark;
        }

        public boolean isShareEnabled() {
            return shareEnabled;
        }

        @Override
        public String toString() {
            return bookmark.getTitle();
        }
    }

    /**
     * What the user did with a bookmark.
     */
    public abstract static class BookmarkEvent {
        private final IssueBookmark issueBookmark;

        BookmarkEvent(IssueBookmark issueBookmark) {
            this.issueBookmark = issueBookmark;
        }

        public IssueBookmark getIssueBookmark() {
            return issueBookmark;
        }

        public static final class OpenEvent extends BookmarkEvent {
            OpenEvent(IssueBookmark issueBookmark) {
                super(issueBookmark);
            }
        }

        public static final class DeleteEvent extends BookmarkEvent {
            DeleteEvent(IssueBookmark issueBookmark) {
                super(issueBookmark);
            }
        }

        public static final class ShareEvent extends BookmarkEvent {
            ShareEvent(IssueBookmark issueBookmark) {
                super(issueBookmark);
            }
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so a bind doesn't search the view tree
     * again.
     */
    static final class BookmarkHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView issue;
        final View delete;
        final View share;

        BookmarkHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_bookmark_thumbnail);
            title = view.findViewById(R.id.txt_bookmark_title);
            issue = view.findViewById(R.id.txt_bookmark_issue);
            delete = view.findViewById(R.id.btn_bookmark_delete);
            share = view.findViewById(R.id.btn_bookmark_share);
        }
    }
}
