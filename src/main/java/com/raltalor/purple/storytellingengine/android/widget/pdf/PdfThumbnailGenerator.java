/*
 * Renders the first page of a widget's PDF into a PNG kept in a pdf_thumbs folder under the
 * resource store's cache directory. generateThumbnail opens the file with Pdfium, reads the size
 * of page 0 and passes it to getThumbnail. getThumbnail reuses a non-empty cached file when it
 * decodes, and otherwise renders and saves a new bitmap. Errors are logged rather than thrown, and
 * the document and file descriptor are closed in the finally block whenever they were opened.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PlainPdfiumCore;
import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfThumbnailGenerator {

	private static final Logger logger = LoggerFactory.getLogger(PdfThumbnailGenerator.class);

	private final StorytellingEngine context;

	private final PdfWidget model;

	public PdfThumbnailGenerator(StorytellingEngine context, PdfWidget model) {
		this.context = context;
		this.model = model;
	}

	public void generateThumbnail() {
		String pdfPath = null;
		PdfiumCore pdfiumCore = null;
		PdfDocument document = null;
		ParcelFileDescriptor fd = null;
		try {
			pdfPath = context.getConfig().getResourceStore().readResourcePath(model.getContent());
			fd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
			pdfiumCore = PlainPdfiumCore.create(context.getEnvironment().getContext());
			document = pdfiumCore.newDocument(fd);
			logger.debug("Open document {}", pdfPath);
			final long ptr = pdfiumCore.openPage(document, 0);
			// An open failure is raised as an IOException so that it reaches the same catch and is
			// only logged.
			if (ptr == -1) {
				throw new IOException("Could not open pdf, ptr " + ptr);
			}
			final float width = (float) pdfiumCore.getPageWidth(document, 0);
			final float height = (float) pdfiumCore.getPageHeight(document, 0);
			getThumbnail(pdfiumCore, document, pdfPath, width, height);
		} catch (Exception e) {
			logger.warn("Error generating thumbnail: {}", e.getMessage(), e);
		} finally {
			logger.debug("Close document {}", pdfPath);
			if (pdfiumCore != null && document != null) {
				pdfiumCore.closeDocument(document);
			}
			if (fd != null) {
				org.apache.commons.io.IOUtils.closeQuietly(fd);
			}
		}
	}

	public Bitmap getThumbnail(PdfiumCore pdfiumCore, PdfDocument document, String pdfPath,
							   float width, float height) {
		Bitmap thumbnail = null;
		// If the cached file fails to decode, thumbnail stays null, so the page is rendered again
		// and the new image replaces the file.
		if (hasCachedThumbnail(pdfPath)) {
			thumbnail = loadCachedThumbnail(pdfPath);
		}
		if (thumbnail == null) {
			thumbnail = renderBitmap(pdfiumCore, document, height, width);
			saveThumbnail(thumbnail, pdfPath);
		}
		return thumbnail;
	}

	private boolean hasCachedThumbnail(String pdfPath) {
		final File thumbFile = getThumbnailFile(pdfPath);
		// A zero-length file does not count as cached, so an empty file left behind is not reused.
		return thumbFile != null && thumbFile.exists() && thumbFile.isFile() &&
				thumbFile.length() > 0;
	}

	private void saveThumbnail(Bitmap thumbnail, String pdfPath) {
		final File thumbFile = getThumbnailFile(pdfPath);
		if (thumbFile != null) {
			// If the old file cannot be deleted, the new bitmap is not written at all.
			if (thumbFile.exists() && !thumbFile.delete()) {
				logger.warn("Cached thumbnail already exists and could not delete file");
				return;
			}
			try (final FileOutputStream outStream = new FileOutputStream(thumbFile, false)) {
				if (!thumbnail.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
					final String id = model.getIdentifier();
					logger.warn("Could not save thumbnail for {} to cache", id);
					// A failed compress may leave a partial file, which is removed so that
					// hasCachedThumbnail does not accept it later.
					if (!thumbFile.delete()) {
						logger.warn("Could not delete cached thumbnail for {}", id);
					}
				}
			} catch (IOException e) {
				logger.warn("Could not save thumbnail to cache: {}", e.getMessage());
			}
		}
	}

	private Bitmap loadCachedThumbnail(String pdfPath) {
		final File thumbFile = getThumbnailFile(pdfPath);
		if (thumbFile != null && thumbFile.exists()) {
			return BitmapFactory.decodeFile(thumbFile.toString());
		} else {
			return null;
		}
	}

	private File getThumbnailFile(String pdfPath) {
		try {
			final File cacheDir = context.getConfig().getResourceStore().getCacheDirectory();
			final File thumbCacheFolder = new File(cacheDir, "pdf_thumbs");
			thumbCacheFolder.mkdirs();
			// Only the base name keys the cache, so a/doc.pdf and b/doc.pdf both map to doc.png.
			final String baseName = org.apache.commons.io.FilenameUtils.getBaseName(pdfPath);
			final String thumbName = String.format("%s.png", baseName);
			return new File(thumbCacheFolder, thumbName);
		} catch (IOException e) {
			logger.warn("Could get thumbnail cache file: {}", e.getMessage());
			return null;
		}
	}

	private Bitmap renderBitmap(PdfiumCore pdfiumCore, PdfDocument document, float height, float width) {
		final float maxTextureSize = Math.min(4096, DisplayInfo.getMaxTextureSize());
		// Scales down to fit within the smaller of 4096 and the device texture limit, and never
		// scales up. With a 4096 limit, an 8000x2000 page gets ratio min(0.512, 2.048) = 0.512 and
		// becomes 4096x1024, while a 600x800 page keeps ratio 1.
		float ratio = Math.min(maxTextureSize / width, maxTextureSize / height);
		ratio = Math.min(ratio, 1f);
		final int thumbnailWidth = (int) Math.ceil(width * ratio);
		final int thumbnailHeight = (int) Math.ceil(height * ratio);
		final Bitmap thumbnail = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
		final int left = 0;
		final int top = 0;
		pdfiumCore.renderPageBitmap(document, thumbnail, 0, left, top,
				thumbnailWidth, thumbnailHeight, false);
		return thumbnail;
	}
}
