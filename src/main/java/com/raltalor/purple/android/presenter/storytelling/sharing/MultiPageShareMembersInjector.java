/*
 * Sets the two injected fields of MultiPageShareDialogFragment by direct assignment, one static
 * method per field, which requires those fields to be public; the class holds no state and has no
 * instances.
 */
package com.raltalor.purple.android.presenter.storytelling.sharing;

import com.raltalor.purple.android.presenter.storytelling.IssueDataSource;
import com.raltalor.purple.android.presenter.storytelling.pageshare.MultiPageShareDialogFragment;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

public final class MultiPageShareMembersInjector {

    private MultiPageShareMembersInjector() {
    }

    public static void injectDataSource(MultiPageShareDialogFragment instance, IssueDataSource dataSource) {
        instance.dataSource = dataSource;
    }

    public static void injectSharingManager(MultiPageShareDialogFragment instance, SharingManager sharingManager) {
        instance.sharingManager = sharingManager;
    }
}
