package com.raltalor.purple.android.kiosk.purple.action;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Action that performs to open a preview for an issue. See {@link KioskIssuePreviewActivity}.
 *
 */
public class IssuePreviewAction extends BaseAction {

    /**
     * Required by Parcelable to rebuild this action from a parcel.
     */
    public static final Parcelable.Creator<IssuePreviewAction> CREATOR =
            new Parcelable.Creator<IssuePreviewAction>() {

                @Override
                public IssuePreviewAction createFromParcel(final Parcel source) {
                    return new IssuePreviewAction(source);
                }

                @Override
                public IssuePreviewAction[] newArray(final int size) {
                    return new IssuePreviewAction[size];
                }
            };

    /**
     * Only the id is kept, so the action can be parcelled without the whole Issue.
     */
    private final String issueId;

    /**
     * Default constructor, equivalent to the constructor IssuePreviewAction(Issue, null).
     *
     * @param issue the issue to open the preview for
     */
    public IssuePreviewAction(final Issue issue) {
        this(issue, null);
    }

    /**
     * Main constructor.
     *
     * @param issue  the issue to open the preview for
     * @param parent parent action of this action
     */
    public IssuePreviewAction(final Issue issue, BaseAction parent) {
        super(parent);
        // issue must not be null; a null id is allowed.
        issueId = issue.getId();
    }

    @Override
    public void perform(final ActionContext context) {
        // The activity is addressed by class name, and the id travels under EXTRA_ISSUE_ID.
        final Intent previewIntent =
                new Intent().setClassName(context.getContext(), "com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity").putExtra("EXTRA_ISSUE_ID", issueId);
        // request code of the issue preview
        context.startActivityForResult2(previewIntent, 10);
    }

    /**
     * The parent action takes no part in equality or the hash; two actions with null ids compare
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final IssuePreviewAction that = (IssuePreviewAction) o;
        return issueId != null ? issueId.equals(that.issueId) : that.issueId == null;
    }

    @Override
    public int hashCode() {
        return issueId != null ? issueId.hashCode() : 0;
    }

    /**
     * Reads the parent first and then the id, matching the write order in writeToParcel.
     */
    protected IssuePreviewAction(final Parcel in) {
        super(in);
        issueId = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(issueId);
    }
}
