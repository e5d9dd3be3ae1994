/*
 * Binds a search hit on a single issue page to a row showing the page title, page label and an
 * HTML excerpt, and forwards clicks on the row to a shared subject. The bound result is kept in a
 * field between display and recycle, so the click listener, registered once in the constructor,
 * emits whatever item the reused view currently shows.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import android.view.View;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

import io.reactivex.subjects.Subject;

public final class IssuePageResultViewHolder extends DisplayableSearchResultHolder<IssuePageResult> {

    private final TextView pageTitleTextView;
    private final TextView pageLabelTextView;
    private final TextView excerptTextView;
    /**
     * Null before the first display and after recycle; clicks are ignored while it is null.
     */
    private IssuePageResult pageResult;

    public IssuePageResultViewHolder(final View view, final Subject<IssuePageResult> itemClicks) {
        super(view);
        TextView textView = view.findViewById(R.id.txt_page_title);
        pageTitleTextView = textView;
        textView = view.findViewById(R.id.txt_page_label);
        pageLabelTextView = textView;
        textView = view.findViewById(R.id.txt_excerpt);
        excerptTextView = textView;

        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View view) {
                IssuePageResult pageResult = IssuePageResultViewHolder.this.pageResult;
                if (pageResult != null) {
                    itemClicks.onNext(pageResult);
                }
            }
        });
    }

    @Override
    public void display(IssuePageResult result) {
        pageResult = result;
        pageTitleTextView.setText(result.getPageTitle());
        IssueSearchResult issueSearchResult = result.getIssueSearchResult();
        // Channel items show no page label; setting the empty string also clears a label left by a
        // previous item on this reused view.
        if (IssueUtils.isChannelItem(issueSearchResult.getIssue())) {
            pageLabelTextView.setText("");
        } else {
            pageLabelTextView.setText(result.getPageLabel());
        }
        excerptTextView.setText(AndroidUtils.fromHtmlSafely(result.getExcerpt()));
    }

    @Override
    public void recycle() {
        pageResult = null;
    }
}
