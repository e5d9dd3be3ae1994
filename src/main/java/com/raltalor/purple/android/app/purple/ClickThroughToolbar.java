package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

/**
 * Custom Toolbar to enable click through mode.<br/><br/>
 * By default the view does not handle touch events, so they reach buttons or views "behind" it.
 * By calling {@link ClickThroughToolbar#setClickThrough(boolean)} with <code>false</code> the toolbar handles touch events itself.
 */
public class ClickThroughToolbar extends Toolbar {

    /**
     * Defaults to true, so a new toolbar passes touches through until setClickThrough(false) is
     * called.
     */
    private boolean clickThrough = true;

    public ClickThroughToolbar(Context context) {
        super(context);
    }

    public ClickThroughToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickThroughToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes on to the views behind the
        // toolbar.
        if (clickThrough) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setClickThrough(boolean clickThrough) {
        this.clickThrough = clickThrough;
    }
}
