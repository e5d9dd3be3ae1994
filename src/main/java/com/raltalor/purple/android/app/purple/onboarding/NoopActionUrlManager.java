/*
 * ActionUrlManager wrapper that passes handler registration to the wrapped manager but swallows
 * every action url: handleActionUrl logs a warning and returns true without calling any handler or
 * the wrapped manager, and its parameters are ignored.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;

import java.util.Map;

import mu.KLogging;

public final class NoopActionUrlManager
  implements ActionUrlManager
{
  public static final Companion Companion = new Companion();
  /**
   * Receives every add and remove call; it is never asked to handle a url here.
   */
  private final ActionUrlManager actionUrlManager;
  
  public NoopActionUrlManager(ActionUrlManager actionUrlManager)
  {
    this.actionUrlManager = actionUrlManager;
  }
  
  @Override
  public void addActionUrlHandler(ActionUrlHandler handler)
  {
    actionUrlManager.addActionUrlHandler(handler);
  }
  
  @Override
  public boolean handleActionUrl(String actionUrl, Map<String, String> parameters)
  {
    // Action urls are only logged and reported as handled, never forwarded
    Companion.getLogger().warn(new FilteredActionUrlMessage(actionUrl));
    return true;
  }
  
  @Override
  public void removeActionUrlHandler(ActionUrlHandler handler)
  {
    actionUrlManager.removeActionUrlHandler(handler);
  }

  public static final class Companion
    extends KLogging
  {
    private Companion()
    {
    }
  }
}
