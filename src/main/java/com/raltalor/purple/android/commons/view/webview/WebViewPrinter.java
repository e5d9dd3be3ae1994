/*
 * Lets page JavaScript start printing the shown page. printWebView hands the work to the WebView's
 * own thread, where the system print service prints the WebView's document adapter with the page
 * title as job name.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewPrinter {

  private final WebView webView;

  public WebViewPrinter(WebView webView) {
    this.webView = webView;
  }

  @JavascriptInterface public void printWebView() {
    // JavaScript interface methods are called off the UI thread; posting moves doPrint onto the
    // thread that owns the WebView, which WebView calls require.
    webView.post(WebViewPrinter.this::doPrint);
  }

  private void doPrint() {
    PrintManager printManager = (PrintManager) com.google.common.base.n.a(webView.getContext().getSystemService(Context.PRINT_SERVICE));

    PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
    String jobName = webView.getTitle();

    // The empty attributes builder presets no print options.
    printManager.print(jobName, printDocumentAdapter, new PrintAttributes.Builder().build());
  }
}
