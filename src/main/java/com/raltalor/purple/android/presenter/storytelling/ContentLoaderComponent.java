/*
 * Dependency-injection component for content loaders: its builder takes a ContentLoaderModule and
 * an issue id before build(), and the result injects both loader fragments and hands out the issue
 * pager's subcomponent builder.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;

public interface ContentLoaderComponent {

    IssuePagerFragmentComponent.Builder issuePagerFragmentComponentBuilder();

    void inject(KioskIssueContentLoaderFragment kioskIssueContentLoaderFragment);

    void inject(ChannelArticleContentLoaderFragment channelArticleContentLoaderFragment);

    interface Builder {

        Builder contentLoaderModule(ContentLoaderModule module);

        Builder bindIssueId(String issueId);

        ContentLoaderComponent build();
    }
}
