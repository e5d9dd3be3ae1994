package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.purple.errors.ErrorDialogFragment;
import com.raltalor.purple.android.commons.util.FragmentTransactions;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "Lcom/raltalor/purple/android/app/purple/errors/ErrorDialogFragment;", "get"})
final class ErrorDialogFactory implements FragmentTransactions.FragmentFactory {

    final ErrorReporter.ErrorReport $error;

    public final ErrorDialogFragment createDialog() {
        ErrorDialogFragment.Companion companion = ErrorDialogFragment.Companion;
        ErrorReporter.ErrorReport errorReport = this.$error;
        return companion.newInstance(errorReport);
    }

    @Override
    public DialogFragment get() {
        return createDialog();
    }

    ErrorDialogFactory(final ErrorReporter.ErrorReport errorReport) {
        this.$error = errorReport;
    }

}
