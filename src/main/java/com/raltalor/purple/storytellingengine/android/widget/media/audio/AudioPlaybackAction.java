package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * This action can be used to control the playback of a {@link AudioWidgetModel}.
 */
public class AudioPlaybackAction extends WidgetAction {

  /**
   * The id of the media to control.
   */
  protected String mediaId;

  /**
   * The command to execute. The media object specified by {@link AudioPlaybackAction#mediaId} will
   * be controlled according to this action's command.
   */
  protected int command;

  /**
   * Returns the id of the media to control.
   *
   * @return The id of the media to control.
   */
  public String getMediaId() {
    return mediaId;
  }

  /**
   * Sets the id of the media to control.
   */
  public void setMediaId(final String mediaId) {
    // the target for this action is equal to the media
    this.mediaId = mediaId;
    // Calling this setter also moves the action's target, so a later direct write to either field
    // lets the two drift apart.
    widgetId = mediaId;
  }

  /**
   * Returns the command to execute. The media object specified by {@link AudioPlaybackAction#mediaId} will
   * be controlled according to this action's command.
   *
   * @return the command to execute
   */
  public int getCommand() {
    return command;
  }

  /**
   * Sets the command to execute. The media object specified by {@link AudioPlaybackAction#mediaId} will
   * be controlled according to this action's command.
   *
   * @param command the command to execute
   */
  public void setCommand(final int command) {
    this.command = command;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Equality also depends on the state compared by the base class, not only on the fields below.
    if (!super.equals(o)) {
      return false;
    }

    final AudioPlaybackAction that = (AudioPlaybackAction) o;

    if (command != that.command) {
      return false;
    }
    // Two actions with a null media id are equal to each other.
    return mediaId != null ? mediaId.equals(that.mediaId) : that.mediaId == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Uses the same fields as equals, so equal actions always hash alike.
    result = 31 * result + (mediaId != null ? mediaId.hashCode() : 0);
    result = 31 * result + command;
    return result;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }

}
