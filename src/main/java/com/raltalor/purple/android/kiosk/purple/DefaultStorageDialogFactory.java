package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.commons.util.FragmentTransactions;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "Lcom/raltalor/purple/android/kiosk/purple/DefaultStorageMissingDialogFragment;", "get"})
final class DefaultStorageDialogFactory implements FragmentTransactions.FragmentFactory {

    public static final DefaultStorageDialogFactory INSTANCE = new DefaultStorageDialogFactory();

    public final DefaultStorageMissingDialogFragment createDialog() {
        return DefaultStorageMissingDialogFragment.Companion.newInstance();
    }

    @Override
    public DialogFragment get() {
        return createDialog();
    }

}
