/*
 * Holds one publication as the kiosk document parser builds it, on top of the display data of
 * DisplayDataDto. Scalar fields and tocSettings are set one by one through setters. The three
 * lists start empty, have only getters, and are filled by adding to the returned lists. equals and
 * hashCode both start from the superclass and then fold in the same set of fields, so two equal
 * instances also hash alike.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import java.util.ArrayList;
import java.util.List;

public class PublicationDto extends DisplayDataDto {

    private String publicationId;

    private int index;

    private int version;

    private String currentIssueId;

    private boolean printSubscriptionEnabled;

    private boolean freeConsumable;

    private int freeConsumptionDays;

    private boolean hideInNativeKiosk;

    /**
     * Starts as TocSettingsDto(true, TocStyle.SMALL), so a publication whose settings are never
     * set still has non-null settings. setTocSettings can replace them or set them to null, and
     * equals and hashCode handle null.
     */
    private TocSettingsDto tocSettings = new TocSettingsDto(true, TocStyle.SMALL);

    /**
     * Not final, but no setter replaces it, so each IssueDto is appended through getChapters.
     * Sections and bookmarks below work the same way.
     */
    private List<IssueDto> chapters = new ArrayList<>();

    private List<SubscriptionDto> sections = new ArrayList<>();

    private List<PropertyDto> bookmarks = new ArrayList<>();

    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(final String publicationId) {
        this.publicationId = publicationId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public String getCurrentIssueId() {
        return currentIssueId;
    }

    public void setCurrentIssueId(final String currentIssueId) {
        this.currentIssueId = currentIssueId;
    }

    public boolean isPrintSubscriptionEnabled() {
        return printSubscriptionEnabled;
    }

    public void setPrintSubscriptionEnabled(final boolean printSubscriptionEnabled) {
        this.printSubscriptionEnabled = printSubscriptionEnabled;
    }

    public boolean isFreeConsumable() {
        return freeConsumable;
    }

    public void setFreeConsumable(final boolean freeConsumable) {
        this.freeConsumable = freeConsumable;
    }

    public int getFreeConsumptionDays() {
        return freeConsumptionDays;
    }

    public void setFreeConsumptionDays(final int freeConsumptionDays) {
        this.freeConsumptionDays = freeConsumptionDays;
    }

    public boolean isHideInNativeKiosk() {
        return hideInNativeKiosk;
    }

    public void setHideInNativeKiosk(final boolean hideInNativeKiosk) {
        this.hideInNativeKiosk = hideInNativeKiosk;
    }

    public TocSettingsDto getTocSettings() {
        return tocSettings;
    }

    public void setTocSettings(final TocSettingsDto tocSettings) {
        this.tocSettings = tocSettings;
    }

    /**
     * Returns the live list rather than a copy. Changes made through it alter equals and hashCode,
     * so don't mutate a publication while it is a key in a hash map or set.
     */
    public List<IssueDto> getChapters() {
        return chapters;
    }

    public List<SubscriptionDto> getSections() {
        return sections;
    }

    public List<PropertyDto> getBookmarks() {
        return bookmarks;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so an instance of a subclass is never equal to a
        // PublicationDto, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        // DisplayDataDto's fields are compared first, and a mismatch there ends the check.
        if (!super.equals(o)) return false;

        final PublicationDto that = (PublicationDto) o;

        if (index != that.index) return false;
        if (version != that.version) return false;
        if (printSubscriptionEnabled != that.printSubscriptionEnabled) return false;
        if (freeConsumable != that.freeConsumable) return false;
        if (freeConsumptionDays != that.freeConsumptionDays) return false;
        // Null-safe: two nulls count as equal, but null against a value does not.
        if (publicationId != null ? !publicationId.equals(that.publicationId) : that.publicationId != null) return false;
        if (currentIssueId != null ? !currentIssueId.equals(that.currentIssueId) : that.currentIssueId != null)
            return false;
        if (tocSettings != null ? !tocSettings.equals(that.tocSettings) : that.tocSettings != null)
            return false;
        // List.equals compares size and then elements pairwise in order, so the same chapters in
        // another order make two publications unequal.
        if (chapters != null ? !chapters.equals(that.chapters) : that.chapters != null)
            return false;
        if (sections != null ? !sections.equals(that.sections) : that.sections != null)
            return false;
        return bookmarks != null ? bookmarks.equals(that.bookmarks) : that.bookmarks == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 31 and adds the next field's hash, with null counting as 0 and
        // int overflow wrapping around. Example: a superclass hash of 1 and a null publicationId
        // give 31 * 1 + 0 = 31.
        result = 31 * result + (publicationId != null ? publicationId.hashCode() : 0);
        result = 31 * result + (int) index;
        result = 31 * result + (int) version;
        result = 31 * result + (currentIssueId != null ? currentIssueId.hashCode() : 0);
        // A boolean adds 1 for true and 0 for false.
        result = 31 * result + (printSubscriptionEnabled ? 1 : 0);
        result = 31 * result + (freeConsumable ? 1 : 0);
        result = 31 * result + freeConsumptionDays;
        result = 31 * result + (tocSettings != null ? tocSettings.hashCode() : 0);
        result = 31 * result + (chapters != null ? chapters.hashCode() : 0);
        result = 31 * result + (sections != null ? sections.hashCode() : 0);
        result = 31 * result + (bookmarks != null ? bookmarks.hashCode() : 0);
        return result;
    }
}
