package com.raltalor.purple.android.kiosk.purple.channels.articles;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.view.AspectRatioFrameLayout;
import com.raltalor.purple.android.commons.view.PercentageCropImageView;
import com.raltalor.purple.android.kiosk.purple.channels.ChannelConfig;
import com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader;
import com.raltalor.purple.android.kiosk.purple.channels.GradientShaderFactory;
import com.raltalor.purple.android.kiosk.purple.channels.IssueClickEvent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.psdev.asyncotto.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class ChannelArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final Logger log = LoggerFactory.getLogger(ChannelArticleViewHolder.class);

    private final RequestManager glideRequestManager;
    protected final RequestParamsBuilder requestUrlBuilder;
    protected final EventBus eventBus;
    /**
     * One factory per holder, shared with gradientDrawable; every bindConfig reconfigures it with
     * new colours and radius.
     */
    final GradientShaderFactory gradientShaderFactory = new GradientShaderFactory();
    protected final PercentageCropImageView thumbnailImageView;
    protected final TextView titleView;
    protected final TextView headlineView;
    protected final View gradientView;
    /**
     * The style fields below are written by loadColors or by a subclass's bindConfig and read by
     * the base bindConfig.
     */
    protected int backgroundColor;
    protected int titleColor;
    protected int headlineColor;
    protected int aspectRatioWidth;
    protected int aspectRatioHeight;
    protected int span;
    protected float textScale;
    protected String titleFontName;
    protected int maxTitleLines;
    protected int titleTextSize;
    protected String headlineFontName;
    protected int maxHeadlineLines;
    protected int headlineTextSize;
    protected float gradientStartPct;
    protected float gradientEndPct;
    protected float gradientRadius;
    protected ChannelConfig channelConfig;
    protected String thumbnailType;
    protected int columnCount;
    private final PlaceholderDrawableLoader placeholderDrawableManager;
    private final FontManager fontManager;
    private final PaintDrawable gradientDrawable = new PaintDrawable();
    /**
     * Holds the pending placeholder load so the next bindIssue can cancel it. This stops a late
     * result from an earlier issue overwriting the recycled cell.
     */
    private Disposable thumbnailSubscription;
    private Issue issue;

    ChannelArticleViewHolder(View view, RequestParamsBuilder requestUrlBuilder, EventBus eventBus, FontManager fontManager, PlaceholderDrawableLoader placeholderDrawableManager) {
        super(view);
        // Glide.with(view) links the image requests to the lifecycle of whatever hosts this view.
        glideRequestManager = Glide.with(view);
        this.requestUrlBuilder = requestUrlBuilder;
        this.eventBus = eventBus;
        this.fontManager = fontManager;
        this.placeholderDrawableManager = placeholderDrawableManager;
        view.setOnClickListener(this);
        this.thumbnailImageView = (PercentageCropImageView) view.findViewById(R.id.img_article_thumbnail);
        // Centres the crop on both axes (0.5 of the offset range).
        this.thumbnailImageView.setCropYCenterOffsetPct(0.5f);
        this.thumbnailImageView.setCropXCenterOffsetPct(0.5f);
        this.titleView = (TextView) view.findViewById(R.id.txt_article_title);
        this.headlineView = (TextView) view.findViewById(R.id.txt_article_headline);
        this.gradientView = view.findViewById(R.id.img_article_gradient);
        this.gradientDrawable.setShape(new RectShape());
        this.gradientDrawable.setShaderFactory(gradientShaderFactory);
        // Runs during base construction, before any subclass field initializers. Overrides may
        // therefore use only itemView and the base fields.
        loadColors();
    }

    protected abstract void loadColors();

    /**
     * itemView must be an AspectRatioFrameLayout and its layout params must be
     * StaggeredGridLayoutManager.LayoutParams, or the casts throw ClassCastException.
     */
    protected void bindConfig() {
        ((AspectRatioFrameLayout) itemView).setAspectRatio(aspectRatioWidth, aspectRatioHeight);

        // Both gradient colours come from backgroundColor via ColorUtils.withAlpha, one with
        // gradientStartPct and one with gradientEndPct.
        final int gradientStartColor = ColorUtils.withAlpha(backgroundColor, gradientStartPct);
        final int gradientEndColor = ColorUtils.withAlpha(backgroundColor, gradientEndPct);
        gradientShaderFactory.setGradient(gradientStartColor, gradientEndColor, gradientRadius);
        gradientView.setBackground(gradientDrawable);

        final Typeface titleTypeface = fontManager.getTypeface(titleFontName);
        // If FontManager has no typeface for the name, the view keeps its current typeface.
        if (titleTypeface != null) {
            titleView.setTypeface(titleTypeface);
        }
        titleView.setTextColor(titleColor);
        titleView.setMaxLines(maxTitleLines);
        // setTextSize(float) uses sp units. Example: titleTextSize 16 with textScale 1.33 gives
        // about 21.3sp.
        titleView.setTextSize(titleTextSize * textScale);

        final Typeface headlineTypeface = fontManager.getTypeface(headlineFontName);
        if (headlineTypeface != null) {
            headlineView.setTypeface(headlineTypeface);
        }
        headlineView.setTextColor(headlineColor);
        headlineView.setMaxLines(maxHeadlineLines);
        headlineView.setTextSize(headlineTextSize * textScale);

        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Sets how many grid columns this cell spans; subclasses choose the value in their
        // bindConfig.
        params.span = span;
    }

    @Override
    public void onClick(View v) {
        // issue stays null if the cell is clicked before any bindIssue call.
        final IssueClickEvent event = new IssueClickEvent(issue);
        eventBus.post(event);
    }

    public void bindIssue(final Issue issue) {
        this.issue = issue;

        // Starts from the issue's default thumbnail URL; the first page whose kind equals
        // thumbnailType replaces it. thumbnailType must be non-null here, because equals is called
        // on it.
        String thumbnailUrl = issue.getThumbnailUrl();
        for (Thumbnail t : issue.getPages()) {
            if (thumbnailType.equals(t.getKind())) {
                thumbnailUrl = t.getUrl();
                break;
            }
        }

        // Cancels the previous load so its callback can no longer touch this reused view.
        if (thumbnailSubscription != null) {
            thumbnailSubscription.dispose();
            thumbnailSubscription = null;
        }
        if (TextUtils.isEmpty(thumbnailUrl)) {
            log.debug("No thumbnail url for issue {}", issue);

            thumbnailSubscription = placeholderDrawableManager.loadPlaceholder(itemView.getContext())
                                                              .subscribeOn(Schedulers.io())
                                                              .observeOn(AndroidSchedulers.mainThread())
                                                              .subscribe(thumbnailImageView::setImageDrawable, error -> logThumbnailError(error));
            // Clears any Glide request left over from an earlier binding, so it cannot later
            // replace the placeholder.
            glideRequestManager.clear(thumbnailImageView);
        } else {
            // Copied into a final local because the lambda below cannot capture thumbnailUrl,
            // which is reassigned in the loop.
            final String finalThumbnailUrl = thumbnailUrl;
            // The placeholder is loaded first and then passed to Glide as placeholder, error and
            // fallback, so the same image shows while loading, on failure and for a null URL.
            thumbnailSubscription = placeholderDrawableManager.loadPlaceholder(itemView.getContext())
                                                              .subscribeOn(Schedulers.io())
                                                              .observeOn(AndroidSchedulers.mainThread())
                                                              .subscribe(placeholderDrawable -> loadThumbnail(finalThumbnailUrl, placeholderDrawable), error -> logPlaceholderError(error));
        }

        // The text is set right away, whether or not the image load succeeds.
        titleView.setText(issue.getDisplayName());
        headlineView.setText(issue.getDisplayDescription());
    }

    private static void logThumbnailError(Throwable throwable) throws Exception {
        log.warn("Could not set article thumbnail: {}", throwable.getMessage(), throwable);
    }

    private void loadThumbnail(String thumbnailUrl, Drawable placeholderDrawable) throws Exception {
        // The thumbnail URL goes through requestUrlBuilder before Glide loads it, so the request
        // carries whatever that builder adds.
        String image = requestUrlBuilder.builderFor(thumbnailUrl).build().toString();
        com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.placeholderOf(placeholderDrawable).error(placeholderDrawable).fallback(placeholderDrawable);
        glideRequestManager.load(image).apply(requestOptions).into(thumbnailImageView);
    }

    private static void logPlaceholderError(Throwable throwable) throws Exception {
        log.warn("Could not get placeholder drawable: {}", throwable.getMessage());
    }

    /**
     * Clears only the Glide request and its image on thumbnailImageView.
     */
    public void clearThumbnail() {
        glideRequestManager.clear(thumbnailImageView);
    }

    /**
     * Stores the new layout and re-applies the styling at once. Subclasses read channelConfig in
     * their bindConfig, so it must be set before bindConfig is called.
     */
    public void setChannelLayout(final ChannelConfig channelConfig, final float textScale, final int columnCount) {
        this.channelConfig = channelConfig;
        this.textScale = textScale;
        this.columnCount = columnCount;
        bindConfig();
    }
}
