/*
 * Lets page script open the system print dialog for the hosting WebView. printWebView marks the
 * host so that pausing keeps the page, then posts printPage to the UI thread, where a print job is
 * built from the WebView's own print adapter.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.common.base.Preconditions;

public class PrintBridge {

    private final WebView webView;
    private final StorytellingWebView host;

    @SuppressWarnings("WeakerAccess")
    public PrintBridge(WebView webView, StorytellingWebView host) {
        this.webView = webView;
        this.host = host;
    }

    @JavascriptInterface
    public void printWebView() {
        // Set first so the pause caused by the print dialog neither saves state nor blanks the
        // page; resume clears it again. Below KitKat the flag is still set even though nothing is
        // printed.
        host.setPreventUnload(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.post(
              this::printPage
            );
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printPage() {
        // checkNotNull throws if the context offers no print service.
        PrintManager manager = (PrintManager) Preconditions.checkNotNull(webView.getContext().getSystemService(Context.PRINT_SERVICE));
        PrintDocumentAdapter adapter =
          webView.createPrintDocumentAdapter();
        manager.print(webView.getTitle(), adapter, new PrintAttributes.Builder().build());
    }

}
