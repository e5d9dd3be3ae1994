/*
 * Shows a non-cancelable dialog that moves content packages from one storage to another and
 * reports progress. newInstance stores both storages in the arguments under "from" and "to".
 * onCreate reads them back and fails fast if either is missing. onCreateDialog builds the progress
 * bar and label. onStart subscribes to the view model's move stream and updates those views on
 * each emission, then dismisses the dialog on error or completion. onStop drops the subscription.
 * The view model is created lazily through the injected factory, so performInjection must have run
 * before the first onStart.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import mu.KLogging;

public final class MoveContentProgressDialogFragment extends AppBaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the class's simple name, assigned in the static initializer at the end of the class.
     */
    public static final String TAG;
    /**
     * Written by MoveContentProgressDialogFragmentMembersInjector during performInjection; it must
     * be set before getViewModel is first called, because ViewModelProducer hands it straight to
     * ViewModelProviders.
     */
    public GenericViewModelFactory<MoveContentProgressDialogViewModel> settingsViewModelFactory;
    /**
     * Assigned in onCreateDialog from findViewById, so it may be null; the progress callback
     * null-checks it and the label below.
     */
    private ProgressBar moveProgressBar;
    private TextView moveProgressLabel;
    /**
     * Filled from the "from" and "to" arguments in onCreate, which throws rather than leave either
     * null.
     */
    private Storage fromStorage;
    private Storage toStorage;
    // Cache of views looked up by id, cleared when the view is destroyed.
    private HashMap viewCache7;
    /**
     * Wraps ViewModelProducer; the view model is only looked up on the first getValue, which
     * happens in onStart.
     */
    private final Lazy viewModelLazy;
    /**
     * Holds the move subscription from onStart until onStop clears it.
     */
    private final CompositeDisposable subscriptions;

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The keys "from" and "to" must match the ones onCreate reads; a fragment built with the
         * constructor alone has no arguments.
         */
        public final MoveContentProgressDialogFragment newInstance(Storage fromPath, Storage toPath) {
            MoveContentProgressDialogFragment moveContentProgressDialogFragment = new MoveContentProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("from", fromPath);
            bundle.putParcelable("to", toPath);
            moveContentProgressDialogFragment.setArguments(bundle);
            return moveContentProgressDialogFragment;
        }
    }

    // Creates the view model lazily through the injected factory.
    final class ViewModelProducer extends Lambda implements Function0 {
        ViewModelProducer() {
            super(0);
        }

        @Override
        public final MoveContentProgressDialogViewModel invoke() {
            // The provider is scoped to this fragment, so it returns the same view model while the
            // fragment's view model store lives, and a recreated dialog reattaches to a move
            // already in progress.
            ViewModel viewModel = ViewModelProviders.of(MoveContentProgressDialogFragment.this, (ViewModelProvider.Factory) MoveContentProgressDialogFragment.this.getSettingsViewModelFactory()).get(MoveContentProgressDialogViewModel.class);
            return (MoveContentProgressDialogViewModel) viewModel;
        }
    }

    public final GenericViewModelFactory<MoveContentProgressDialogViewModel> getSettingsViewModelFactory() {
        GenericViewModelFactory<MoveContentProgressDialogViewModel> genericViewModelFactory = this.settingsViewModelFactory;
        return genericViewModelFactory;
    }

    public final ProgressBar getMoveProgressBar() {
        return this.moveProgressBar;
    }

    public final TextView getMoveProgressLabel() {
        return this.moveProgressLabel;
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Object parcelable;
        Object parcelable2;
        super.onCreate(bundle);
        // The dialog built in onCreateDialog is also set non-cancelable, so the user cannot
        // dismiss it until the move ends.
        setCancelable(false);
        parcelable = getRequireArguments(this).getParcelable("from");
        // A missing storage argument stops creation here with IllegalArgumentException.
        if (parcelable == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.fromStorage = (Storage) parcelable;
        parcelable2 = getRequireArguments(this).getParcelable("to");
        if (parcelable2 == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.toStorage = (Storage) parcelable2;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Inflates with the dialog theme and no parent, since AlertDialog attaches the view itself
        // through setView.
        View inflate = LayoutInflater.from(new ContextThemeWrapper(requireContext(), R.style.AlertDialogFragmentTheme)).inflate(R.layout.settings_storage_progress_dialog, null, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
        if (progressBar != null) {
            // Max of 100 matches the percentage computed in the progress callback in onStart.
            progressBar.setMax(100);
        }
        this.moveProgressBar = progressBar;
        this.moveProgressLabel = (TextView) inflate.findViewById(R.id.txt_progress_label);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme);
        builder.setTitle(R.string.settings_dialog_move_progress_title_android).setView(inflate).setCancelable(false);
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        CompositeDisposable compositeDisposable = this.subscriptions;
        MoveContentProgressDialogViewModel viewModel = getViewModel();
        Storage storage = this.fromStorage;
        Storage storage2 = this.toStorage;
        // Each MoveOperation updates the bar and label on the main thread; an error or completion
        // both end in dismiss.
        Disposable disposable = viewModel.moveContent(storage, storage2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ContentManager.MoveOperation>() {
            @Override
            public void accept(final ContentManager.MoveOperation progress) {
                Companion.getLogger().debug(() -> "Progress: " + progress);
                int total = progress.getTotal();
                int current = progress.getCurrent();
                ProgressBar progressBar = MoveContentProgressDialogFragment.this.getMoveProgressBar();
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                    // Multiplies before dividing so integer division keeps precision: current 3,
                    // total 12 gives 300 / 12 = 25, whereas 3 / 12 * 100 would give 0.
                    progressBar.setProgress(current * 100 / total);
                }
                TextView label = MoveContentProgressDialogFragment.this.getMoveProgressLabel();
                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                    // The message string is formatted with current and total, for example 3 and
                    // 12.
                    label.setText((CharSequence) MoveContentProgressDialogFragment.this.getString(R.string.settings_dialog_move_progress_message_android, current, total));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) {
                Companion.getLogger().error(throwable, () -> "Error: " + throwable.getMessage());
                // The error is only logged; the dialog closes without retrying or reporting to the
                // user.
                MoveContentProgressDialogFragment.this.dismiss();
            }
        }, new Action() {
            @Override
            public void run() {
                Companion.getLogger().debug(() -> "Move complete");
                MoveContentProgressDialogFragment.this.dismiss();
            }
        });
        // Adding to the composite lets onStop dispose it along with any other subscriptions.
        DisposableKt.plusAssign(compositeDisposable, disposable);
    }

    @Override
    public void onStop() {
        // clear disposes only this fragment's subscription to the view model's subject; the move
        // itself keeps feeding the subject, and the next onStart receives the latest progress
        // again. Unlike dispose, clear leaves the composite usable for that next onStart.
        this.subscriptions.clear();
        super.onStop();
    }

    private final MoveContentProgressDialogViewModel getViewModel() {
        Lazy lazy = this.viewModelLazy;
        // The first call runs ViewModelProducer; later calls return the cached instance.
        return (MoveContentProgressDialogViewModel) lazy.getValue();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache7;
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
        String simpleName = MoveContentProgressDialogFragment.class.getSimpleName();
        TAG = simpleName;
    }

    public MoveContentProgressDialogFragment() {
        // Only the producer is created here, because injection has not yet set the factory.
        this.viewModelLazy = LazyKt.lazy(new ViewModelProducer());
        this.subscriptions = new CompositeDisposable();
    }
}
