// Stands in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: an ImageView made zoomable
// by its PhotoViewAttacher, the zoom starting over with each new image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * setScaleType is not overridden here, so a scale type set on the view (or from the layout)
 * reaches ImageView and not the attacher, unlike PhotoView, which hands it to the attacher.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while ImageView's constructor sets the image of the layout's src
        if (attacher != null) {
            attacher.update();
        }
    }
}
