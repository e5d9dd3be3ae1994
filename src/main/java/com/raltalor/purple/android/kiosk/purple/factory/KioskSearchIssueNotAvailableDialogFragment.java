/*
 * Dialog telling the user that an issue found by search is not available, offering download if it
 * was purchased or purchase otherwise, plus cancel. newInstance stores the issue id and purchase
 * flag as fragment arguments, onCreate reads them back so they survive recreation, and
 * onCreateDialog picks the message and positive button from the flag. Both buttons only close the
 * dialog here, and getIssueId exposes the stored id.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

public class KioskSearchIssueNotAvailableDialogFragment extends InjectableKioskDialogFragment implements DialogInterface.OnClickListener {

    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    private static final String ARG_ISSUE_IS_PURCHASED = "ARG_ISSUE_IS_PURCHASED";

    public static final String TAG = KioskSearchIssueNotAvailableDialogFragment.class.getSimpleName();

    private String issueId;

    private boolean issuePurchased;

    /**
     * Requires a non-null issue; only its id is stored, not the object.
     */
    public static KioskSearchIssueNotAvailableDialogFragment newInstance(Issue issue, boolean issuePurchased) {
        KioskSearchIssueNotAvailableDialogFragment fragment = new KioskSearchIssueNotAvailableDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISSUE_ID, issue.getId());
        args.putBoolean(ARG_ISSUE_IS_PURCHASED, issuePurchased);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is null if the fragment was created without newInstance, which would throw
        // here.
        issueId = arguments.getString(ARG_ISSUE_ID);
        issuePurchased = arguments.getBoolean(ARG_ISSUE_IS_PURCHASED, false);
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme);
        builder.setTitle(R.string.kiosk_search_issue_not_available_title);
        if (issuePurchased) {
            builder.setMessage(R.string.kiosk_search_issue_not_available_download);
            builder.setPositiveButton(R.string.download, this);
        } else {
            builder.setMessage(R.string.kiosk_search_issue_not_available_purchase);
            builder.setPositiveButton(R.string.purchase, this);
        }
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE; cancel also fires any
        // cancel listener, while dismiss does not.
        if (which == -2) {
            dialog.cancel();
        } else if (which == -1) {
            dialog.dismiss();
        }
    }

    public String getIssueId() {
        return issueId;
    }
}
