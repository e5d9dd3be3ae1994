package com.raltalor.purple.android.app.purple.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import mu.KLogging;

@Metadata(mv = {1, 1, 16}, d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u000b2\u00020\u0001:\u0001\u000bB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0016J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0014\u00a8\u0006\f"}, d2 = {"Lcom/raltalor/purple/android/app/purple/settings/MoveContentNotEnoughFreeSpaceDialogFragment;", "Lcom/raltalor/purple/android/app/purple/AppBaseDialogFragment;", "()V", "onCreateDialog", "Landroid/app/Dialog;", "savedInstanceState", "Landroid/os/Bundle;", "performInjection", "", "component", "Lcom/raltalor/purple/android/app/purple/PurpleActivityComponent;", "Companion", "app-purple_release"})
public final class MoveContentNotEnoughFreeSpaceDialogFragment extends AppBaseDialogFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final String TAG;
    private HashMap findViewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme);
        builder.setTitle(R.string.settings_dialog_move_notenoughspace_title_android);
        builder.setMessage(R.string.settings_dialog_move_notenoughspace_message_android);
        builder.setPositiveButton(R.string.settings_dialog_move_notenoughspace_ok_android, null);
        AlertDialog alertDialog = builder.create();
        return (Dialog) alertDialog;
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        // this dialog has no dependencies to inject
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static MoveContentNotEnoughFreeSpaceDialogFragment newInstance() {
        return Companion.newInstance();
    }

    static {
        String simpleName = MoveContentNotEnoughFreeSpaceDialogFragment.class.getSimpleName();
        TAG = simpleName;
    }

    @Metadata(mv = {1, 1, 16}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0007R\u0010\u0010\u0003\u001a\u00020\u00048\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/raltalor/purple/android/app/purple/settings/MoveContentNotEnoughFreeSpaceDialogFragment$Companion;", "Lmu/KLogging;", "()V", "TAG", "", "newInstance", "Lcom/raltalor/purple/android/app/purple/settings/MoveContentNotEnoughFreeSpaceDialogFragment;", "app-purple_release"})
    public static final class Companion extends KLogging {
        public final MoveContentNotEnoughFreeSpaceDialogFragment newInstance() {
            MoveContentNotEnoughFreeSpaceDialogFragment dialog = new MoveContentNotEnoughFreeSpaceDialogFragment();
            dialog.setArguments(new Bundle());
            return dialog;
        }

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
