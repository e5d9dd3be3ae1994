/*
 * Drives a PDF widget in the storytelling engine: it builds a PdfView, sets its document
 * background and render mode, and during preload can create a first-page thumbnail through a
 * PdfThumbnailGenerator that it also hands to the view. When the widget's screen rectangle
 * changes, the view's rendering is resumed while it is on or near the screen and paused when it is
 * far away. Rendering is also paused on unload, so the renderer only holds page data while the
 * page may soon be seen.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.TapWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfController extends TapWidgetController<PdfWidget, View> {

	private static final Logger logger = LoggerFactory.getLogger(PdfController.class);

	private final Rect visibleRect = new Rect();

	/**
	 * Built once per controller and passed to the view in applyLayout, so preload and rendering
	 * share the same thumbnail cache.
	 */
	private final PdfThumbnailGenerator thumbnails;

	public PdfController(StorytellingEngine environment, PdfWidget pdfWidget,
						 AbstractWidgetController<? extends Widget, ? extends View> parentController) {
		super(environment, pdfWidget, parentController);
		this.thumbnails = new PdfThumbnailGenerator(environment, pdfWidget);
	}

	@Override
	protected View inflateView(ViewGroup container) {
		return createPdfView(container);
	}

	protected PdfView createPdfView(ViewGroup container) {
		return new PdfView(environment.getEnvironment().getContext(), this);
	}

	@Override
	protected void applyLayout(View view, ViewGroup parent) {
		super.applyLayout(view, parent);
		final PdfView pdfView = (PdfView) view;
		// Widgets older than 1.3.0 always get a white page; newer ones use the style's background
		// colour, or transparent when no style is set.
		if (NullChecks.getVersionInfo(widget).compareVersion("1.3.0") < 0) {
			pdfView.setDocumentBackgroundColor(Color.WHITE);
		} else if (((PdfWidget) widget).getStyle() != null) {
			pdfView.setDocumentBackgroundColor(ColorParser.parseColor(((PdfWidget) widget).getStyle().getBackgroundColor()));
		} else {
			pdfView.setDocumentBackgroundColor(Color.TRANSPARENT);
		}
		pdfView.setRenderConfig(((PdfWidget) widget).isGenerateThumbnail(), thumbnails);
		// The view itself stays transparent because the document colour is painted by the
		// renderer.
		pdfView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onPreload() throws IOException {
		final String pdfPath = ((PdfWidget) widget).getContent();
		// Null or empty content skips both resolving the resource and making the thumbnail.
		final boolean contentDownloaded = !TextUtils.isEmpty(pdfPath);
		if (contentDownloaded) {
			// Only the call matters here; the returned path is discarded and the generator
			// resolves it again itself.
			environment.getConfig().getResourceStore().readResourcePath(pdfPath);
			if (((PdfWidget) widget).isGenerateThumbnail()) {
				thumbnails.generateThumbnail();
			}
		}
	}

	@Override
	protected void onReady() {
	}

	@Override
	protected void onUnload() {
		if (view != null) {
			((PdfView) view).pauseRendering();
		}
	}

	@Override
	public void updateVisibility(Rect rect) {
		super.updateVisibility(rect);

		if (view != null) {
			final DisplayMetrics displayMetrics = ((PdfView) view).getResources().getDisplayMetrics();
			// The near area reaches one third of the screen size past each edge. On a 1080x1920
			// display the margins are 360 and 640, giving the area (-360, -640, 1440, 2560).
			final int margin = 3;
			final int horizontalMargin = displayMetrics.widthPixels / margin;
			final int verticalMargin = displayMetrics.heightPixels / margin;
			visibleRect.set(
					-horizontalMargin, -verticalMargin,
					displayMetrics.widthPixels + horizontalMargin,
					displayMetrics.heightPixels + verticalMargin);

			// This overwrites rect with the view's global visible area, which is then tested
			// against the widened area; any non-zero rotation forces rendering regardless of both
			// tests.
			final boolean visible = ((PdfView) view).getGlobalVisibleRect(rect);
			final boolean considerVisible = Rect.intersects(rect, visibleRect);

			final float rotation = ((PdfView) view).getRotation();
			final boolean render = visible || considerVisible || rotation != 0;

			if (render) {
				((PdfView) view).resumeRendering();
				((PdfView) view).invalidate();
			} else {
				((PdfView) view).pauseRendering();
			}
		}
	}

	@Override
	protected void onStartPlaying() {
	}

	@Override
	protected void onStopPlaying() {
	}

	@Override
	protected void loadContent(StorytellingBundle storytellingBundle, LoadCallback loadCallback) {
		loadCallback.onLoaded();
	}
}
