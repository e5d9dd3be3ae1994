package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.commons.deeplink.SchemeNormalizer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps <code>pkapp:</code> / <code>pkitem://</code> links to <code>purple://</code> URLs, adds the parameters as query
 * parameters and hands the URL to the registered handlers until one handles it.
 */
public final class DefaultActionUrlManager implements ActionUrlManager {

    /**
     * Copy-on-write, so a handler may be added or removed while a URL is being dispatched. The
     * loop below works on the list as it was when it began.
     */
    private final List<ActionUrlHandler> handlers = new CopyOnWriteArrayList<>();

    public DefaultActionUrlManager(final Application application) {
    }

    @Override
    public boolean handleActionUrl(final String actionUrl, final Map<String, String> parameters) {
        // Normalizing runs before mapping, so DeepLinkMapper always gets the normalized link. The
        // parameters are added to the result of both steps.
        final Uri uri = Uri.parse(DeepLinkMapper.resolve(SchemeNormalizer.normalize(actionUrl)));
        final Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (!uri.isOpaque()) { // an opaque URI (tel:) has no query: a parameter would replace the number
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        final ActionUrl url = new ActionUrl(builder.build());
        // Handlers are asked in the order they were added, and the first one that returns true
        // ends the dispatch. The result is false when none handles the URL, and also when none is
        // registered.
        for (ActionUrlHandler handler : handlers) {
            if (handler.handleActionUrl(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addActionUrlHandler(final ActionUrlHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void removeActionUrlHandler(final ActionUrlHandler handler) {
        handlers.remove(handler);
    }
}
