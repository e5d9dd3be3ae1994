package com.raltalor.purple.android.presenter.storytelling.channels;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.commons.util.FragmentTransactions.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.ArticleVersionDialogFragment;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 16},
        d1 = {"\0\n\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u0001H\n\u00a2\u0006\u0002\b\u0003"},
        d2 = {"<anonymous>", "Lcom/raltalor/purple/android/kiosk/purple/ArticleUpdateAvailableDialogFragment;", "kotlin.jvm.PlatformType", "get"}
)
final class UpdateDialogProvider implements FragmentFactory {
    public static final UpdateDialogProvider instance = new UpdateDialogProvider();

    @Override
    public DialogFragment get() {
        return this.newDialog();
    }

    public final ArticleVersionDialogFragment newDialog() {
        return ArticleVersionDialogFragment.newInstance();
    }

    UpdateDialogProvider() {
    }
}
