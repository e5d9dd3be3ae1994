/*
 * Shows one page of an issue in the preview list: its thumbnail, page label and localized title.
 * Taps are reported to the listener. setContent must be called before binding, because the
 * thumbnail lookup reads the content provider, and setIssue must be called for clicks to be
 * reported. bindNode resolves the thumbnail file on an IO thread, turns it into a file URL and
 * hands it to Glide on the main thread. clearListener cancels that work and forgets the node when
 * the holder is released.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.commons.view.ViewHelper;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the raw BaseViewHolder type, so bind receives a plain Object.
 */
class PageThumbnailViewHolder extends BaseViewHolder implements View.OnClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(PageThumbnailViewHolder.class);

    private final View container;

    private final ImageView thumbnailView;

    private final TextView labelView;

    private final TextView titleView;

    /**
     * The issue the page belongs to, passed together with the node to onNodeSelected.
     */
    private BaseIssue pageModel;

    private ContentProvider content;

    private NavigationNode node;

    private Disposable thumbnailRequest;

    public PageThumbnailViewHolder(final View root) {
        super(root);

        root.setOnClickListener(this);

        thumbnailView = root.findViewById(R.id.img_page_thumb);
        container = root.findViewById(R.id.container_page_info);
        titleView = root.findViewById(R.id.txt_page_title);
        labelView = root.findViewById(R.id.txt_page_label);
    }

    @Override
    public void bind(final Object item) {
        // Any item that is not a NavigationNode fails this cast with a ClassCastException.
        bindNode((NavigationNode) item);
    }

    public void bindNode(final NavigationNode node) {
        this.node = node;

        final String thumbUrl = node.getIconUrl();

        // A recycled holder may still have a request running for its previous page; disposing it
        // keeps a late result from drawing the old thumbnail over this page.
        if (thumbnailRequest != null) {
            thumbnailRequest.dispose();
            thumbnailRequest = null;
        }

        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbnailRequest = Observable.fromCallable(() -> fetchThumbnail(thumbUrl))
                    .subscribeOn(Schedulers.io())
                    .map(file -> toFileUrl(file))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> loadThumbnail(url),
                            throwable -> logLoadError(throwable));
        } else {
            // Without a URL the image is cleared, so the previous page's thumbnail does not stay
            // visible.
            thumbnailView.setImageDrawable(null);
        }

        ViewHelper.setText(labelView, node.getPageLabel());
        ViewHelper.setText(titleView, ContentBundleLoader.selectLocalized(node.getTitles()));

        // Alpha is reset on every bind, so the recycled view always starts fully opaque.
        container.setAlpha(1.f);
    }

    private File fetchThumbnail(final String thumbUrl) throws Exception {
        // Runs on the IO scheduler and reads content, so setContent must have been called first.
        // The URL's scheme is stripped before the lookup.
        return AndroidUtils.resolveDensityFile(thumbnailView.getContext(), content,
                UriUtils.stripScheme(thumbUrl));
    }

    private static String toFileUrl(final File file) throws Exception {
        return String.format("file://%s", file.toString());
    }

    private void loadThumbnail(final String url) throws Exception {
        Glide.with(itemView)
                .applyDefaultRequestOptions(RequestOptions.fitCenterTransform())
                .load(url)
                .into(thumbnailView);
    }

    private static void logLoadError(final Throwable throwable) throws Exception {
        LOG.warn("Could not load thumbnail: {}", throwable.getMessage(), throwable);
    }

    @Override
    public void clearListener() {
        // Cancelling here stops a pending thumbnail from loading after release. Clearing node
        // makes onClick ignore taps until the next bind.
        if (thumbnailRequest != null) {
            thumbnailRequest.dispose();
            thumbnailRequest = null;
        }

        node = null;

        super.clearListener();
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored until the listener, the issue and the node are all set.
        if (listener != null && pageModel != null && node != null) {
            listener.onNodeSelected(pageModel, node);
        }
    }

    public void setContent(final ContentProvider content) {
        this.content = content;
    }

    public void setIssue(final BaseIssue pageModel) {
        this.pageModel = pageModel;
    }
}
