/*
 * Deletes the packages that StorageSettingsUtils reports as manageable on a given storage, one
 * after another, while a non-cancelable progress dialog is shown. It dismisses itself when the
 * deletion finishes or fails. The storage travels under the "from" argument key that
 * Companion.newInstance sets and onCreate reads. The work starts in onStart on the io scheduler.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.KioskManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import mu.KLogging;

/**
 * Deletes the app's issues on a storage (chosen in {@link DeleteContentDialogFragment}) while showing a progress
 * dialog, and closes when done.
 */
public final class DeleteContentProgressDialogFragment extends AppBaseDialogFragment {
    public static final Companion Companion = new Companion();
    public static final String TAG = DeleteContentProgressDialogFragment.class.getSimpleName();
    public ContentManager contentManager;
    public KioskManager kioskManager;
    private Storage fromStorage;

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, both here and in the builder, so Back or a touch outside cannot close
        // the dialog during the deletion.
        setCancelable(false);
        fromStorage = getRequireArguments(this).getParcelable("from");
        // A fragment created without newInstance has no storage and fails here.
        if (fromStorage == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(new ContextThemeWrapper(requireContext(), R.style.AlertDialogFragmentTheme)).inflate(R.layout.settings_storage_progress_dialog, null, false);
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.settings_dialog_delete_progress_title_android)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Packages are removed in order, each after the previous removal completes; the first
        // failure stops the rest and goes to the error branch, and an empty list completes at
        // once.
        getStartedSubscriptions().add(StorageSettingsUtils.manageablePackages(contentManager, kioskManager, fromStorage)
                .flatMapCompletable(packages -> Observable.fromIterable(packages)
                        .concatMapCompletable(issueContentPackage -> contentManager.removeContentPackage(issueContentPackage.getContentPackage())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Success and failure both close the dialog; a failure is only logged.
                    Companion.getLogger().debug("Deleted the issues on {}", fromStorage.getId());
                    dismiss();
                }, throwable -> {
                    Companion.getLogger().error("Could not delete the issues on {}", fromStorage.getId(), throwable);
                    dismiss();
                }));
    }

    /**
     * Holds the logger and the factory as static members, like a Kotlin companion object; its
     * constructor is private, so the Companion field is the only instance.
     */
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public DeleteContentProgressDialogFragment newInstance(Storage fromStorage) {
            DeleteContentProgressDialogFragment fragment = new DeleteContentProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("from", fromStorage);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
