/*
 * Parcelable actions that carry an optional parent action; subclasses implement perform against an
 * ActionContext and add their own parcel fields after the parent's.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for parcelable actions that may carry a parent action.
 */
public abstract class BaseAction implements Parcelable {

    private final BaseAction parent;

    protected BaseAction() {
        this((BaseAction) null);
    }

    protected BaseAction(final BaseAction parent) {
        this.parent = parent;
    }

    protected BaseAction(final Parcel in) {
        // The parent is the first entry in the parcel, so subclasses must read their fields after
        // super(in) and write them after super.writeToParcel, in the same order.
        parent = in.readParcelable(BaseAction.class.getClassLoader());
    }

    public abstract void perform(final ActionContext context);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(parent, flags);
    }
}
