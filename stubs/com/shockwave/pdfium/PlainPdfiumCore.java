// Stands in for PdfiumAndroid's native renderer (com.github.barteksc:pdfium-android, PdfiumCore) where its native
// libraries can't load, as on the JVM: create() gives the library's own PdfiumCore when they load, else this plain
// renderer. It reads the page count and each page's MediaBox from an uncompressed PDF (pages in file order) and
// renders pages as blank white bitmaps of the page's size; it draws no page content.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlainPdfiumCore extends PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final Map<PdfDocument, List<float[]>> pages = new WeakHashMap<>();

    private final int dpi;

    /** The library's renderer when its native libraries load, else the plain one. */
    public static PdfiumCore create(Context context) {
        try {
            System.loadLibrary("jniPdfium");
            return new PdfiumCore(context);
        } catch (UnsatisfiedLinkError e) {
            return new PlainPdfiumCore(context);
        }
    }

    private PlainPdfiumCore(Context context) {
        super(context);
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        final String content;
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (!content.startsWith("%PDF")) {
            throw new IOException("Not a PDF file");
        }
        final float[] inherited = mediaBox(content, null);
        final List<float[]> sizes = new ArrayList<>();
        final Matcher object = OBJECT.matcher(content);
        // Only pages in uncompressed objects are found, and they are kept in file order; pdfium
        // itself follows the page tree.
        while (object.find()) {
            if (PAGE.matcher(object.group(1)).find()) {
                sizes.add(mediaBox(object.group(1), inherited));
            }
        }
        final PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        pages.put(document, sizes);
        return document;
    }

    @Override
    public int getPageCount(PdfDocument doc) {
        return pages.get(doc).size();
    }

    @Override
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex < getPageCount(doc) && pages.get(doc).get(pageIndex) != null ? pageIndex : -1;
    }

    @Override
    public int getPageWidth(PdfDocument doc, int index) {
        return (int) (pages.get(doc).get(index)[0] * dpi / 72);
    }

    @Override
    public int getPageHeight(PdfDocument doc, int index) {
        return (int) (pages.get(doc).get(index)[1] * dpi / 72);
    }

    @Override
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX,
            int drawSizeY, boolean renderAnnot) {
        // Fills the whole bitmap white and ignores the draw area and renderAnnot; PdfiumCore draws
        // the page's content into that area.
        bitmap.eraseColor(Color.WHITE);
    }

    @Override
    public void closeDocument(PdfDocument doc) {
        pages.remove(doc);
    }

    private static float[] mediaBox(String content, float[] fallback) {
        final Matcher box = MEDIA_BOX.matcher(content);
        if (!box.find()) {
            return fallback;
        }
        return new float[] {
                Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))};
    }
}
