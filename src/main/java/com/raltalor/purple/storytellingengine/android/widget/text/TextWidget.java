/*
 * Controls the on-screen view of a text frame. It inflates a StorytellingTextView and configures
 * its document layout, shadow and scrolling from the TextFrame. It converts the frame's text into
 * styled spans on a background scheduler and sets the result on the main thread. Loading also
 * creates one ContentOffsetWidget per text entry and keeps the saved sub-bundle in pendingState.
 * The scroll position is saved as a fraction of the layout's measured height. The pending state is
 * applied again in onFinish, but only once conversion has set the text.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.IDocumentLayout;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.ExecutorManager;
import com.raltalor.purple.storytellingengine.android.resources.StyleSheetLoader;
import com.raltalor.purple.storytellingengine.android.resources.TypefaceProvider;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.VersionInfo;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextWidget extends TapWidgetController<TextFrame, View> implements DocumentView.ILayoutProgressListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TextWidget.class);

    private final List<ContentOffsetWidget> contentOffsets = new ArrayList<>();

    /**
     * Field initializers run after the superclass constructor returns, so this reads environment
     * as that constructor left it.
     */
    private final ExecutorManager executorManager = environment.getExecutors();

    private Disposable conversionSubscription;

    /**
     * Set only by a successful conversion; onFinish restores pending state only when this is true.
     */
    private boolean textLoaded;

    private boolean restoringState;

    /**
     * The widget's own sub-bundle from the last load. It is kept until onFinish applies it after
     * the text has arrived.
     */
    private StorytellingBundle pendingState;

    public TextWidget(StorytellingEngine storytellingEngine, TextFrame widget, AbstractWidgetController<? extends Widget, ? extends View> parent) {
        super(storytellingEngine, widget, parent);
    }

    protected StorytellingTextView createTextView(ViewGroup parent) {
        Context context = environment.getEnvironment().getContext();
        return new StorytellingTextView(context, this);
    }

    @Override
    protected View inflateView(ViewGroup parent) {
        return createTextView(parent);
    }

    @Override
    protected void applyLayout(View view, ViewGroup parent) {
        super.applyLayout(view, parent);

        final StorytellingTextView textView = (StorytellingTextView) view;

        textView.setMeasureTaskExecutor(executorManager.getThreadPoolExecutor("TextMeasureThread"));

        final VersionInfo versionInfo = NullChecks.getVersionInfo(widget);

        IDocumentLayout.LayoutParams layoutParams = textView.getDocumentLayoutParams();
        layoutParams.setAntialias(true);
        layoutParams.setTextSubPixel(true);
        layoutParams.setWordSpacingMultiplier(0.3f);
        layoutParams.setHyphenated(((TextFrame) widget).isHyphenated());

        WidgetStyle style = ((TextFrame) widget).getStyle();
        if (style != null) {
            String value = style.getBackgroundColor();
            // An empty or missing background colour becomes 0, whose alpha of 0 counts as "no
            // background" below.
            final int backgroundColor = !TextUtils.isEmpty(value) ? ColorParser.parseColor(value) : 0;
            boolean isNoBackgroundColorSet = Color.alpha(backgroundColor) == 0;
            // a transparent background lets the style's shadow be drawn on the text itself
            if (isNoBackgroundColorSet && style.isShadowEnabled()) {
                view.setBackground(null);
                float radius = style.getShadowRadius();
                float dx = style.getShadowOffsetX();
                float dy = style.getShadowOffsetY();
                // Opacity is a fraction scaled to 0..255 and truncated, e.g. 0.5 gives 127.
                int alpha = (int) (style.getShadowOpacity() * 255);
                int shadowColor = ColorUtils.setAlphaComponent(ColorParser.parseColor(style.getShadowColor()), alpha);
                // The blur radius is clamped to at least 1, so a configured radius of 0 still
                // draws a shadow of radius 1.
                layoutParams.setShadowLayer(Math.max(1f, radius), dx, dy, shadowColor);
            }
        }
        textView.setOnLayoutProgressListener(this);
        textView.setCacheConfig(DocumentView.CacheConfig.NO_CACHE);
        textView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        textView.setVerticalFadingEdgeEnabled(((TextFrame) widget).isVerticalFadingEdgeEnabled());
        final ScrollingOptions scrollingOptions = ((TextFrame) widget).getScrollingOptions();
        boolean hasScrollingOptions = scrollingOptions != null;
        // Without scrolling options, frames whose version compares below 1.2.0 still scroll. With
        // options, only direction Y enables scrolling. Nothing here turns scrolling off.
        boolean requireLegacyScrolling = !hasScrollingOptions && versionInfo.compareVersion("1.2.0") < 0;
        boolean verticalScrolling = hasScrollingOptions && scrollingOptions.getDirection() == ScrollingOptions.ScrollingDirection.Y;
        if (requireLegacyScrolling || verticalScrolling) {
            textView.setScrollingEnabled(true);
        }
    }

    @Override
    public void destroy() {
        // Detaches this controller as layout listener before teardown, so the view no longer calls
        // back into it.
        if (view != null) {
            ((StorytellingTextView) view).setOnLayoutProgressListener(null);
        }
        super.destroy();
    }

    @Override
    protected void onPreload() throws IOException {
        environment.getConfig().getResourceStore().hasResource(environment.getConfig().getStylesheetName());
    }

    @Override
    protected void loadContent(StorytellingBundle controllerSubBundle, AbstractWidgetController.LoadCallback loadCallback) {
        // Stored before the view check, so state is remembered even when nothing else happens. It
        // is null when there is no parent bundle or no entry for this identifier.
        pendingState = controllerSubBundle != null ? controllerSubBundle.getBundle(((TextFrame) getWidget()).getIdentifier()) : null;
        if (view == null) {
            // Without a view, the method returns early and loadCallback.onLoaded is not called.
            return;
        }
        final TextWidget textWidget = this;
        // Conversion runs on the named background scheduler and the result is delivered on the
        // main thread, where setConvertedText touches the view. doFinally clears the stored
        // subscription after success, error or dispose.
        conversionSubscription = Single.fromCallable(textWidget::convertText)
                .subscribeOn(executorManager.getScheduler("TextConversionHandlerThread"))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> textWidget.clearConversionSubscription())
                .subscribe(result -> textWidget.setConvertedText(result), error -> textWidget.onConversionError(error));
        for (TextEntry entry : ((TextFrame) widget).getEntries()) {
            // One offset widget per entry, in entry order, each using the entry as its signal
            // output.
            contentOffsets.add(new ContentOffsetWidget(entry));
        }
        final StorytellingBundle controllerBundle = controllerSubBundle;
        if (controllerBundle != null) {
            final StorytellingBundle mySubBundle = controllerBundle.getBundle(((TextFrame) widget).getIdentifier());
            if (mySubBundle != null) {
                // This restore can run before the asynchronous conversion finishes. onFinish
                // therefore applies pendingState again once the text is loaded.
                onRestoreState(mySubBundle);
            }
        }
        loadCallback.onLoaded();
    }

    private CharSequence convertText() throws Exception {
        if (environment.isDestroyed()) {
            LOGGER.debug("mStorytellingEngine is destroyed");
            // Returns empty text instead of converting once the engine is destroyed.
            return "";
        }
        final StyleSheetLoader styleSheetLoader = (StyleSheetLoader) environment.getService("stylesheetRuleService");
        final TypefaceProvider typefaceProvider = (TypefaceProvider) environment.getService("resourceProvider");
        final StorytellingConfig config = environment.getConfig();
        final SpannedConverter converter;
        // The configuration decides between the styled converter, which also receives the config,
        // and the basic one.
        if (config.isStyledTextEnabled()) {
            converter = new StyledSpannedConverter(environment, typefaceProvider, styleSheetLoader, config);
        } else {
            converter = new BasicSpannedConverter(environment, typefaceProvider, styleSheetLoader);
        }
        final String text = ((TextFrame) widget).getText();
        // Removes every newline before conversion, e.g. "a\nb" becomes "ab". Line breaks must
        // therefore come from the converter's markup.
        return converter.convert(text.replaceAll(TextConstants.NEWLINE, ""));
    }

    private void clearConversionSubscription() throws Exception {
        conversionSubscription = null;
    }

    /**
     * Runs on the main thread via observeOn.
     */
    private void setConvertedText(CharSequence result) throws Exception {
        ((StorytellingTextView) view).setText(result);
        // mark as loaded
        textLoaded = true;
    }

    private void onConversionError(Throwable error) throws Exception {
        LOGGER.warn("Could not convert text: {}", error.getMessage(), error);
        // The flag is cleared on failure, so onFinish will not apply pending state.
        textLoaded = false;
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onUnload() {
        if (conversionSubscription != null) {
            // Disposing cancels an in-flight conversion, so its result is never delivered to a
            // released view.
            conversionSubscription.dispose();
            conversionSubscription = null;
        }
        if (view != null) {
            ((StorytellingTextView) view).release();
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgressUpdate(float progress) {

    }

    @Override
    public void onSaveState(StorytellingBundle controllerSubBundle) {
        super.onSaveState(controllerSubBundle);
        if (view != null) {
            // The scroll offset is stored relative to the measured layout height: scrollY 600 of
            // height 2000 saves 0.3. At height 0 nothing is saved, which avoids a division by
            // zero.
            int measuredHeight = ((StorytellingTextView) view).getLayout().getMeasuredHeight();
            if (measuredHeight > 0) {
                float relativeY = (float) ((StorytellingTextView) view).getScrollY() / measuredHeight;
                controllerSubBundle.putFloat("SCROLL_Y", relativeY);
                String currentTextScrollingOutputId = ((StorytellingTextView) view).getCurrentTextScrollingOutputId();
                // The output id and the relative content offset are saved only as a pair, and only
                // when an output is current.
                if (currentTextScrollingOutputId != null) {
                    controllerSubBundle.putString("TextScrollytellingOutputId", currentTextScrollingOutputId);
                    controllerSubBundle.putFloat("ContentOffsetRel", ((StorytellingTextView) view).getCurrentContentOffsetRel());
                }
            }
        }
    }

    @Override
    public void onRestoreState(StorytellingBundle controllerSubBundle) {
        super.onRestoreState(controllerSubBundle);
        if (view != null) {
            // The flag is raised for the duration of the restore, and finishLoading reports it to
            // callers.
            restoringState = true;
            IDocumentLayout layout = ((StorytellingTextView) view).getLayout();
            // Scales the saved fraction by the current height: 0.3 with a height of 2500 scrolls
            // to 750, so the relative place survives a height change. A missing key gives 0, the
            // top.
            int y = (int) (controllerSubBundle.getFloat("SCROLL_Y", 0.0f) * layout.getMeasuredHeight());
            ((StorytellingTextView) view).scrollTo(0, y);
            String scrollytellingOutputId = controllerSubBundle.getString("TextScrollytellingOutputId", null);
            ((StorytellingTextView) view).setCurrentTextScrollingOutputId(scrollytellingOutputId);
            float contentOffsetRel = controllerSubBundle.getFloat("ContentOffsetRel", 0.0f);
            ((StorytellingTextView) view).setCurrentContentOffsetRel(contentOffsetRel);
            restoringState = false;
        }
    }

    @Override
    protected void onStartPlaying() {

    }

    @Override
    protected void onStopPlaying() {

    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        if (view != null) {
            final WidgetStyle widgetStyle = ((TextFrame) widget).getStyle();
            if (widgetStyle != null) {
                // Style paddings are scaled and truncated toward zero, e.g. 15 at scale 1.5
                // becomes 22.
                int paddingTop = (int) (widgetStyle.getPaddingTop() * scale);
                int paddingRight = (int) (widgetStyle.getPaddingRight() * scale);
                int paddingBottom = (int) (widgetStyle.getPaddingBottom() * scale);
                int paddingLeft = (int) (widgetStyle.getPaddingLeft() * scale);
                ((StorytellingTextView) view).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    /**
     * Layout listener callback, registered in applyLayout.
     */
    @Override
    public void onFinish() {
        // Applies the pending state only after converted text has been set and while a view
        // exists. Clearing it afterwards makes this happen once per load.
        if (textLoaded && view != null) {
            final StorytellingBundle controllerSubBundle = pendingState;
            if (controllerSubBundle != null) {
                onRestoreState(controllerSubBundle);
                pendingState = null;
            }
        }
    }

    /**
     * Read-only view of the offset widgets built in loadContent, one per text entry.
     */
    public List<ContentOffsetWidget> initAnimations() {
        return Collections.unmodifiableList(contentOffsets);
    }

    /**
     * Returns the restoringState flag: true only while onRestoreState runs, or after
     * setRestoringState(true).
     */
    public boolean finishLoading() {
        return restoringState;
    }

    public void setRestoringState(boolean restoringState) {
        this.restoringState = restoringState;
    }
}
