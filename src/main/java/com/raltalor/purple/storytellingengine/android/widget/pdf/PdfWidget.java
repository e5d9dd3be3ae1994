/*
 * Model for a PDF widget whose type is reported as "pdf" and whose content is the path the
 * controller resolves.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import com.raltalor.purple.storytellingengine.android.widget.WidgetWithContent;

/**
 * Represents a pdf widget.
 */
public class PdfWidget extends WidgetWithContent {

	/**
	 * When set, preload creates a first-page thumbnail and the view is configured for single-page
	 * rendering.
	 */
	private boolean generateThumbnail;
	private String thumbnailWidgetId;

	public boolean isGenerateThumbnail() {
		return generateThumbnail;
	}

	public void setGenerateThumbnail(boolean generateThumbnail) {
		this.generateThumbnail = generateThumbnail;
	}

	public String getThumbnailWidgetId() {
		return thumbnailWidgetId;
	}

	public void setThumbnailWidgetId(String thumbnailWidgetId) {
		this.thumbnailWidgetId = thumbnailWidgetId;
	}

	@Override
	public String getType() {
		return "pdf";
	}
}
