package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaPresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link AudioPlayerController} class is used to wrap a {@link AudioPlayerView} and a {@link
 * Widget} together.
 */
public class AudioPlayerController extends MediaPresenter<AudioWidgetModel, AudioPlayerView> {

  private static final Logger logger = LoggerFactory.getLogger(AudioPlayerController.class);

  /**
   * Constructs a {@link AudioPlayerController} from a {@link Widget}
   *
   * @param environment The {@link StorytellingEngine} of the widget
   * @param widget The model of the widget
   * @param parent The parent controller
   */
  public AudioPlayerController(
      final StorytellingEngine environment,
      final AudioWidgetModel widget,
      final AbstractWidgetController<? extends Widget, ? extends View> parent) {
    super(environment, widget, parent);
  }

  @Override
  protected AudioPlayerView inflateView(final ViewGroup parent) {
    return createPlayerView(parent);
  }

  /**
   * Creates a view for the audio player
   *
   * @param parent The parent {@link ViewGroup} of the view
   * @return The new audio view
   */
  protected AudioPlayerView createPlayerView(final ViewGroup parent) {
    final Context context = environment.getEnvironment().getContext();
    final AudioPlayerView v = new AudioPlayerView(context, this);
    return v;
  }

  @Override
  public void onAction(final WidgetAction action) {
    if (action instanceof AudioPlaybackAction) {
      final AudioPlaybackAction playbackAction = (AudioPlaybackAction) action;
      // The identifier is dereferenced, so the model must carry a non-null one. When the ids
      // differ or no view exists yet, the action is left unconsumed for other controllers.
      if (((AudioWidgetModel) widget).getIdentifier().equals(playbackAction.getMediaId())
          && view != null) {
        // Values other than 1 to 4 match no case and do nothing, yet the action is still consumed
        // below.
        switch (playbackAction.getCommand()) {
          case 1: // play
            ((AudioPlayerView) view).play();
            break;
          case 2: // pause and rewind
            ((AudioPlayerView) view).pause();
            ((AudioPlayerView) view).seekTo(0);
            break;
          case 3: // pause
            ((AudioPlayerView) view).pause();
            break;
          case 4: // rewind
            ((AudioPlayerView) view).seekTo(0);
            break;
        }
        // Reached only for a matching id with a view present, whatever the command was.
        action.consume();
      }
    }
  }
}
