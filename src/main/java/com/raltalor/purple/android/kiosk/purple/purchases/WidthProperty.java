/*
 * Exposes a view's layout-parameter width as an android.util.Property, so animators can read and
 * set it as an Integer. set changes the width and requests a new layout only when the value
 * differs. The view must already have LayoutParams, otherwise get and set throw a
 * NullPointerException.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

public class WidthProperty extends Property<View, Integer>
{
  public WidthProperty()
  {
    super(Integer.class, "width");
  }

  @Override
  public Integer get(View paramView)
  {
    return getWidth(paramView);
  }

  @Override
  public void set(View paramView, Integer paramInteger)
  {
    setWidth(paramView, paramInteger);
  }

  public Integer getWidth(View paramView)
  {
    // This returns the requested width, not the measured width, so it can be MATCH_PARENT (-1) or
    // WRAP_CONTENT (-2) instead of pixels.
    return Integer.valueOf(paramView.getLayoutParams().width);
  }

  public void setWidth(View paramView, Integer paramInteger)
  {
    ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
    // Skipping equal values avoids a layout pass on animation frames where the width does not
    // change.
    if (localLayoutParams.width != paramInteger.intValue())
    {
      localLayoutParams.width = paramInteger.intValue();
      paramView.setLayoutParams(localLayoutParams);
      paramView.requestLayout();
    }
  }
}
