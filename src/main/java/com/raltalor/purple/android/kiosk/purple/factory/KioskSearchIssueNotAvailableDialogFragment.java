package com.raltalor.purple.android.kiosk.purple.factory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskComponent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

public class KioskSearchIssueNotAvailableDialogFragment extends InjectableKioskDialogFragment implements DialogInterface.OnClickListener {

    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    private static final String ARG_ISSUE_IS_PURCHASED = "ARG_ISSUE_IS_PURCHASED";

    public static final String TAG = KioskSearchIssueNotAvailableDialogFragment.class.getSimpleName();

    private String issueId;

    private boolean issuePurchased;

    public static KioskSearchIssueNotAvailableDialogFragment newInstance(Issue issue, boolean issuePurchased) {
        KioskSearchIssueNotAvailableDialogFragment fragment = new KioskSearchIssueNotAvailableDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISSUE_ID, issue.getId());
        args.putBoolean(ARG_ISSUE_IS_PURCHASED, issuePurchased);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle arguments = F_();
        issueId = arguments.getString(ARG_ISSUE_ID);
        issuePurchased = arguments.getBoolean(ARG_ISSUE_IS_PURCHASED, false);
    }

    @Override
    protected void injectComponent(KioskComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme);
        builder.a(R.string.kiosk_search_issue_not_available_title);
        if (issuePurchased) {
            builder.b(R.string.kiosk_search_issue_not_available_download);
            builder.a(R.string.download, this);
        } else {
            builder.b(R.string.kiosk_search_issue_not_available_purchase);
            builder.a(R.string.purchase, this);
        }
        builder.b(R.string.cancel, this);
        return builder.b();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
