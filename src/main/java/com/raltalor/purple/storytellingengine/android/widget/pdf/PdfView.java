/*
 * Android view that draws a PDF widget through a PdfPageRenderer it creates and owns; the renderer
 * calls onUpdate when new content is ready. Drawing is limited to the locally visible rectangle,
 * converted to unscaled coordinates, and a foreground drawable is painted on top. A tap is only
 * claimed when the view is not fully transparent and the renderer has content under it. The
 * controller starts and stops the renderer through resumeRendering and pauseRendering as
 * visibility changes.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowLayerDrawable;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfView extends View implements
		WidgetView<PdfWidget, PdfController>,
		PdfPageRenderer.UpdateListener {

	private static final Logger logger = LoggerFactory.getLogger(PdfView.class);

	private final PdfController controller;

	private final PdfPageRenderer renderer;

	private final Rect visibleRect = new Rect();

	private final float touchSlop;

	private Drawable foregroundDrawable;

	public PdfView(Context context, PdfController controller) {
		super(context);
		this.controller = controller;
		// Half the platform touch slop, used as the half-width of the square that onTouchEvent
		// probes.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2f;
		final PdfWidget widget = (PdfWidget) controller.getWidget();
		// True only before the controller's enter has completed and while the widget's rotation is
		// exactly zero.
		final boolean renderWhileScrollable = !controller.isEnterComplete() &&
				Float.compare(widget.getRotation(), 0) == 0;
		this.renderer = new PdfPageRenderer(controller.getEnvironment(), widget, this, renderWhileScrollable);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return super.canScrollVertically(direction) || controller.hasSwipeBackward(direction);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction) || controller.hasSwipeForward(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The controller computes the size; index 0 holds the width and index 1 the height.
		final int[] measured = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measured[0], measured[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isRectVisible(visibleRect)) {
			float scaled = 1;
			// Multiplies the scaleX of all StageView ancestors so the visible rectangle can be
			// mapped back to unscaled page space. With a single stage at scale 2, a visible rect
			// (0, 0, 400, 300) becomes (0, 0, 200, 150); the int fields truncate after each
			// division.
			final List<StageView> stages = NullChecks.findParentsOfType(this, StageView.class);
			for (final StageView stage : stages) {
				final float stageScale = stage.getScaleX();
				scaled *= stageScale;
			}
			visibleRect.left /= scaled;
			visibleRect.top /= scaled;
			visibleRect.right /= scaled;
			visibleRect.bottom /= scaled;
			renderer.draw(canvas, visibleRect, scaled);
		}
		// Painted after the document so that it always sits on top, stretched over the view's
		// bounds.
		final Drawable foregroundDrawable = this.foregroundDrawable;
		if (foregroundDrawable != null) {
			foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			foregroundDrawable.draw(canvas);
		}
	}

	private boolean isRectVisible(Rect visibleRect) {
		boolean isVisible = true;
		try {
			// On StackOverflowError the view counts as visible, and visibleRect keeps whatever
			// values it held before.
			isVisible = getLocalVisibleRect(visibleRect);
		} catch (StackOverflowError e) {
			// treat the view as visible
		}
		return isVisible;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (renderer != null) {
			renderer.setViewSize(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		boolean consumed = super.onTouchEvent(event);
		// Only a DOWN that the base view did not consume is examined; every other event returns
		// the base result unchanged.
		if (consumed || action != MotionEvent.ACTION_DOWN) {
			return consumed;
		}
		final float alpha = getAlpha();
		boolean missing;
		if (renderer != null) {
			final float left = event.getX();
			final float top = event.getY();
			// Builds a square reaching touchSlop each way from the touch point, clamped to the
			// view. With a slop of 8, a tap at (3, 50) checks (0, 42, 11, 58).
			final int l = (int) (Math.max(0, left - touchSlop));
			final int t = (int) (Math.max(0, top - touchSlop));
			final int r = (int) Math.min(getWidth(), left + touchSlop);
			final int b = (int) Math.min(getHeight(), top + touchSlop);
			missing = renderer.isRegionMissing(new Rect(l, t, r, b));
		} else {
			missing = false;
		}
		// Declining the DOWN when the view is fully transparent or has no rendered content under
		// the touch lets the gesture go to views underneath.
		if (alpha == 0 || missing) {
			consumed = false;
		} else {
			consumed = true;
		}
		return consumed;
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (getBackground() instanceof ShadowLayerDrawable) {
			final ShadowLayerDrawable drawable = (ShadowLayerDrawable) getBackground();
			final ShadowDrawable shadow = drawable.getShadow();
			if (shadow != null) {
				// The shadow shows only at full opacity, so it is hidden during any fade.
				shadow.setVisible(alpha >= 1f, false);
			}
		}
	}

	@Override
	public void onUpdate() {
		// postInvalidate may be called from any thread, unlike invalidate.
		postInvalidate();
	}

	@Override
	public PdfController getController() {
		return controller;
	}

	@Override
	public PdfWidget getModel() {
		return (PdfWidget) controller.getWidget();
	}

	@Override
	public void setForegroundDrawable(Drawable drawable) {
		this.foregroundDrawable = drawable;
	}

	@Override
	public Drawable getForegroundDrawable() {
		return foregroundDrawable;
	}

	public void pauseRendering() {
		// Pausing recycles the renderer's content, and resuming starts loading page sizes again.
		renderer.recycle();
	}

	public void resumeRendering() {
		renderer.startPageSizeLoad();
	}

	public void setDocumentBackgroundColor(int color) {
		renderer.setBackgroundColor(color);
	}

	public void setRenderConfig(boolean renderSinglePage, PdfThumbnailGenerator thumbnails) {
		renderer.setContentRenderer(renderSinglePage, thumbnails);
	}

}
