/*
 * Builds the objects that one promo's storytelling view needs, all keyed to a single content id.
 * It produces a resource store over that issue's content, a storytelling configuration wired to
 * that store and to a script engine, a new script engine, and the promo fragment factory.
 * ProvideContentProviderFactory and ProvideStorytellingConfigFactory call the first two methods,
 * so the configuration receives the store built here.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.web.WebRequestHandlerAdapter;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.ContentProviderAdapter;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;
import com.raltalor.purple.script.engine.DefaultScriptEngine;
import com.raltalor.purple.script.engine.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.layout.DefaultStorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

public final class KioskPromoModule {

    /**
     * Content id of the issue whose content backs the resource store. It is fixed for the lifetime
     * of the module.
     */
    private final String contentId;

    private final int contentVersion;

    public KioskPromoModule(String contentId, int contentVersion) {
        this.contentId = contentId;
        this.contentVersion = contentVersion;
    }

    /**
     * Looks up the issue content for the module's content id and wraps it, so the storytelling
     * engine reads its resources from that issue.
     */
    public final ResourceStore provideContentProvider(IssueContentManager issueContentManager) {
        return new ContentProviderAdapter(issueContentManager.getIssueContent(contentId));
    }

    public final StorytellingConfig provideStorytellingConfig(ResourceStore contentProvider, ScriptEngine scriptEngine, KioskLifecycleManager kioskContext) {
        final StorytellingConfig.Builder stConfigBuilder = new StorytellingConfig.Builder();
        stConfigBuilder.setResourceStore(contentProvider);
        stConfigBuilder.setStylesheetName("text.css");
        stConfigBuilder.setEventListener(new DefaultStorytellingEventListener());
        stConfigBuilder.setPreloadEnabled(false);
        stConfigBuilder.setMessageHandler(scriptEngine);
        // The font manager comes from the lifecycle manager's getNavigation. When that returns
        // null, construction stops with a NullPointerException before any interceptor is
        // registered.
        final FontManager appResourcesManager = kioskContext.getNavigation();
        // the request interceptor cannot work without the app resources manager
        if (appResourcesManager == null) {
            throw new NullPointerException();
        }
        // Web requests from the storytelling content pass through a dynamic-resources handler
        // backed by that font manager.
        stConfigBuilder.addRequestInterceptor(new WebRequestHandlerAdapter(
            new DynamicResourcesRequestHandler(appResourcesManager)
        ));
        return stConfigBuilder.build();
    }

    public final ScriptEngine provideScriptEngine() {
        // Creates a new engine on each call, so no instance is shared by this module.
        return new DefaultScriptEngine();
    }

    public final StorytellingFragmentFactory provideStorytellingFragmentFactory() {
        return new KioskPromoStorytellingFragmentFactory();
    }
}
