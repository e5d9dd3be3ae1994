/*
 * Holds one bookmark as plain fields, filled either by the empty constructor or by the all-fields
 * constructor, and exposes them through getters; only the thumbnail path can change afterwards. To
 * make it Parcelable, writeToParcel writes the fields in declaration order and CREATOR reads them
 * back in that same order into the all-fields constructor. Adding, removing or reordering a field
 * therefore means changing the constructor, writeToParcel and createFromParcel together.
 * Publication and issue ids are not stored; they are derived from the content id.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

/**
 * A row of the {@code bookmarks} table (18 columns, see {@link BookmarkDatabase_Impl}).
 */
public class BookmarkEntity implements Bookmark {
    /**
     * A boxed Long, so it can be null, which a primitive long cannot be; writeValue and readValue
     * carry that null through the parcel.
     */
    private Long id;
    private String contentId;
    private String contentName;
    private String section;
    private String title;
    private int page;
    private String pageLabel;
    private String note;
    private String thumbnailPath;
    private String presenter;
    /**
     * Opaque presenter state; getState returns this same array, not a copy, so a caller that
     * changes it also changes the entity.
     */
    private byte[] state;
    /**
     * Boxed like id, so a missing creation time stays null.
     */
    private Long created;
    private boolean legacy;
    private String pageId;
    private String pageAlias;
    private boolean sharingEnabled;
    private String sharingText;
    private String sharingUrl;

    public BookmarkEntity() {
    }

    public BookmarkEntity(Long id, String contentId, String contentName, String section, String title, int page, String pageLabel, String note, String thumbnailPath, String presenter, byte[] state, Long created, boolean legacy, String pageId, String pageAlias, boolean sharingEnabled, String sharingText, String sharingUrl) {
        this.id = id;
        this.contentId = contentId;
        this.contentName = contentName;
        this.section = section;
        this.title = title;
        this.page = page;
        this.pageLabel = pageLabel;
        this.note = note;
        this.thumbnailPath = thumbnailPath;
        this.presenter = presenter;
        this.state = state;
        this.created = created;
        this.legacy = legacy;
        this.pageId = pageId;
        this.pageAlias = pageAlias;
        this.sharingEnabled = sharingEnabled;
        this.sharingText = sharingText;
        this.sharingUrl = sharingUrl;
    }

    public Long getId() { return id; }
    public String getContentId() { return contentId; }
    public String getContentName() { return contentName; }
    public String getSection() { return section; }
    public String getTitle() { return title; }
    public int getPage() { return page; }
    public String getPageLabel() { return pageLabel; }
    public String getNote() { return note; }
    public String getThumbnailPath() { return thumbnailPath; }
    /**
     * The only setter; every other field keeps the value the constructor gave it, which with the
     * no-argument constructor is null, 0 or false.
     */
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public String getPresenter() { return presenter; }
    public byte[] getState() { return state; }
    public Long getCreated() { return created; }
    public boolean isLegacy() { return legacy; }
    public String getPageId() { return pageId; }
    public String getPageAlias() { return pageAlias; }
    public boolean isSharingEnabled() { return sharingEnabled; }
    public String getSharingText() { return sharingText; }
    public String getSharingUrl() { return sharingUrl; }

    /**
     * Both ids are computed from contentId on each call and are never written to the parcel.
     */
    public String getPublicationId() { return ContentIdUtil.getPublicationIdFromContentId(contentId); }
    public String getIssueId() { return ContentIdUtil.getIssueIdFromContentId(contentId); }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags the value with its type, so a null id is carried through; readValue with
        // the class loader restores it as a Long.
        out.writeValue(id);
        out.writeString(contentId);
        out.writeString(contentName);
        out.writeString(section);
        out.writeString(title);
        out.writeInt(page);
        out.writeString(pageLabel);
        out.writeString(note);
        out.writeString(thumbnailPath);
        out.writeString(presenter);
        // A null array is written as such, and createByteArray reads it back as null.
        out.writeByteArray(state);
        out.writeValue(created);
        // A boolean is written as the int 1 or 0 and read back with != 0, so any non-zero int
        // counts as true.
        out.writeInt(legacy ? 1 : 0);
        out.writeString(pageId);
        out.writeString(pageAlias);
        out.writeInt(sharingEnabled ? 1 : 0);
        out.writeString(sharingText);
        out.writeString(sharingUrl);
    }

    public static final Parcelable.Creator<BookmarkEntity> CREATOR = new Parcelable.Creator<BookmarkEntity>() {
        @Override
        public BookmarkEntity createFromParcel(Parcel in) {
            ClassLoader loader = BookmarkEntity.class.getClassLoader();
            // Java evaluates the arguments left to right, and that keeps each read matched to its
            // write. For example, the sixth read is readInt for page, because out.writeInt(page)
            // was the sixth write, and the eleventh read is createByteArray for state.
            return new BookmarkEntity((Long) in.readValue(loader), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.createByteArray(), (Long) in.readValue(loader), in.readInt() != 0, in.readString(), in.readString(), in.readInt() != 0, in.readString(), in.readString());
        }

        @Override
        public BookmarkEntity[] newArray(int size) {
            return new BookmarkEntity[size];
        }
    };
}
