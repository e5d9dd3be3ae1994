/*
 * Renders one PDF page as a grid of fixed-size tile bitmaps and draws them onto a view canvas,
 * filling areas with no usable tile from a scaled thumbnail. startPageSizeLoad runs a background
 * task that opens page 0, reads its size and an optional thumbnail, and sets ready; draw does
 * nothing until then. After that, each draw may start a render task that snapshots which tile
 * indexes already exist, renders the rest at a scale fitting the page into the view, and returns
 * tiles through progress and success callbacks. Those callbacks fill the shared tiles map and
 * notify the listener. Tile bitmaps pass through a synchronized pool, and recycle tears everything
 * down.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.SparseBooleanArray;

import androidx.core.util.Pair;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PlainPdfiumCore;
import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.BackgroundTask;
import com.raltalor.purple.storytellingengine.android.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tiles are indexed row-major over a grid of tileWidth by tileHeight cells covering the view, so
 * index = row * ceil(viewWidth / tileWidth) + column; every method that reads or writes the tiles
 * map relies on this numbering.
 */
public class PdfPageRenderer {

    static final Logger LOG = LoggerFactory.getLogger(PdfPageRenderer.class);

    /** Page reference */
    final PdfWidget document;

    /**
     * Listener for update callbacks
     */
    public interface UpdateListener {
        /**
         * Called from the task callbacks once the page size is known or new tiles have been
         * applied, so the owner can redraw.
         */
        void onUpdate();
    }

    /**
     * Supplies the executors, the file name that keys the render executor, the resource store used
     * to resolve the PDF path, and the context for the Pdfium core.
     */
    final StorytellingEngine app;

    /**
     * Invoked after every batch of tiles is applied and after the page size arrives.
     */
    final UpdateListener listener;

    /** True to only draw visible tiles (size of view) */
    final boolean onlyVisibleTiles;

    /** True when total page size has been received, page ready to render */
    boolean ready;

    /** Page width, size of all tiles */
    float pageWidth;

    /** Page height, size of all tiles */
    float pageHeight;

    /** Width of each tile */
    final int tileWidth;

    /** Height of each tile */
    final int tileHeight;

    /** Current width and height of draw area */
    int viewWidth;
    int viewHeight;

    /** Total width and height of tiles at current render scale */
    int docWidth;
    /**
     * Set only by applyResults to the render task's view size; while docWidth is 0, drawTiles
     * skips the tile grid and paints only the thumbnail.
     */
    int docHeight;

    /** Last requested tile clip */
    private Rect lastRenderRect;

    /** Current rendering task */
    PageRenderTask renderTask;

    /** Asynchronous page size retrieval task */
    PageSizeTask pageSizeTask;

    /** Reference to thumbnail bitmap */
    Bitmap pageBitmap;

    /** Background color of the page */
    int backgroundColor;

    /** Synchronized map for access to the current tileset */
    final Map<Integer, PageTile> tiles = new ConcurrentHashMap<Integer, PageTile>(16);

    /** Reusable pool of allocated tile bitmaps to save re-allocating memory */
    final List<PageTile> tilePool = new CopyOnWriteArrayList<PageTile>();

    /** Executor for rendering */
    private final ExecutorService renderExecutor;

    /** Cached count of tile bitmaps currently allocated to memory */
    private int pooledCount;

    /** Scratch rect for performing various operations */
    final Rect tileRect = new Rect();

    /** Scratch rect for performing various operations */
    final Rect scratchRect = new Rect();

    /** Scratch paint */
    final Paint backgroundPaint = new Paint();

    /**
     * Set together with contentRenderer by setContentRenderer; PageSizeTask asks for a thumbnail
     * only when this is true, so contentRenderer must be non-null in that case.
     */
    boolean useThumbnails;
    PdfThumbnailGenerator contentRenderer;


    /**
     * The renderer stays idle until startPageSizeLoad has delivered a positive page size.
     */
    public PdfPageRenderer(StorytellingEngine app, PdfWidget document, UpdateListener listener, boolean onlyVisibleTiles) {
        this.app = app;
        this.document = document;
        this.listener = listener;
        this.onlyVisibleTiles = onlyVisibleTiles;
        pageWidth = 0;
        pageHeight = 0;

        // Caps tiles at 512 pixels and at the GPU's maximum texture size, so each tile bitmap can
        // be drawn as a single texture.
        tileWidth = Math.min(512, DisplayInfo.getMaxTextureSize());
        tileHeight = Math.min(512, DisplayInfo.getMaxTextureSize());

        // The executor is looked up by the app's file name, so render tasks that receive the same
        // executor run one after another rather than concurrently.
        renderExecutor = app.getExecutors().getSingleThreadExecutor(getDocumentPath());
    }

    /**
     * Render page
     *
     * @param canvas Canvas to render onto
     * @param canvasClip current canvas clip rect
     * @param canvasTransformScale current canvas scale transform
     */
    public void draw(Canvas canvas, Rect canvasClip, float canvasTransformScale) {
        // requestRender runs before drawTiles so that a size change starts a new task before the
        // current tiles are drawn.
        if (ready) {
            requestRender(canvasClip, canvasTransformScale);
            drawTiles(canvas, canvasClip);
        }
    }

    /**
     * Change current view size
     *
     * @param width new view width
     * @param height new view height
     */
    public void setViewSize(int width, int height) {
        // Clear size when view orientation changes
        boolean oldOrientation = (viewWidth > viewHeight);
        // Initially both sizes are 0, which counts as portrait, so the first portrait size keeps
        // docWidth and the first landscape size clears it.
        boolean newOrientation = (width > height);
        if (oldOrientation != newOrientation) {
            // Zeroing docWidth makes drawTiles use the thumbnail until a task rendered at the new
            // size applies its tiles; tiles stamped with the old width are then discarded by the
            // tileWidthInUse check.
            docWidth = 0;
        }
        viewWidth = width;
        viewHeight = height;
    }

    /** Start async page size retrieval */
    public void startPageSizeLoad() {
        // Repeated calls are no-ops while a load is running or after the size is known; onFinished
        // clears pageSizeTask, so a later call can retry after a failed load.
        if (ready || pageSizeTask != null) {
            return;
        }
        pageSizeTask = new PageSizeTask();
        pageSizeTask.execute();
    }

    /** Clean up all resources */
    public void recycle() {
        // Both tasks are cancelled and dropped so their callbacks no longer have a task field to
        // act through.
        if (pageSizeTask != null || renderTask != null) {
            if (pageSizeTask != null) {
                pageSizeTask.cancelTask();
                pageSizeTask = null;
            }
            if (renderTask != null) {
                if (!renderTask.isStopped()) {
                    renderTask.stop();
                }
                renderTask = null;
            }
        }
        if (pageBitmap != null) {
            Bitmap b = pageBitmap;
            // The field is cleared before the bitmap is recycled, so a draw that reads pageBitmap
            // afterwards finds null rather than a recycled bitmap.
            pageBitmap = null;
            b.recycle();
        }
        // Pooled bitmaps are recycled first, then tiles in the map; afterwards ready is false and
        // startPageSizeLoad must run again before anything is drawn.
        clearPool();
        clearTiles();
        ready = false;
    }

    public void setBackgroundColor(int color) {
        // A color of 0 makes drawTileBackground skip painting entirely.
        backgroundColor = color;
        backgroundPaint.setColor(color);
    }

    /**
     *
     * @param rect rect in view where region is located
     * @return true if given rect has any empty (not rendered or still rendering) tiles
     */
    public boolean isRegionMissing(Rect rect) {
        // The tile is found with the same row-major numbering as the render tasks; for example,
        // with 512-pixel tiles, a 1080-wide view and a rect starting at (600, 100), page = 1, row
        // = 0 and pagesPerRow = ceil(1080 / 512) = 3, so index 1 is checked.
        int width = tileWidth;
        int height = tileHeight;

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;

        int row = top / height;
        int page = left / width;

        int pagesPerRow = (int) Math.ceil((float) viewWidth / (float) width);
        PageTile tile = tiles.get(pagesPerRow * row + page);
        // A tile index with no entry counts as missing without looking at any pixels.
        if (tile == null) {
            return true;
        }

        Bitmap bitmap = tile.bitmap;
        // The selection is limited to the tile bitmap's bounds and to the requested rect's far
        // edges, expressed relative to the tile's origin.
        int selectWidth = Math.min(bitmap.getWidth(), right - page * width);
        int selectHeight = Math.min(bitmap.getHeight(), bottom - row * height);

        Rect localRect = new Rect(left - page * width, top - row * height, selectWidth, selectHeight);
        // Whether the region holds only unrendered pixels is decided by BitmapUtils.isTransparent
        // on the tile bitmap.
        return BitmapUtils.isTransparent(bitmap, localRect);
    }

    public void setContentRenderer(boolean renderingThumbnails, PdfThumbnailGenerator contentRenderer) {
        this.useThumbnails = renderingThumbnails;
        this.contentRenderer = contentRenderer;
    }

    /**
     * Request render at given clip and scale
     */
    private void requestRender(Rect clip, float scaledAndClipped) {
        // The clip is grown by half its width and height on each side, doubling each dimension, so
        // tiles just outside the visible area are rendered ahead of scrolling.
        Rect tilesClip = new Rect(clip);
        tilesClip.inset(-clip.width() / 2, -clip.height() / 2);

        int width = viewWidth;
        int height = viewHeight;

        // A render task is replaced whenever the view size differs from the size it was created
        // for, since every tile it makes is tied to that width.
        if ((renderTask == null)
                || (renderTask.getWidth() != width)
                || (renderTask.getHeight() != height)) {
            // A running task for the old size is cancelled before the replacement starts.
            if (renderTask != null && !renderTask.isStopped()) {
                renderTask.cancel(true);
            }
            // The replacement clears existing tiles and renders only the unexpanded clip, which is
            // restored by the positive inset on the next line.
            renderTask = new PageRenderTask(width, height, true);
            tilesClip.inset(clip.width() / 2, clip.height() / 2);
            renderTask.executeOnExecutor(renderExecutor, tilesClip);

        } else if (hasMissingTiles(tilesClip) && Float.compare(scaledAndClipped, 1) == 0) {
            // A new task starts only after the previous one has marked itself stopped, so at most
            // one such task is queued from here at a time.
            if ((renderTask != null) && renderTask.isStopped()) {
                if (lastRenderRect != null) {
                    int dx = tilesClip.left - lastRenderRect.left;
                    int dy = tilesClip.top - lastRenderRect.top;
                    // The move since the last request picks the traversal: a rightward or downward
                    // move (dx or dy of 0 or more) walks tiles left to right or top to bottom, and
                    // a mainly horizontal move walks column by column.
                    boolean reverseX = dx >= 0;
                    boolean reverseY = dy >= 0;
                    boolean useRow = Math.abs(dx) > Math.abs(dy);
                    renderTask = new PageRenderTask(width, height, reverseX, reverseY, useRow);
                } else {
                    renderTask = new PageRenderTask(width, height);
                }
                renderTask.executeOnExecutor(renderExecutor, tilesClip);
            }
        }
        // Stored on every call, including when no task starts, so the next direction is measured
        // against the latest expanded clip.
        lastRenderRect = tilesClip;
    }

    private String getDocumentPath() {
        return app.getFilename();
    }

    /**
     * Walks the view grid in the same row-major order as the render tasks; a tile present in the
     * map counts as not missing even if its bitmap was later recycled.
     */
    private boolean hasMissingTiles(Rect clip) {
        int width = viewWidth;
        int height = viewHeight;
        int tileWidth = this.tileWidth;
        int tileHeight = this.tileHeight;
        int tileIndex = 0;
        for (int y = 0; y < height; y += tileHeight) {
            for (int x = 0; x < width; x += tileWidth, tileIndex++) {
                if (clip.intersects(x, y, x + tileWidth, y + tileHeight)) {
                    PageTile tile = tiles.get(tileIndex);
                    if (tile == null) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Draw all known, visible tiles.
     */
    private void drawTiles(Canvas canvas, Rect clip) {
        // docWidth and docHeight are the size of the last applied render; comparing them with the
        // current view width gives the scale for drawing stale-size tiles.
        final int renderW = docWidth;
        final int renderH = docHeight;
        final int width = viewWidth;
        final int height = viewHeight;
        final int tileWidth = this.tileWidth;
        final int tileHeight = this.tileHeight;

        Bitmap b = pageBitmap;
        // Drawing is restricted to the view area so scaled tiles at the right and bottom edges do
        // not spill past it.
        canvas.clipRect(0, 0, width, height);

        if (renderW > 0) {
            int tileIndex = 0;
            // Scale to tile rect size
            final float scale = (float) width / (float) renderW;
            final int scaledTileW = (int) Math.ceil(tileWidth * scale);
            final int scaledTileH = (int) Math.ceil(tileHeight * scale);
            for (int y = 0; y < renderH; y += tileHeight) {
                for (int x = 0; x < renderW; x += tileWidth, tileIndex++) {
                    int left = (int) ((float) x * scale);
                    int top = (int) ((float) y * scale);
                    tileRect.set(left, top, left + scaledTileW, top + scaledTileH);
                    // With onlyVisibleTiles, grid cells outside the canvas clip are skipped, but
                    // tileIndex still advances so indexes stay aligned.
                    if (onlyVisibleTiles && !clip.intersects(tileRect.left, tileRect.top, tileRect.right, tileRect.bottom)) {
                        continue;
                    }
                    PageTile tile = tiles.get(tileIndex);
                    // Missing tiles, tiles whose bitmap has been recycled, and tiles rendered for
                    // a different width are removed from the map and replaced by the thumbnail
                    // slice for that cell.
                    if (tile == null || tile.bitmap.isRecycled()
                            || tile.tileWidthInUse != renderW) {
                        tiles.remove(tileIndex);
                        if (b != null) {
                            drawTileBackground(canvas, tileRect);
                            drawScaledTile(b, canvas, tileRect, width, height, scaledTileW, scaledTileH, top, left);
                        }
                        continue;
                    }
                    drawTileBackground(canvas, tileRect);
                    // A null source rect draws the whole tile bitmap, stretched to the scaled tile
                    // rect.
                    canvas.drawBitmap(tile.bitmap, null, tileRect, null);
                }
            }
        } else if (b != null) {
            // Before any tiles have been applied, the whole view is covered from the thumbnail
            // using unscaled tile cells.
            for (int y = 0; y < height; y += tileHeight) {
                for (int x = 0; x < width; x += tileWidth) {
                    tileRect.set(x, y, x + tileWidth, y + tileHeight);
                    if (onlyVisibleTiles && !clip.intersects(tileRect.left, tileRect.top, tileRect.right, tileRect.bottom)) {
                        continue;
                    }
                    drawTileBackground(canvas, tileRect);
                    drawScaledTile(b, canvas, tileRect, width, height, tileWidth, tileHeight, y, x);
                }
            }
        }
    }

    /** Paint tile background color */
    private void drawTileBackground(Canvas canvas, Rect tileRect) {
        if (backgroundColor == 0) {
            return;
        }
        canvas.drawRect(tileRect, backgroundPaint);
    }

    /** Paint scaled thumbnail */
    private void drawScaledTile(Bitmap b, Canvas canvas, Rect tileRect, final int width, final int height, final float tileWidth, final float tileHeight, final float top, final float left) {
        final int bitmapW = b.getWidth();
        final int bitmapH = b.getHeight();
        // View coordinates are mapped into the thumbnail using only the height ratio; for example,
        // a 200-pixel-high thumbnail and a 1000-pixel-high view give 0.2, so the tile at left 512,
        // top 0 reads source (102, 0, 204, 102), clamped to the bitmap size.
        final float scale = (float)bitmapH / (float)height;
        final int scaledLeft = (int) (left * scale);
        final int scaledTop = (int) (top * scale);
        final int scaledRight = Math.min(bitmapW, (int) (scaledLeft + tileWidth * scale));
        final int scaledBottom = Math.min(bitmapH, (int) (scaledTop + tileHeight * scale));
        scratchRect.set(scaledLeft, scaledTop, scaledRight, scaledBottom);
        // This trims the caller's shared tileRect in place so the edge tiles end at the view
        // bounds rather than extending past them.
        tileRect.right = Math.min(tileRect.right, width);
        tileRect.bottom = Math.min(tileRect.bottom, height);
        canvas.drawBitmap(b, scratchRect, tileRect, null);
    }

    /**
     * Render specified tile
     */
    void renderTileBitmap(PdfiumCore pdfiumCore, PdfDocument page, int x, int y, Bitmap b, float scale) {
        // The page is rendered at its full scaled size and shifted by the tile's offset, so the
        // bitmap receives only the region starting at (x, y); for example, a 612 by 792 page at
        // scale 1.7647 is laid out as 1080 by 1398 pixels.
        pdfiumCore.renderPageBitmap(page, b, 0, -x, -y, (int) Math.ceil(pageWidth * scale), (int) Math.ceil(pageHeight * scale), false);
    }

    /**
     * Allocate or retrieve an existing tile from the pool
     */
    synchronized PageTile obtainTile() {
        if (tilePool.isEmpty()) {
            // A new bitmap is allocated at the full tile size whenever the pool is empty, and
            // pooledCount counts it.
            PageTile tile = new PageTile(Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888));
            ++pooledCount;
            return tile;
        }
        return tilePool.remove(0);
    }

    /**
     * Return an obtained tile back into the pool
     *
     * @param tile The tile, or null
     */
    synchronized void releaseTile(PageTile tile) {
        // Null and already-recycled tiles are ignored, which lets applyResults release whatever
        // the map held without checking first.
        if (tile == null || tile.bitmap.isRecycled()) {
            return;
        }
        // Whether the tile goes back to the pool or its bitmap is recycled depends on the sign of
        // pooledCount, and pooledCount is decremented only in the recycle case.
        if (pooledCount < 0) {
            tilePool.add(tile);
        } else {
            --pooledCount;
            tile.bitmap.recycle();
        }
    }

    /**
     * Completely recycle all tile bitmaps and cached data
     */
    private synchronized void clearPool() {
        for (PageTile tile : tilePool) {
            tile.bitmap.recycle();
        }
        tilePool.clear();
        // Resetting the counter keeps it matched to a pool that is now empty.
        pooledCount = 0;
    }

    private void clearTiles() {
        final int len = tiles.size();
        // Looks up keys 0 through size - 1, recycling each tile it finds, then empties the map.
        for (int i = 0; i < len; i++) {
            PageTile tile = tiles.get(i);
            if (tile != null) {
                tile.bitmap.recycle();
            }
        }
        tiles.clear();
    }

    /**
     * Container class for a single tile
     */
    static class PageTile {
        /**
         * row records the tile's grid index and tileWidthInUse the view width it was rendered for;
         * drawTiles drops tiles whose width no longer matches docWidth.
         */
        public int row;
        public int tileWidthInUse;
        public final Bitmap bitmap;

        PageTile(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Opens the document for each run, hands the open page to the subclass, and closes everything
     * afterwards, so Pdfium objects never outlive one background run.
     */
    private abstract class PdfiumDocumentTask<Params, Progress, Result>
            extends BackgroundTask<Params, Progress, Result> {

        protected final int pageIndex;

        protected PdfiumDocumentTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        protected abstract Result doWithPageContext(PdfiumCore pdfiumCore,
                                                    PdfDocument page,
                                                    String documentPath,
                                                    int pageNumber,
                                                    Params... param);

        @Override
        protected final Result runInBackground(Params... param) throws Exception {
            // A task cancelled before it starts skips opening the file and returns null.
            if (isCancelled()) {
                return null;
            }
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            ParcelFileDescriptor pfd = null;
            PdfiumCore pdfiumCore = null;
            String file = null;
            PdfDocument pdfDocument = null;
            try {
                // The page content is resolved to a local file path through the app's resource
                // store before being opened read-only.
                file = app.getConfig().getResourceStore().readResourcePath(document.getContent());
                //pdf file
                pfd = ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.MODE_READ_ONLY);
                pdfiumCore = PlainPdfiumCore.create(app.getEnvironment().getContext());
                pdfDocument = pdfiumCore.newDocument(pfd);

                int pageNumber = pageIndex;
                LOG.debug("Open document {}", file);
                long pointer = pdfiumCore.openPage(pdfDocument, pageNumber);
                // A returned page handle of -1 means the page could not be opened, and the run
                // fails with an IOException.
                if (pointer == -1) {
                    throw new IOException("Could not open pdf, ptr " + pointer);
                }
                LOG.debug("Opened document {}, perform doWithPageContext params: {}", file, param);
                return doWithPageContext(pdfiumCore, pdfDocument, file, pageNumber, param);
            } finally {
                LOG.debug("Close document {}", file);
                if (pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument);
                }
                if (pfd != null) {
                    IOUtils.closeQuietly(pfd);
                }
            }
        }

    }

    /**
     * Carries the page bounds and optional thumbnail from the background run to onSuccess.
     */
    private static class PageSizeResult {
        private final RectF size;
        private final Bitmap bitmap;

        PageSizeResult(RectF size, Bitmap bitmap)
        {
            this.size = size;
            this.bitmap = bitmap;
        }

        public RectF getSize() {
            return size;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Task called to initially get total PDF page size
     */
    private class PageSizeTask extends PdfiumDocumentTask<Void, Void, PageSizeResult> {

        protected PageSizeTask() {
            // The page index is fixed at 0, so the size always comes from the document's first
            // page.
            super(0);
        }

        @Override
        protected PageSizeResult doWithPageContext(PdfiumCore pdfiumCore, PdfDocument page, String documentPath, int pageNumber, Void... param) {
            final RectF size = new RectF();
            float pageW = (float)pdfiumCore.getPageWidth(page, pageNumber);
            float pageH = (float)pdfiumCore.getPageHeight(page, pageNumber);
            size.right = pageW;
            size.bottom = pageH;
            // Cancellation is checked after the size is read and again after the thumbnail, so
            // cancelled runs deliver null and onSuccess leaves state untouched.
            if (isCancelled()) {
                return null;
            }
            Bitmap thumbnail = null;
            if (useThumbnails) {
                thumbnail = contentRenderer.getThumbnail(pdfiumCore, page, documentPath, pageW, pageH);
            }
            if (isCancelled()) {
                return null;
            }
            return new PageSizeResult(size, thumbnail);
        }

        @Override
        protected void onSuccess(final PageSizeResult result) {
            if (result != null) {
                final RectF pageSize = result.getSize();
                pageWidth = pageSize.width();
                pageHeight = pageSize.height();
                pageBitmap = result.getBitmap();
                // ready becomes true only for a strictly positive width and height; a zero-sized
                // page leaves the renderer idle while still notifying the listener.
                ready = pageWidth > 0 && pageHeight > 0;
                listener.onUpdate();
            }
        }

        @Override
        protected void onError(Exception e) throws RuntimeException {
            LOG.warn("onException[e={}]", e.getMessage(), e);
        }

        @Override
        protected void onFinished() throws RuntimeException {
            // Clearing the field lets startPageSizeLoad start again if ready is still false.
            pageSizeTask = null;
        }

        public void cancelTask() {
            cancel(true);
        }

    }

    /**
     * Task called to render current drawn tiles.
     */
    private class PageRenderTask extends BaseRenderTask {
        private boolean clearExisting;
        /**
         * Filled in onPreExecute: true means the index already had a tile that should be kept,
         * false means it must be rendered.
         */
        private final SparseBooleanArray tileNeeded = new SparseBooleanArray();
        private final int width;
        private final int height;
        private final boolean reverseX;
        private final boolean reverseY;
        private final boolean byColumn;

        @Override
        protected void onProgressUpdate(final List<Pair<Integer, PageTile>>[] pairs) {
            @SuppressWarnings("unchecked") final List<Pair<Integer, PageTile>>[] newResults = pairs;
            onTilesPublished(newResults);
        }

        PageRenderTask(int width, int height, boolean reverseX, boolean reverseY, boolean byColumn) {
            this.width = width;
            this.height = height;
            this.reverseX = reverseX;
            this.reverseY = reverseY;
            this.byColumn = byColumn;
            this.clearExisting = false;
        }

        PageRenderTask(int width, int height) {
            // Default order: tiles walked row by row, top to bottom, right to left within each
            // row.
            this(width, height, false, true, false);
        }

        PageRenderTask(int width, int height, boolean clearExisting) {
            // Same order as the default, but every tile is re-rendered and the map is cleared when
            // the results are applied.
            this(width, height, false, true, false);
            this.clearExisting = clearExisting;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Snapshots the map before the background run, so tiles arriving from another task
            // afterwards do not change what this task renders.
            tileNeeded.clear();
            int width = PdfPageRenderer.this.tileWidth;
            int height = PdfPageRenderer.this.tileHeight;
            int idx = 0;

            final int tilesWidth = this.width;
            final int tilesHeight = this.height;

            for (int y = 0; y < tilesHeight; y += height) {
                for (int x = 0; x < tilesWidth; x += width) {
                    // Only mark existing if there's a tile we aren't clearing existing
                    PageTile existingTile = tiles.get(idx);
                    // With clearExisting every entry is false, so every tile in the view grid is
                    // re-rendered.
                    tileNeeded.put(idx, !(existingTile == null || clearExisting));
                    idx++;
                }
            }
        }

        /**
         * Render each tile, and array result to onProgressUpdate
         */
        @Override
        protected List<Pair<Integer, PageTile>> renderTiles(PdfiumCore pdfiumCore, PdfDocument page, Object... param) {
            final List<Pair<Integer, PageTile>> newResults = new ArrayList<Pair<Integer, PageTile>>();
            Rect clip = (Rect) param[0];

            int x = 0;
            int y = 0;
            int idx = 0;

            final int tileWidth = PdfPageRenderer.this.tileWidth;
            final int tileHeight = PdfPageRenderer.this.tileHeight;

            final int tilesWidth = width;
            final int tilesHeight = height;

            final float pageWidth = PdfPageRenderer.this.pageWidth;
            final float pageHeight = PdfPageRenderer.this.pageHeight;

            // The page is fitted inside the view keeping its aspect ratio; for a 612 by 792 page
            // in a 1080 by 1920 view, min(1.7647, 2.4242) = 1.7647 fits the width.
            final float targetScale = Math.min((float) tilesWidth / pageWidth, (float) tilesHeight / pageHeight);

            // First pass: kept tiles lying wholly outside the clip are published as null entries,
            // which applyResults removes and releases.
            if (!clearExisting) {
                for (y = 0; y < tilesHeight; y += tileHeight) {
                    for (x = 0; x < tilesWidth; x += tileWidth, idx++) {
                        if (isCancelled()) {
                            return newResults;
                        }
                        // SparseBooleanArray returns false for an index with no entry.
                        Boolean neededByIdx = tileNeeded.get(idx);
                        if (neededByIdx && !clip.intersects(x, y, x + tileWidth, y + tileHeight)) {
                            newResults.add(new Pair<Integer, PageTile>(idx, null));
                        }
                    }
                }
                publishProgress(newResults);
            }

            x = 0;
            y = 0;
            idx = 0;

            // Both counts round up, so a partial column or row at the right or bottom edge still
            // gets a tile; for example, 1080 / 512 gives 3 across.
            int tilesAcross = (int) Math.ceil((float) tilesWidth / (float) tileWidth);
            int tilesDown = (int) Math.ceil((float) tilesHeight / (float) tileHeight);

            int outerLimit = byColumn ? tilesAcross : tilesDown;
            int innerLimit = byColumn ? tilesDown : tilesAcross;

            int outerIdx = 0;
            int innerIdx = 0;
            for (outerIdx = 0; outerIdx < outerLimit; outerIdx++) {
                for (innerIdx = 0; innerIdx < innerLimit; innerIdx++) {
                    int tileX = byColumn ? outerIdx : innerIdx;
                    int tileY = byColumn ? innerIdx : outerIdx;
                    // The reverse flags being false walks from the last column or row back to the
                    // first, so the area nearest the scroll direction is rendered first.
                    if (!reverseX) {
                        tileX = tilesAcross - tileX - 1;
                    }
                    if (!reverseY) {
                        tileY = tilesDown - tileY - 1;
                    }
                    // Recomputes the row-major index after the reordering so it matches the
                    // indexes filled in onPreExecute.
                    idx = (tileY * tilesAcross + tileX);
                    x = tileX * tileWidth;
                    y = tileY * tileHeight;

                    if (isCancelled()) {
                        return newResults;
                    }

                    Boolean neededByIdx = tileNeeded.get(idx);

                    // Kept tiles are skipped, so only cells that lacked a tile at snapshot time
                    // are rendered.
                    if (neededByIdx == null || neededByIdx) {
                        continue;
                    }

                    if (onlyVisibleTiles && !clip.intersects(x, y, x + tileWidth, y + tileHeight)) {
                        continue;
                    }

                    PageTile tile = obtainTile();
                    tile.row = idx;
                    // Stamps the tile with this task's width so drawTiles can tell it apart from
                    // tiles rendered for another view size.
                    tile.tileWidthInUse = tilesWidth;
                    Bitmap b = tile.bitmap;
                    renderTileBitmap(pdfiumCore, page, x, y, b, targetScale);
                    newResults.add(new Pair<Integer, PageTile>(idx, tile));

                    List<Pair<Integer, PageTile>> progressResults = new ArrayList<Pair<Integer, PageTile>>(1);
                    progressResults.add(new Pair<Integer, PageTile>(idx, tile));
                    // Incremental tiles are published one at a time only when existing tiles are
                    // kept; with clearExisting all of them arrive together in onSuccess so the map
                    // is cleared just once.
                    if (!clearExisting) {
                        publishProgress(progressResults);
                    }
                }
            }
            return newResults;
        }

        @Override
        protected void onSuccess(final List<Pair<Integer, PageTile>> results) {
            if (results == null || results.isEmpty()) {
                // Marking the task stopped lets requestRender start the next follow-up task.
                markStopped();
            } else {
                applyResults(results);
                listener.onUpdate();
                markStopped();
            }
        }

        protected void onTilesPublished(final List<Pair<Integer, PageTile>>... pairs) {
            super.onProgressUpdate(pairs);
            if (pairs.length > 0) {
                // Each publishProgress call passes a single list, so only the first element needs
                // applying.
                applyResults(pairs[0]);
                listener.onUpdate();
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Apply the publishProgress of the render process
         */
        private void applyResults(List<Pair<Integer, PageTile>> results) {
            // Applying any result switches drawTiles to this task's tile grid by setting the
            // rendered size.
            docWidth = width;
            docHeight = height;
            if (clearExisting) {
                tiles.clear();
            }
            // Iterates a copy of the results list.
            List<Pair<Integer, PageTile>> copiedResults = new ArrayList<Pair<Integer, PageTile>>(results);
            for (Pair<Integer, PageTile> result : copiedResults) {
                Integer idx = result.first;
                PageTile tile = result.second;
                if (tile != null && !tile.bitmap.isRecycled()) {
                    tiles.put(idx, tile);
                } else {
                    PageTile existingTile = tiles.get(idx);
                    tiles.remove(idx);
                    releaseTile(existingTile);
                }
            }
        }
    }

    private abstract class BaseRenderTask extends PdfiumDocumentTask<Object, List<Pair<Integer, PageTile>>, List<Pair<Integer, PageTile>>> {

        protected BaseRenderTask() {
            // Render tasks also always work on page 0.
            super(0);
        }

        @Override
        protected List<Pair<Integer, PageTile>> doWithPageContext(PdfiumCore pdfiumCore, PdfDocument page, String documentPath, int pageNumber, Object... param) {
            return collectTiles(pdfiumCore, page, documentPath, pageNumber, param);
        }

        protected List<Pair<Integer, PageTile>> collectTiles(PdfiumCore pdfiumCore, PdfDocument pdfPage, String documentPath, int pageNumber, Object... param) {
            List<Pair<Integer, PageTile>> results = renderTiles(pdfiumCore, pdfPage, param);
            // A null from renderTiles becomes an empty list, so onSuccess treats it as no results
            // and simply marks the task stopped.
            if (results == null) {
                results = new ArrayList<Pair<Integer, PageTile>>();
            }
            return results;
        }

        /**
         * Perform actual tile rendering, optionally executing publishProgress when
         * results are available.
         */
        protected abstract List<Pair<Integer, PageTile>> renderTiles(PdfiumCore pdfiumCore, PdfDocument page, Object... param);

        /** Mark render task as stopped */
        public void markStopped() {
            // Set from onSuccess; requestRender checks it before queueing another task.
            this.stopped = true;
        }

        /** @return true if task has been stopped */
        public boolean isStopped() {
            return stopped;
        }

        /** Stop task */
        public void stop() {
            // Only requests cancellation; the stopped flag is not set here, and the running loop
            // returns its partial results at its next isCancelled check.
            cancel(true);
        }

        /** Internal flag. False by default, set to true by markStopped() */
        private boolean stopped;
    }

}
