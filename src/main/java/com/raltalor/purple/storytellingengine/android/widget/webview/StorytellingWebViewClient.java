/*
 * Serves the engine web view's requests. Pages under the stcontent scheme are read from the
 * resource store, remote HTML fetched by GET and local file HTML are returned with the interface
 * script injected, and a request for the interface script itself is answered with the engine
 * scripts. Requests left unanswered go to the configured request interceptors in list order, then
 * to the web view. Navigation to other URLs becomes an action on the controller unless an
 * interceptor claims it. The interfaceInjected flag links request handling to the page lifecycle:
 * it is reset when a page starts, set when the script is served, and checked when the page
 * finishes, so the scripts are evaluated directly only if the page did not fetch them.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StorytellingWebViewClient extends WebViewClient {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingWebViewClient.class);

    /** The engine's scripts for its web pages, from the raw resources. */
    private static final List<Integer> SCRIPT_IDS = Collections.singletonList(R.raw.event_listener_interceptor);
    /**
     * Supplies script text by raw resource id, both for injection into HTML and for direct
     * evaluation after a page finishes.
     */
    private final JavascriptLoader scriptProvider;

    private final StorytellingWebView webView;

    /**
     * Redirects are not followed, so a redirect response reaches resolveRequest, which can hand an
     * http-to-https upgrade back to the web view.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build();

    private final ResourceStore contentProvider;
    /**
     * True once the current page has requested the interface script; reset in onPageStarted and
     * read in onPageFinished.
     */
    private boolean interfaceInjected;

    StorytellingWebViewClient(StorytellingWebView webView, JavascriptLoader scriptProvider) {
        this.webView = webView;
        // The resource store is looked up once here, so the controller's environment and config
        // must already exist when the client is created.
        contentProvider = webView.getController().getEnvironment().getConfig().getResourceStore();
        this.scriptProvider = scriptProvider;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null result lets the web view load the request itself.
        return resolveRequest(request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset before the new page's requests arrive, so a script request from the previous page
        // does not suppress evaluation for this one.
        interfaceInjected = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // about:blank is what the blank-page paths load to clear content, so a finished blank page
        // is marked non-interactive and any other URL interactive.
        webView.interactive = !"about:blank".equals(url);
        // Iterating over a copy keeps the loop intact if a listener adds or removes listeners
        // while being notified; the order of notification is the set's and is not fixed.
        Set<StorytellingWebView.PageLoadListener> listenerSet = new HashSet<>(webView.getPageLoadListeners());
        for (StorytellingWebView.PageLoadListener listener : listenerSet) {
            listener.onPageLoaded();
        }
        // Scripts are evaluated directly when the page did not request the interface script itself
        if (!interfaceInjected) {
            List<Integer> scriptIds = SCRIPT_IDS;
            for (Integer scriptId : scriptIds) {
                webView.evaluateScript(scriptProvider.getScript(scriptId));
            }
        }
        webView.updateDimensions();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web view internal, file and inline URLs load normally without consulting the
        // interceptors.
        if (UrlUtils.isWebViewUrl(url)) {
            return false;
        }
        if (UrlUtils.isFileUrl(url)) {
            return false;
        }
        if (UrlUtils.isInlineUrl(url)) {
            return false;
        }
        List<RequestInterceptor> interceptorList = webView.getController().getEnvironment().getConfig().getRequestInterceptors();
        for (int i = 0, n = interceptorList.size(); i < n; i++) {
            RequestInterceptor interceptor = interceptorList.get(i);
            // An interceptor returning true claims the URL, and the web view then loads it itself.
            if (interceptor.shouldOverrideUrl(url)) {
                return false;
            }
        }
        // Returning true stops the web view from navigating; the URL goes to the controller as an
        // action, so an unclaimed https link never loads in the page.
        ActionUrlAction action = new ActionUrlAction();
        action.setUrl(url);
        webView.getController().executeAction(action);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // From API 23 only main-frame failures blank the page, so a failing image or script leaves
        // it as is; the version check keeps a single overload acting on each device.
        if (Build.VERSION.SDK_INT >= 23) {
            if (request.isForMainFrame()) {
                loadBlankPage(view);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The older overload carries no request, so below API 23 any error blanks the page.
        if (Build.VERSION.SDK_INT < 23) {
            loadBlankPage(view);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only main-frame HTTP errors blank the page; a failing subresource leaves it as is.
        if (request.isForMainFrame()) {
            loadBlankPage(view);
        }
    }

    /**
     * Returns a response, or null to let the web view load the URL itself. The URL picks one of
     * three branches: stcontent resources, other non-script requests, or the interface script.
     */
    private WebResourceResponse resolveRequest(WebResourceRequest request) {
        WebResourceResponse response = null;
        Uri uri = request.getUrl();
        String uriString = uri.toString();
        // Matched by substring on the whole URL, so any URL containing either path, on any scheme
        // or host, counts as a request for the interface script.
        boolean scriptRequested = uriString.contains("scripts/purpleInterface.js") || uriString.contains("scripts/purpleInterface.min.js");
        if ("stcontent".equals(uri.getScheme())) {
            try {
                String fileName = uri.getLastPathSegment();
                String fullPath = uri.getPath();
                // For example, path /pages/a.html becomes pages/a.html, and its extension html
                // picks the MIME type.
                String filePath = StringsKt.trimStart(fullPath, new char[]{'/'});
                String ext = FilenameUtils.getExtension(filePath);
                String mimeType = getMimeType(ext);
                // HTML is read whole as UTF-8 so the script can be injected; other files are
                // streamed straight from the store.
                if (fileName.endsWith("html") || fileName.endsWith("htm")) {
                    try (InputStream injected = contentProvider.openResource(filePath)) {
                        // From here filePath holds the page text, not a path.
                        filePath = IOUtils.toString(injected, Charsets.UTF_8);
                        filePath = injectInterfaceScript(filePath);
                        response = new WebResourceResponse(mimeType, null, 200, "OK", noCacheHeaders(),
                                IOUtils.toInputStream(filePath, Charsets.UTF_8));
                    }
                } else {
                    InputStream s = contentProvider.openResource(filePath);
                    response = new WebResourceResponse(mimeType, null, 200, "OK", noCacheHeaders(), s);
                }
            } catch (FileNotFoundException e) {
                // A missing resource gives an empty 404 instead of null, so the request ends here
                // and neither the interceptors nor the web view try it.
                InputStream s = IOUtils.toInputStream("", Charsets.UTF_8);
                response = new WebResourceResponse("text/plain", null, 404, "Not found", null, s);
            } catch (Exception e) {
                // Any other failure returns null at once, skipping the interceptors.
                logger.warn("interceptRequest for uri {} failed: {}", uri, e.getMessage(), e);
                return null;
            }
        } else if (!scriptRequested) {
            try {
                String scheme = uri.getScheme();
                String fileName = uri.getLastPathSegment();
                // Only http(s) GETs are fetched here, carrying the page's request headers plus the
                // cookies CookieManager holds for the URL; other requests go on to the
                // interceptors.
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && "GET".equalsIgnoreCase(request.getMethod())) {
                    Request.Builder builder = new Request.Builder().get().url(uriString).headers(Headers.of(request.getRequestHeaders()));
                    String cookie = CookieManager.getInstance().getCookie(uriString);
                    if (!TextUtils.isEmpty(cookie)) {
                        builder.header("Cookie", cookie);
                    }
                    Request request2 = builder.build();
                    try (Response httpResponse = httpClient.newCall(request2).execute()) {
                        // Error statuses and non-HTML bodies leave response null, so the
                        // interceptors or the web view handle them.
                        if (httpResponse.isSuccessful() || httpResponse.isRedirect()) {
                            ResponseBody body = httpResponse.body();
                            if (body != null) {
                                MediaType mediaType = body.contentType();
                                if (mediaType != null && "text".equalsIgnoreCase(mediaType.type()) && "html".equalsIgnoreCase(mediaType
                                        .subtype())) {
                                    // For a redirect, only an http page moving to https is
                                    // handled: an empty HTML page is returned and the web view
                                    // loads the new URL on its own thread. Other redirects fall
                                    // through to null.
                                    if (httpResponse.isRedirect()) {
                                        String url = httpResponse.header("Location");
                                        if (!TextUtils.isEmpty(url)) {
                                            HttpUrl parsedUrl = HttpUrl.parse(url);
                                            // An upgrade from http to https is loaded by the web view itself
                                            if ("http".equalsIgnoreCase(uri.getScheme()) && "https".equalsIgnoreCase(parsedUrl.scheme())) {
                                                webView.post(() -> navigateTo(url));
                                                InputStream s = IOUtils.toInputStream("", Charsets.UTF_8);
                                                response = new WebResourceResponse("text/html", "UTF-8", 200, "OK", noCacheHeaders(), s);
                                            }
                                        }
                                    } else {
                                        // For "text/html; charset=ISO-8859-1" the MIME type is
                                        // text/html and the injected HTML is re-encoded in
                                        // ISO-8859-1; without a charset UTF-8 is used.
                                        String mimeType = String.format(Locale.ENGLISH, "%s/%s", mediaType.type(), mediaType.subtype());
                                        Charset charset = Preconditions.checkNotNull(mediaType.charset(Charsets.UTF_8));
                                        String html = body.string();
                                        html = injectInterfaceScript(html);
                                        InputStream input = IOUtils.toInputStream(html, charset);
                                        Headers headers = httpResponse.headers();
                                        Map<String, String> responseHeaders = new HashMap<>(headers.size());
                                        // A header repeated under one name keeps only its last
                                        // value, since Headers.get returns the last one.
                                        for (String name : headers.names()) {
                                            responseHeaders.put(name, headers.get(name));
                                        }
                                        String reason = httpResponse.message();
                                        // WebResourceResponse rejects an empty reason phrase, so a
                                        // response with no status message is reported as "OK".
                                        if (TextUtils.isEmpty(reason)) {
                                            reason = "OK";
                                        }
                                        response = new WebResourceResponse(mimeType, charset.name(), httpResponse.code(),
                                                reason, responseHeaders, input);
                                    }
                                }
                            }
                        }
                    }
                } else if ("file".equals(scheme) && (fileName.endsWith("html") || fileName.endsWith("htm"))) {
                    // Local file URLs ending in html or htm are read from disk as UTF-8 and get
                    // the script too; other file URLs are left to the web view.
                    String html = Files.asCharSource(new File(uri.getPath()), Charsets.UTF_8).read();
                    html = injectInterfaceScript(html);
                    response = new WebResourceResponse("text/html", "UTF-8", IOUtils.toInputStream(html, Charsets.UTF_8));
                }
            } catch (Exception e) {
                logger.warn("Error intercepting request: {}", e.getMessage(), e);
                return null;
            }
        } else {
            // Marks the page as having fetched the scripts itself, so onPageFinished does not
            // evaluate them again.
            interfaceInjected = true;
            List<Integer> scriptIds = SCRIPT_IDS;
            StringBuilder sb = new StringBuilder();
            for (Integer scriptId : scriptIds) {
                sb.append(scriptProvider.getScript(scriptId)).append('\n');
            }
            sb.append(scriptProvider.getScript(R.raw.event_listener_interceptor));
            response = new WebResourceResponse("text/javascript", "UTF-8", IOUtils.toInputStream(sb, Charsets.UTF_8));
        }
        // Interceptors see only requests this client did not answer; the first non-null response
        // wins, and an exception from one ends the loop with null.
        if (response == null && !scriptRequested) {
            try {
                List<RequestInterceptor> interceptorList = webView.getController().getEnvironment().getConfig().getRequestInterceptors();
                for (int i = 0, n = interceptorList.size(); i < n; i++) {
                    RequestInterceptor interceptor = interceptorList.get(i);
                    response = interceptor.interceptRequest(request);
                    if (response != null) {
                        return response;
                    }
                }
            } catch (Exception e) {
                logger.warn("Error intercepting request: {}", e.getMessage(), e);
            }
        }
        return response;
    }

    /**
     * Called through webView.post from the request thread, so loadPage runs on the view's thread.
     */
    private void navigateTo(String url) {
        webView.loadPage(url);
    }

    /**
     * A new map on each call. no-store keeps served content out of the cache, and the wildcard
     * origin lets pages read these responses from other origins.
     */
    private Map<String, String> noCacheHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-store");
        headers.put("Access-Control-Allow-Origin", "*");
        return headers;
    }

    /**
     * Inserts the script right after the first exact "<head>", or else wraps it in a new head
     * after the first "<html>". The match is case-sensitive, so a page with neither tag, or with
     * attributes such as <head lang="en">, comes back unchanged. For example, "<html><body>"
     * becomes "<html><head><script …>…</script></head><body>".
     */
    String injectInterfaceScript(String html) {
        String script = scriptProvider.getScript(R.raw.event_listener_interceptor);
        String content = "<script type=\"application/javascript\">" + script + "</script>";
        int headStart = html.indexOf("<head>");
        int htmlStart = html.indexOf("<html>");
        StringBuilder sb = new StringBuilder(html);
        if (headStart != -1) {
            html = sb.insert(headStart + "<head>".length(), content).toString();
        } else if (htmlStart != -1) {
            content = "<head>" + content + "</head>";
            html = sb.insert(htmlStart + "<html>".length(), content).toString();
        }
        return html;
    }

    private void loadBlankPage(WebView view) {
        view.loadUrl("about:blank");
        // Marks the view non-interactive immediately instead of waiting for onPageFinished on the
        // blank page.
        webView.interactive = false;
    }

    private String getMimeType(String ext) {
        // An unknown or empty extension gets application/octet-stream.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType != null) {
            return mimeType;
        }
        return "application/octet-stream";
    }
}
