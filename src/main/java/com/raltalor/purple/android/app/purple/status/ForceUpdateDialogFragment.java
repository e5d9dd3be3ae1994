package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

/**
 * Fragment for a force update dialog.
 *
 * An instance can be obtained by calling {@link #newInstance(String)}.
 */
public class ForceUpdateDialogFragment extends AppBaseDialogFragment {

    /**
     * The fragment's tag.
     */
    public static final String TAG = ForceUpdateDialogFragment.class.getSimpleName();

    /**
     * Tag used to store the update url inside the arguments.
     */
    private static final String UPDATE_URL = "UPDATE_URL";

    /**
     * {@link AppStatusManager} set by the members injector.
     */
    AppStatusManager appStatusManager;

    /**
     * {@link AppConfigProvider} set by the members injector.
     */
    AppConfigProvider purpleConfig;

    /**
     * The url where to download the updated version.
     */
    private String updateUrl;

    /**
     * Creates a new {@link ForceUpdateDialogFragment}.
     *
     * @param updateUrl the url to used to download the updated version
     * @return a new instance.
     */
    public static ForceUpdateDialogFragment newInstance(String updateUrl) {
        // A null or empty URL is allowed; on click it selects the default store intent.
        ForceUpdateDialogFragment fragment = new ForceUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString(UPDATE_URL, updateUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performInjection(PurpleActivityComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments because the framework recreates the fragment with the no-arg
        // constructor and restores only the arguments.
        updateUrl = getArguments().getString(UPDATE_URL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);

        builder.setMessage(getString(R.string.app_force_update_message_android))
                .setPositiveButton(R.string.app_force_update, (dialog, which) -> onUpdateClicked(dialog, which));

        return builder.create();
    }

    /**
     * Preview apps always open the manager website, whatever URL the server sent. Otherwise the
     * server URL is used, and a null or empty one falls back to the store page for this package.
     */
    private void onUpdateClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (purpleConfig.isPreviewApp()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.purple_manager_website))));
        } else if (TextUtils.isEmpty(updateUrl)) {
            startActivity(appStatusManager.getUpdateIntent());
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        }
        // The host activity is finished on every branch, so the outdated screen closes once the
        // update page is opened.
        getActivity().finish();
    }

}
