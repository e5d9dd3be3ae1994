/*
 * Handles browser-level callbacks for a StorytellingWebView: popup windows, fullscreen custom
 * views laid over the activity's content, console logging and link routing. handleUrl is shared by
 * popups and downloads; remote URLs open through an internal modal web action, other non-local
 * URLs run as action URLs, and local ones return false so the WebView loads them itself. The
 * custom view fields are package-visible so the host can tell whether fullscreen content is
 * showing.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewChromeClient extends WebChromeClient {

    private static final Logger LOG = LoggerFactory.getLogger(WebViewChromeClient.class);

    private final StorytellingWebView webView;
    private final Activity activity;

    FrameLayout customViewContainer;
    View customView;
    CustomViewCallback customViewCallback;

    public WebViewChromeClient(final StorytellingWebView webView) {
        this.webView = webView;
        // The host's context must be an Activity, since fullscreen views are added to its content
        // view; any other context fails this cast.
        activity = (Activity) webView.getContext();
    }

    @Override
    public boolean onCreateWindow(
      final WebView view,
      final boolean isDialog,
      final boolean isUserGesture,
      final Message resultMsg) {
        // The popup WebView is never shown; it only catches its first navigation and passes the
        // URL to handleUrl.
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView wView, String url) {
                return handleUrl(url);
            }
        });
        // Handing the new WebView back through the message completes the window request, and
        // returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        // A second fullscreen request is refused at once, so at most one custom view exists at a
        // time.
        if (customView != null) {
            callback.onCustomViewHidden();
            // avoid multiple custom views
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

        customViewContainer = new FrameLayout(activity);
        customViewContainer.setLayoutParams(params);
        // Black backdrop behind the fullscreen content; the container fills the activity's content
        // and the status bar is hidden.
        customViewContainer.setBackgroundResource(android.R.color.black);
        customViewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // Nothing to undo when no custom view is showing.
        if (customView == null) {
            return;
        }

        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

        contentView.removeView(customViewContainer);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        customViewContainer = null;
        customView = null;

        // Tells WebView the fullscreen view is gone, then clears the callback so it cannot fire
        // twice.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LOG.debug(
          "onConsoleMessage: {} [{}:{}]",
          consoleMessage.message(),
          consoleMessage.sourceId(),
          consoleMessage.lineNumber());
        // Returning true marks the message handled, so it is recorded only by this debug log.
        return true;
    }

    /**
     * Returns true when an action took over the URL: an http page becomes a modal in-app web view
     * with toolbar, a custom-scheme link becomes an action URL, and a local file URL returns
     * false.
     */
    boolean handleUrl(final String url) {
        if (UrlUtils.isRemoteUrl(url)) {
            STOpenWebUrlAction openWebUrlAction = new STOpenWebUrlAction();
            openWebUrlAction.setTarget(STOpenWebUrlAction.Target.INTERNAL);
            openWebUrlAction.setMode(STOpenWebUrlAction.Mode.MODAL);
            openWebUrlAction.setShowToolbar(true);
            openWebUrlAction.setAnimated(true);
            openWebUrlAction.setUrl(url);
            webView.getController().executeAction(openWebUrlAction);
            return true;
        } else if (!UrlUtils.isLocalUrl(url)) {
            ActionUrlAction actionUrlAction = new ActionUrlAction();
            actionUrlAction.setUrl(url);
            webView.getController().executeAction(actionUrlAction);
            return true;
        }
        return false;
    }

}
