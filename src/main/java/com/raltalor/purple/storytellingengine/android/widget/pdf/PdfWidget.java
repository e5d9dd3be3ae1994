package com.raltalor.purple.storytellingengine.android.widget.pdf;

import com.raltalor.purple.storytellingengine.android.widget.WidgetWithContent;

/**
 * Represents a pdf widget.
 */
public class PdfWidget extends WidgetWithContent {

	private boolean fitWidth;
	private String source;

	public boolean getFitWidth() {
		return fitWidth;
	}

	public void setFitWidth(boolean fitWidth) {
		this.fitWidth = fitWidth;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public String getType() {
		return "pdf";
	}
}
