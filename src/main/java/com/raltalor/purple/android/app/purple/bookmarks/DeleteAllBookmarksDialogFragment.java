package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00112\u00020\u0001:\u0001\u0011B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0016J\u0010\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u0010H\u0014R\u001e\u0010\u0003\u001a\u00020\u00048\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\u0012", d2 = {"Lcom/raltalor/purple/android/app/purple/bookmarks/DeleteAllBookmarksDialogFragment;",
        "Lcom/raltalor/purple/android/app/purple/AppBaseDialogFragment;", "()V", "bookmarkManager",
        "Lcom/raltalor/purple/android/app/bookmarks/BookmarkManager;", "getBookmarkManager",
        "()Lcom/raltalor/purple/android/app/bookmarks/BookmarkManager;", "setBookmarkManager",
        "(Lcom/raltalor/purple/android/app/bookmarks/BookmarkManager;)V", "onCreateDialog", "Landroid/app/Dialog;",
        "savedInstanceState", "Landroid/os/Bundle;", "performInjection", "", "component",
        "Lcom/raltalor/purple/android/app/purple/PurpleActivityComponent;", "Companion", "app-purple_release"})
public final class DeleteAllBookmarksDialogFragment extends AppBaseDialogFragment {
    public static final Companion Companion = new Companion();
    private static final Logger LOG = LoggerFactory.getLogger(DeleteAllBookmarksDialogFragment.class);
    public static final String TAG;
    public IssueStore bookmarkManager;
    private HashMap viewCache;

    @kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\b\u001a\u00020\tH\u0007R\u0016\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u00020\u00078\u0006X\u0087\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\n", d2 = {"Lcom/raltalor/purple/android/app/purple/bookmarks/DeleteAllBookmarksDialogFragment$Companion;",
            "", "()V", "LOG", "Lorg/slf4j/Logger;", "kotlin.jvm.PlatformType", "TAG", "", "newInstance",
            "Lcom/raltalor/purple/android/app/purple/bookmarks/DeleteAllBookmarksDialogFragment;", "app-purple_release"})
    public static final class Companion {
        private Companion() {
        }

        public final DeleteAllBookmarksDialogFragment newInstance() {
            DeleteAllBookmarksDialogFragment deleteAllBookmarksDialogFragment = new DeleteAllBookmarksDialogFragment();
            deleteAllBookmarksDialogFragment.setArguments(new Bundle());
            return deleteAllBookmarksDialogFragment;
        }
    }

    public final IssueStore getBookmarkManager() {
        IssueStore bookmarkManager = this.bookmarkManager;
        if (bookmarkManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bookmarkManager");
        }
        return bookmarkManager;
    }

    @Override
    protected void performInjection(PurpleActivityComponent purpleActivityComponent) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(purpleActivityComponent, "component");
        purpleActivityComponent.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog = new AlertDialog.Builder((Context) requireContext()).setTitle(R.string.bookmarks_delete_all_title).setMessage(R.string.bookmarks_delete_all_message).setPositiveButton(R.string.bookmarks_delete_all_delete_button, null).setNegativeButton(R.string.bookmarks_delete_all_cancel_button, null).create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) alertDialog, "AlertDialog.Builder(requ\u2026ll)\n            .create()");
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                // Take over the positive button so the dialog stays open until deletion has finished
                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        alertDialog.setCancelable(false);
                        Button negativeButton = alertDialog.getButton(-2);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(negativeButton, "alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)");
                        negativeButton.setEnabled(false);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                        view.setEnabled(false);
                        io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
                            @Override
                            public final void run() {
                                DeleteAllBookmarksDialogFragment.this.getBookmarkManager().clear();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
                            @Override
                            public final void run() {
                                dialogInterface.dismiss();
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable th) {
                                LOG.warn("Could not delete bookmark: {}", th.getMessage());
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
            }
        });
        return alertDialog;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    static {
        String simpleName = DeleteAllBookmarksDialogFragment.class.getSimpleName();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) simpleName, "DeleteAllBookmarksDialog\u2026nt::class.java.simpleName");
        TAG = simpleName;
    }
}
