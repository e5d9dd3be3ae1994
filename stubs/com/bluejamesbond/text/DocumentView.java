// Stands in for TextJustify-Android's DocumentView (com.bluejamesbond.text), which no registry serves: a vertically
// scrolling view of justified text (an IDocumentLayout), laid out when measured and drawn without a cache.
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.View;
import android.widget.ScrollView;

public class DocumentView extends ScrollView {

    public interface ILayoutProgressListener {

        void onStart();

        void onProgressUpdate(float progress);

        void onFinish();

        /**
         * This stub never calls onCancelled. It lays out synchronously in each measure pass, while
         * the library lays out in a background task that can be cancelled.
         */
        void onCancelled();
    }

    public enum CacheConfig { NO_CACHE }

    private final IDocumentLayout layout = new IDocumentLayout();
    private ILayoutProgressListener layoutProgressListener;

    public DocumentView(Context context) {
        super(context);
        addView(new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                ILayoutProgressListener listener = layoutProgressListener;
                if (listener != null) {
                    listener.onStart();
                }
                int width = MeasureSpec.getSize(widthMeasureSpec);
                layout.measure(width);
                setMeasuredDimension(width, layout.getMeasuredHeight());
            }

            // the layout is finished once the text has its size in the scrolling view, so a listener can scroll it
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                ILayoutProgressListener listener = layoutProgressListener;
                if (listener != null) {
                    listener.onProgressUpdate(1f);
                    listener.onFinish();
                }
            }

            @Override
            protected void onDraw(Canvas canvas) {
                layout.draw(canvas);
            }
        });
    }

    // GL_MAX_TEXTURE_SIZE, read in a throwaway OpenGL ES context.
    public static int getMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] values = new int[2];
        EGL14.eglInitialize(display, values, 0, values, 1);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, values, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        return values[0];
    }

    public IDocumentLayout.LayoutParams getDocumentLayoutParams() {
        return layout.params;
    }

    public IDocumentLayout getLayout() {
        return layout;
    }

    public CharSequence getText() {
        return layout.text;
    }

    public void setText(CharSequence text) {
        layout.text = text;
        getChildAt(0).requestLayout();
        getChildAt(0).invalidate();
    }

    public void setOnLayoutProgressListener(ILayoutProgressListener listener) {
        layoutProgressListener = listener;
    }

    // Nothing is cached: the text is drawn from its layout each frame, which is what NO_CACHE asks for.
    public void setCacheConfig(CacheConfig cacheConfig) {
    }
}
