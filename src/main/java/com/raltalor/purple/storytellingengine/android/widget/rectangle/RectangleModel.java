/*
 * Model of the rectangle widget; it adds only the "rect" type identifier to WidgetWithActions.
 */
package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import com.raltalor.purple.storytellingengine.android.widget.WidgetWithActions;

public class RectangleModel extends WidgetWithActions {

    @Override
    public String getType() {
        return "rect";
    }

}
