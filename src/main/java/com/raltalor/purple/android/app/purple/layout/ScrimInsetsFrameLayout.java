/*
 * Reserves the window's system insets as padding and covers the top inset with a colored child
 * view. init creates that view from the appInsetForeground attribute. fitSystemWindows records the
 * insets, sizes the view to the top inset and reapplies the current scrim state. showScrim and
 * hideScrim toggle the padding and the view's visibility. onLayout pins the view to the top-left
 * corner and keeps it above the other children, and a registered callback is told about each inset
 * change.
 */
package com.raltalor.purple.android.app.purple.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.color.ColorUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Allows notification of when insets change.
     */
    public interface InsetsCallback {

        /**
         * Notification of when the system insets change.
         *
         * @param insets insets
         */
        void onInsetsChanged(Rect insets);
    }

    private static final Logger logger = LoggerFactory.getLogger(ScrimInsetsFrameLayout.class);

    private final Rect scratchRect = new Rect();

    /**
     * Stays null until the first fitSystemWindows call. Until then showScrim and hideScrim only
     * record the flag.
     */
    private Rect systemInsets;

    /**
     * Remembered so every later inset pass reapplies the last chosen state.
     */
    private boolean scrimVisible = true;

    private InsetsCallback insetsCallback;

    private View statusBarBackground;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Brings the bar to the front after the inflated children have been added, so it draws
        // over them.
        statusBarBackground.bringToFront();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Allocated once and then overwritten on each inset change.
        if (systemInsets == null) {
            systemInsets = new Rect();
        }
        systemInsets.set(insets);
        ViewGroup.LayoutParams lp = statusBarBackground.getLayoutParams();
        lp.width = LayoutParams.FILL_PARENT;
        // The bar is exactly as tall as the top inset. For example, a top inset of 63 px gives a
        // 63 px bar.
        lp.height = insets.top;
        statusBarBackground.setLayoutParams(lp);
        statusBarBackground.requestLayout();
        if (scrimVisible) {
            showScrim();
        } else {
            hideScrim();
        }
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true marks the insets as consumed here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Laid out at 0,0 so the bar covers the top inset, rather than sitting inside the padding
        // where FrameLayout places children.
        statusBarBackground.layout(0, 0, statusBarBackground.getMeasuredWidth(), statusBarBackground.getMeasuredHeight());
        statusBarBackground.bringToFront();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Set {@link InsetsCallback} on this instance.
     *
     * @param callback callback
     */
    public void setOnInsetsCallback(InsetsCallback callback) {
        insetsCallback = callback;
    }

    /**
     * Show the scrim if present.
     */
    public void showScrim() {
        if (systemInsets != null) {
            // Full padding keeps the content clear of every inset, with the bar visible in the top
            // area.
            setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            statusBarBackground.setVisibility(View.VISIBLE);
        }
        scrimVisible = true;
    }

    /**
     * Hide the scrim if present.
     */
    public void hideScrim() {
        if (systemInsets != null) {
            // Only the bottom padding remains, so content extends under the status bar while the
            // bar is gone.
            setPadding(0, 0, 0, systemInsets.bottom);
            statusBarBackground.setVisibility(View.GONE);
        }
        scrimVisible = false;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyleAttr, 0);
        // Without styled attributes, no bar view is created.
        if (typedArray == null) {
            return;
        }
        // Falls back to color 0 when the attribute is not set.
        int scrimColor = typedArray.getColor(R.styleable.ScrimInsetsView_appInsetForeground, 0);
        scrimColor = ColorUtils.withAlpha(scrimColor, 1f);
        scrimColor = ColorUtils.scaleRgb(scrimColor, 0.8f);

        typedArray.recycle();
        // The layout draws nothing itself; the bar is an ordinary child view.
        setWillNotDraw(true);
        statusBarBackground = new View(getContext());
        statusBarBackground.setId(android.R.id.statusBarBackground);
        statusBarBackground.setBackgroundColor(scrimColor);
        // Added with height 0 until fitSystemWindows sets the real height.
        addView(statusBarBackground, FrameLayout.LayoutParams.FILL_PARENT, 0);

        // Clipping is turned off so children can draw into the padded inset areas.
        setClipChildren(false);
        setClipToPadding(false);
    }
}
