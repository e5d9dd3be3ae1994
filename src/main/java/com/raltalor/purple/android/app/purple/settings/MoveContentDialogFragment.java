package com.raltalor.purple.android.app.purple.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.content.manager.database.Storage;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import mu.KLogging;

/**
 * Dialog that lets the user move
 * content from one storage to another
 */
@Metadata(mv = {1, 1, 16}, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00152\u00020\u0001:\u0001\u0015B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u0012\u0010\u0010\u001a\u00020\u00112\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0016J\u0010\u0010\u0012\u001a\u00020\r2\u0006\u0010\u0013\u001a\u00020\u0014H\u0014R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\b\u00a8\u0006\u0016"}, d2 = {"Lcom/raltalor/purple/android/app/purple/settings/MoveContentDialogFragment;", "Lcom/raltalor/purple/android/app/purple/AppBaseDialogFragment;", "()V", "fromStorage", "Lcom/raltalor/purple/android/content/manager/database/Storage;", "getFromStorage", "()Lcom/raltalor/purple/android/content/manager/database/Storage;", "setFromStorage", "(Lcom/raltalor/purple/android/content/manager/database/Storage;)V", "toStorage", "getToStorage", "setToStorage", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onCreateDialog", "Landroid/app/Dialog;", "performInjection", "component", "Lcom/raltalor/purple/android/app/purple/PurpleActivityComponent;", "Companion", "app-purple_release"})
public final class MoveContentDialogFragment extends AppBaseDialogFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final String TAG;
    public Storage fromStorage;
    public Storage toStorage;
    private HashMap findViewCache;

    public final Storage getFromStorage() {
        return this.fromStorage;
    }

    public final Storage getToStorage() {
        return this.toStorage;
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable parcelable = this.getRequireArguments(this).getParcelable("from");
        if (parcelable == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        } else {
            this.fromStorage = (Storage) parcelable;
            parcelable = this.getRequireArguments(this).getParcelable("to");
            if (parcelable == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            } else {
                this.toStorage = (Storage) parcelable;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme);
        builder.setTitle(R.string.settings_dialog_move_title_android);
        builder.setMessage(R.string.settings_dialog_move_message_android);
        builder.setNegativeButton(R.string.settings_dialog_move_cancel_android, null);
        builder.setPositiveButton(R.string.settings_dialog_move_move_android, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = MoveContentDialogFragment.this.getActivity();
                if (activity != null) {
                    FragmentTransactions.addFragmentIfAbsent(activity.getSupportFragmentManager(), MoveContentProgressDialogFragment.TAG, (FragmentTransactions.FragmentFactory)(new FragmentTransactions.FragmentFactory() {
                        @Override
                        public androidx.fragment.app.DialogFragment get() {
                            return (androidx.fragment.app.DialogFragment) this.newDialog();
                        }

                        public final MoveContentProgressDialogFragment newDialog() {
                            return MoveContentProgressDialogFragment.Companion.newInstance(MoveContentDialogFragment.this.getFromStorage(), MoveContentDialogFragment.this.getToStorage());
                        }
                    }));
                    dialog.dismiss();
                }

            }
        }));
        AlertDialog alertDialog = builder.create();
        return (Dialog) alertDialog;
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

    public static MoveContentDialogFragment newInstance(Storage fromPath, Storage toPath) {
        return Companion.newInstance(fromPath, toPath);
    }

    static {
        String simpleName = MoveContentDialogFragment.class.getSimpleName();
        TAG = simpleName;
    }

    @Metadata(mv = {1, 1, 16}, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\nH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u00020\u00048\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lcom/raltalor/purple/android/app/purple/settings/MoveContentDialogFragment$Companion;", "Lmu/KLogging;", "()V", "ARGS_FROM", "", "ARGS_TO", "TAG", "newInstance", "Lcom/raltalor/purple/android/app/purple/settings/MoveContentDialogFragment;", "fromPath", "Lcom/raltalor/purple/android/content/manager/database/Storage;", "toPath", "app-purple_release"})
    public static final class Companion extends KLogging {
        public final MoveContentDialogFragment newInstance(Storage fromPath, Storage toPath) {
            MoveContentDialogFragment dialog = new MoveContentDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("from", (Parcelable) fromPath);
            args.putParcelable("to", (Parcelable) toPath);
            dialog.setArguments(args);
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
