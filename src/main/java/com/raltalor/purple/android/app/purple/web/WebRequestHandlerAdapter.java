/*
 * Adapts DynamicResourcesRequestHandler to the webview widget's WebviewRequestHandler interface.
 * Both canHandle and handleRequest forward unchanged to the delegate, so the widget can serve
 * dynamic resources without depending on that handler type.
 */
package com.raltalor.purple.android.app.purple.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebviewRequestHandler;

public final class WebRequestHandlerAdapter implements WebviewRequestHandler {
    private final DynamicResourcesRequestHandler dynamicResourcesRequestHandler;

    public WebRequestHandlerAdapter(DynamicResourcesRequestHandler dynamicResourcesRequestHandler) {
        this.dynamicResourcesRequestHandler = dynamicResourcesRequestHandler;
    }

    @Override
    public boolean canHandle(String url) {
        return this.dynamicResourcesRequestHandler.canHandle(url);
    }

    @Override
    public WebResourceResponse handleRequest(WebResourceRequest webResourceRequest) {
        return this.dynamicResourcesRequestHandler.handleRequest(webResourceRequest);
    }
}
