/*
 * Shows a purchase prompt or a plain read-permission notice when a paid issue cannot be opened.
 * newInstance puts the issue's product id, content id and two flags into the arguments. onCreate
 * takes the kiosk context and its services from the application rather than from injection, then
 * reads the arguments. onCreateDialog picks the dialog variant from the combined purchase-options
 * flag. Tapping purchase either starts a store purchase or opens the publication screen, so
 * onCreate must run before the dialog is built.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Dialog presented to inform user that a paid issue cannot be opened, optionally
 * offering the purchase options.
 */
public class CannotOpenIssueDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = CannotOpenIssueDialogFragment.class.getSimpleName();

    private static final String ARG_PURCHASE_MODE = "ARG_PURCHASE_MODE";

    private static final String ARG_ISSUE_PRODUCT_ID = "ARG_ISSUE_PRODUCT_ID";

    private static final String ARG_ISSUE_CONTENT_ID = "ARG_ISSUE_CONTENT_ID";

    private static final String ARG_PURCHASE_OPTIONS_AVAILABLE = "ARG_PURCHASE_OPTIONS_AVAILABLE";

    /**
     * Set in onCreate from the kiosk context, like the two fields below, and null before that.
     */
    KioskService purchaseManager;

    KioskFragmentFactory fragmentFactory;

    KioskConfiguration preferences;

    private String productId;

    private String contentId;

    private PurpleKioskContext kioskContext;

    private boolean purchaseMode;

    /**
     * True only when the caller passed true and the configuration allows renewing read permission.
     */
    private boolean purchaseOptionsAvailable;

    /**
     * Issue data goes into the argument bundle, which is kept when the fragment is re-created,
     * instead of into fields.
     */
    public static CannotOpenIssueDialogFragment newInstance(Issue issue,
                                                            boolean purchaseMode,
                                                            boolean purchaseOptionsAvailable) {
        CannotOpenIssueDialogFragment result = new CannotOpenIssueDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ISSUE_PRODUCT_ID, issue.getProductId());
        args.putString(ARG_ISSUE_CONTENT_ID, issue.getContentId());
        args.putBoolean(ARG_PURCHASE_MODE, purchaseMode);
        args.putBoolean(ARG_PURCHASE_OPTIONS_AVAILABLE, purchaseOptionsAvailable);
        result.setArguments(args);
        return result;
    }

    /**
     * The implicit constructor asks the base class for injection, so onAttach calls this method;
     * the empty override means no component lookup ever happens.
     */
    @Override
    protected void performInjection(Context context) {
        // dependencies are taken from the kiosk context on creation
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        // dependencies are taken from the kiosk context on creation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = requireActivity();
        Application application = activity.getApplication();
        // Throws when the application is not a KioskHost or its lifecycle manager is not a
        // PurpleKioskContext, so a wrong host fails at creation instead of leaving the services
        // null.
        if (application instanceof KioskHost) {
            KioskLifecycleManager kioskLifecycleManager = ((KioskHost) application).getKioskLifecycleManager();
            if (kioskLifecycleManager instanceof PurpleKioskContext) {
                kioskContext = (PurpleKioskContext) kioskLifecycleManager;
                purchaseManager = kioskContext.getStorage();
                fragmentFactory = kioskContext.getFragmentFactory();
                preferences = kioskContext.getKioskConfiguration();
            } else {
                throw new UnsupportedOperationException("This dialog only works with a PurpleKioskContext");
            }
        } else {
            throw new UnsupportedOperationException("This dialog only works in a PurpleApplication");
        }

        Bundle args = requireArguments();
        productId = args.getString(ARG_ISSUE_PRODUCT_ID);
        contentId = args.getString(ARG_ISSUE_CONTENT_ID);
        purchaseMode = args.getBoolean(ARG_PURCHASE_MODE);
        // Example: a caller passes true, but the configuration disallows renewing read permission;
        // the flag becomes false and only the OK notice is shown.
        purchaseOptionsAvailable = args.getBoolean(ARG_PURCHASE_OPTIONS_AVAILABLE) && preferences.isKioskAllowRenewReadPermission();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder;

        // With purchase options, the positive button runs onPurchaseClicked and the negative one
        // just closes; otherwise only an OK button is shown.
        if (purchaseOptionsAvailable) {
            builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.dialog_cannot_open_paid_issue_title)
                .setMessage(R.string.dialog_cannot_open_paid_issue_message)
                .setPositiveButton(R.string.dialog_cannot_open_paid_issue_purchase, (dialog, which) -> this.onPurchaseClicked(dialog, which))
                .setNegativeButton(R.string.dialog_cannot_open_paid_issue_cancel, null);
        } else {
            builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.hint)
                .setMessage(R.string.dialog_read_permission_expired_message)
                .setPositiveButton(android.R.string.ok, null);
        }
        return builder
            .create();
    }

    private void onPurchaseClicked(DialogInterface dialog, int id) {
        dialog.dismiss();

        // In purchase mode the product id is bought; otherwise the publication screen for the
        // content id is created with option false and opened through the kiosk context.
        if (purchaseMode) {
            openPurchaseFlow();
        } else {
            Fragment fragment = fragmentFactory.createPublicationFragmentWithOption(contentId, false);
            kioskContext.openFragment(fragment);
        }
    }

    private void openPurchaseFlow() {
        // The fragment's context is passed as the activity that hosts the purchase, together with
        // the product id rather than the content id.
        purchaseManager.startPurchase((Activity) getContext(), productId);
    }
}
