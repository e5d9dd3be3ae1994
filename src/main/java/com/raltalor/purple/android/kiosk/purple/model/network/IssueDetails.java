package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import java.util.ArrayList;
import java.util.List;

public class IssueDetails extends BaseModel {

    private String title;

    private int pageCount;

    private int pageIndex;

    private String subtitle;

    private boolean enabled;

    private boolean locked;

    private int level;

    private boolean visible;

    private TocSettings tocSettings = new TocSettings(true, TocStyle.SMALL);

    private List<IssueDto> chapters = new ArrayList<>();

    private List<SubscriptionItem> sections = new ArrayList<>();

    private List<PropertyDto> bookmarks = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public TocSettings getTocSettings() {
        return tocSettings;
    }

    public void setTocSettings(final TocSettings tocSettings) {
        this.tocSettings = tocSettings;
    }

    public List<IssueDto> getChapters() {
        return chapters;
    }

    public List<SubscriptionItem> getSections() {
        return sections;
    }

    public List<PropertyDto> getBookmarks() {
        return bookmarks;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final IssueDetails that = (IssueDetails) o;

        if (pageCount != that.pageCount) return false;
        if (pageIndex != that.pageIndex) return false;
        if (enabled != that.enabled) return false;
        if (locked != that.locked) return false;
        if (level != that.level) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (tocSettings != null ? !tocSettings.equals(that.tocSettings) : that.tocSettings != null)
            return false;
        if (chapters != null ? !chapters.equals(that.chapters) : that.chapters != null)
            return false;
        if (sections != null ? !sections.equals(that.sections) : that.sections != null)
            return false;
        return bookmarks != null ? bookmarks.equals(that.bookmarks) : that.bookmarks == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (int) pageCount;
        result = 31 * result + (int) pageIndex;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (locked ? 1 : 0);
        result = 31 * result + level;
        result = 31 * result + (tocSettings != null ? tocSettings.hashCode() : 0);
        result = 31 * result + (chapters != null ? chapters.hashCode() : 0);
        result = 31 * result + (sections != null ? sections.hashCode() : 0);
        result = 31 * result + (bookmarks != null ? bookmarks.hashCode() : 0);
        return result;
    }
}
