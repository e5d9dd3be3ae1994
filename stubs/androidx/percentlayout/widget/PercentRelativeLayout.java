// Stands in for androidx percentlayout's PercentRelativeLayout, which no registry serves: the app's layouts give
// it no percent attributes, so it lays out as the RelativeLayout it is.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    /**
     * The library also has one- and two-argument constructors; this stub has only this one.
     */
    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
