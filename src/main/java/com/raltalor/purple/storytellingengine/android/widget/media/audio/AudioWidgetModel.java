/*
 * Marks a media presenter state as audio by overriding only the type it reports.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenterState;

/**
 * A {@link MediaPresenterState} for audio objects
 */
public class AudioWidgetModel extends MediaPresenterState {

  @Override
  public String getType() {
    // Every instance reports this same constant type.
    return "audio";
  }
}
