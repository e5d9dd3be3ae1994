/*
 * Describes how a storytelling engine is set up. The abstract getters form the read side. Builder
 * collects values through chained setters, starting from defaults, and build validates them and
 * hands them into the private ConfigImpl. toBuilder goes the other way: it seeds a new Builder
 * from an existing config so a variant can be built without touching the original. Engine and
 * action listeners are held through weak references, so their getters can return null once a
 * listener is collected. The map and list getters hand out read-only views.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.script.engine.AppConfiguration;
import com.raltalor.purple.script.engine.DefaultScriptEngine;
import com.raltalor.purple.script.engine.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.layout.DefaultStorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.layout.StorytellingEventListener;
import com.raltalor.purple.storytellingengine.android.event.MessageHandler;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.widget.webview.JavascriptObjectProvider;
import com.raltalor.purple.storytellingengine.android.widget.webview.RequestInterceptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class StorytellingConfig {

    /**
     * DisplayInfo.getOrCreateEngine keys engines by this id, so two configs with the same id share
     * one engine.
     */
    public abstract String getId();

    public abstract ResourceStore getResourceStore();

    public abstract String getStylesheetName();

    public abstract StorytellingEventListener getEventListener();

    public abstract boolean isDebugMode();

    /**
     * Can return null when no listener was set or when the listener has been garbage collected,
     * because the implementation holds it only weakly.
     */
    public abstract EngineListener getEngineListener();

    public abstract ActionListener getActionListener();

    public abstract MessageHandler getMessageHandler();

    /** The app's script engine, which evaluates the scripts of the stage's script actions. */
    public abstract ScriptEngine getScriptEngine();

    public abstract WidgetControllerFactory getWidgetControllerFactory();

    public abstract boolean isInteractive();

    public abstract CustomWidgetParser getCustomWidgetParser();

    public abstract boolean isPreloadEnabled();

    /**
     * View id of the container the engine is placed in; Builder defaults it to
     * android.R.id.content.
     */
    public abstract int getContainerId();

    /**
     * A read-only view keyed by the name passed to putJavascriptObject; writing through it throws
     * UnsupportedOperationException.
     */
    public abstract Map<String, JavascriptObjectProvider> getJavascriptObjects();

    public abstract List<Integer> getPages();

    public abstract boolean isFullscreen();

    public abstract List<RequestInterceptor> getRequestInterceptors();

    /** Whether text frames are styled with the jStyleParser stylesheet rather than by the rules of the stylesheet's document. */
    public abstract boolean isStyledTextEnabled();

    /** Whether text frames may grow beyond their height, moving the widgets below them down. */
    public abstract boolean isResizeEnabled();

    /**
     * Returns a Builder prefilled with this config's values. The collections are copied, so edits
     * made through the builder do not reach this config.
     */
    public abstract Builder toBuilder();

    /**
     * Mutable and unsynchronized. Each setter returns this so calls chain, and every build call
     * creates a new ConfigImpl.
     */
    public static final class Builder {

        String id;

        ResourceStore resourceStore;

        String stylesheetName;

        StorytellingEventListener eventListener;

        boolean debugMode;

        /**
         * setEngineListener wraps the listener in a WeakReference, so the builder does not keep it
         * alive. The field is null until a listener is set.
         */
        WeakReference<EngineListener> engineListener;

        WeakReference<ActionListener> actionListener;

        MessageHandler messageHandler;

        ScriptEngine scriptEngine;

        WidgetControllerFactory widgetControllerFactory;

        /**
         * No Builder setter writes this field, so it stays false unless toBuilder copied it from
         * an existing config.
         */
        boolean interactive;

        CustomWidgetParser customWidgetParser;

        boolean preloadEnabled;

        int containerId;

        Map<String, JavascriptObjectProvider> javascriptObjects;

        List<Integer> pages;

        boolean fullscreen;

        List<RequestInterceptor> requestInterceptors;

        public Builder() {
            // A random UUID gives each builder made this way its own id, so DisplayInfo creates a
            // new engine for it instead of reusing one.
            this(UUID.randomUUID().toString());
        }

        public Builder(String id) {
            this.id = id;
            // Everything except resourceStore, messageHandler and the two listeners gets a default
            // here; those four stay null, and build rejects only a missing resourceStore.
            eventListener = new DefaultStorytellingEventListener();
            stylesheetName = "text.css";
            debugMode = false;
            scriptEngine = new DefaultScriptEngine();
            widgetControllerFactory = new WidgetControllerFactory();
            customWidgetParser = new CustomWidgetParser();
            containerId = android.R.id.content;
            javascriptObjects = new HashMap<>();
            pages = new ArrayList<>();
            fullscreen = false;
            requestInterceptors = new ArrayList<>();
        }

        /**
         * Replaces the id chosen by the constructor, including a random UUID.
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setResourceStore(ResourceStore resourceStore) {
            this.resourceStore = resourceStore;
            return this;
        }

        public Builder setStylesheetName(String stylesheetName) {
            this.stylesheetName = stylesheetName;
            return this;
        }

        public Builder setEventListener(StorytellingEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Each call creates a new WeakReference. WeakReference does not override equals, so two
         * configs built with separate calls for the same listener compare unequal.
         */
        public Builder setEngineListener(EngineListener listener) {
            this.engineListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setActionListener(ActionListener listener) {
            this.actionListener = new WeakReference<>(listener);
            return this;
        }

        public Builder setMessageHandler(MessageHandler messageHandler) {
            this.messageHandler = messageHandler;
            return this;
        }

        /** The reader hands its script engine by the type of its configuration. */
        public Builder setAppConfiguration(AppConfiguration appConfiguration) {
            // Replaces the DefaultScriptEngine set by the constructor. Throws ClassCastException
            // when the given configuration does not also implement ScriptEngine.
            this.scriptEngine = (ScriptEngine) appConfiguration;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder putJavascriptObject(String key, JavascriptObjectProvider javascriptObject) {
            // A second put under the same key replaces the earlier provider.
            javascriptObjects.put(key, javascriptObject);
            return this;
        }

        /** The same as {@link #putJavascriptObject}: the app registers its web-page bridges by this name. */
        public Builder addJavaScriptInterface(String key, JavascriptObjectProvider javascriptObject) {
            return putJavascriptObject(key, javascriptObject);
        }

        public Builder addPage(int pageNumber) {
            // Pages are kept in call order, and duplicates are kept too.
            pages.add(pageNumber);
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public Builder setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        public Builder addRequestInterceptor(RequestInterceptor requestInterceptor) {
            requestInterceptors.add(requestInterceptor);
            return this;
        }

        /**
         * The javascriptObjects map and the requestInterceptors list go to the config without a
         * copy, so later put or add calls on this builder also show up in configs already built.
         * Pages, by contrast, are copied in setPages.
         */
        public StorytellingConfig build() {
            validate();

            ConfigImpl config = new ConfigImpl();
            config.setId(id);
            config.setResourceStore(resourceStore);
            config.setStylesheetName(stylesheetName);
            config.setEventListener(eventListener);
            config.setDebugMode(debugMode);
            config.setEngineListener(engineListener);
            config.setActionListener(actionListener);
            config.setMessageHandler(messageHandler);
            config.setScriptEngine(scriptEngine);
            config.setWidgetControllerFactory(widgetControllerFactory);
            config.setInteractive(interactive);
            config.setCustomWidgetParser(customWidgetParser);
            config.setPreloadEnabled(preloadEnabled);
            config.setContainerId(containerId);
            config.setJavascriptObjects(javascriptObjects);
            config.setPages(pages);
            config.setFullscreen(fullscreen);
            config.setRequestInterceptors(requestInterceptors);
            return config;
        }

        private void validate() {
            // This is the only required value; everything else has a default or may stay null.
            if (resourceStore == null) {
                throw new IllegalStateException("No content provider specified");
            }
        }
    }

    /**
     * A plain holder filled only by Builder.build through its package-private setters; nothing
     * outside this file can create one.
     */
    private static final class ConfigImpl extends StorytellingConfig {

        private String id;

        private ResourceStore resourceStore;

        private String stylesheetName;

        private StorytellingEventListener eventListener;

        private boolean debugMode;

        private WeakReference<EngineListener> engineListener;

        private WeakReference<ActionListener> actionListener;

        private MessageHandler messageHandler;

        private ScriptEngine scriptEngine;

        private WidgetControllerFactory widgetControllerFactory;

        private boolean interactive;

        private CustomWidgetParser customWidgetParser;

        private boolean preloadEnabled;

        private int containerId;

        private Map<String, JavascriptObjectProvider> javascriptObjects;

        private List<Integer> pages;

        private boolean fullscreen;

        private List<RequestInterceptor> requestInterceptors;

        ConfigImpl() {
            // prevent outside initialization
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ResourceStore getResourceStore() {
            return resourceStore;
        }

        @Override
        public String getStylesheetName() {
            return stylesheetName;
        }

        @Override
        public StorytellingEventListener getEventListener() {
            return eventListener;
        }

        @Override
        public boolean isDebugMode() {
            return debugMode;
        }

        @Override
        public EngineListener getEngineListener() {
            // Returns null both when no listener was set and when the referent has been collected,
            // so callers must check for null.
            return engineListener != null ? engineListener.get() : null;
        }

        @Override
        public ActionListener getActionListener() {
            return actionListener != null ? actionListener.get() : null;
        }

        @Override
        public MessageHandler getMessageHandler() {
            return messageHandler;
        }

        @Override
        public ScriptEngine getScriptEngine() {
            return scriptEngine;
        }

        @Override
        public WidgetControllerFactory getWidgetControllerFactory() {
            return widgetControllerFactory;
        }

        @Override
        public boolean isInteractive() {
            return interactive;
        }

        @Override
        public CustomWidgetParser getCustomWidgetParser() {
            return customWidgetParser;
        }

        @Override
        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }

        @Override
        public boolean isFullscreen() {
            return fullscreen;
        }

        @Override
        public int getContainerId() {
            return containerId;
        }

        @Override
        public Map<String, JavascriptObjectProvider> getJavascriptObjects() {
            // Each call wraps the live map, so later changes to the underlying map show through
            // the returned view.
            return Collections.unmodifiableMap(javascriptObjects);
        }

        @Override
        public List<Integer> getPages() {
            return Collections.unmodifiableList(pages);
        }

        @Override
        public List<RequestInterceptor> getRequestInterceptors() {
            return Collections.unmodifiableList(requestInterceptors);
        }

        @Override
        public boolean isStyledTextEnabled() {
            // Always false for configs built here, because the Builder offers no way to change it.
            return false;
        }

        @Override
        public boolean isResizeEnabled() {
            // Always false for configs built here, because the Builder offers no way to change it.
            return false;
        }

        /**
         * Compares every field except scriptEngine, which matches the fields hashCode uses.
         * Listener fields are compared as WeakReference objects, not by their referents.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConfigImpl that = (ConfigImpl) o;

            if (debugMode != that.debugMode) return false;
            if (interactive != that.interactive) return false;
            if (preloadEnabled != that.preloadEnabled) return false;
            if (containerId != that.containerId) return false;
            if (fullscreen != that.fullscreen) return false;
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (resourceStore != null ? !resourceStore.equals(that.resourceStore) : that.resourceStore != null)
                return false;
            if (stylesheetName != null ? !stylesheetName.equals(that.stylesheetName) : that.stylesheetName != null)
                return false;
            if (eventListener != null ? !eventListener.equals(that.eventListener) : that.eventListener != null)
                return false;
            // WeakReference uses Object.equals, so this holds only when both configs carry the
            // same reference object, as happens after toBuilder followed by build.
            if (engineListener != null ? !engineListener.equals(that.engineListener) : that.engineListener != null)
                return false;
            if (actionListener != null ? !actionListener.equals(that.actionListener) : that.actionListener != null)
                return false;
            if (messageHandler != null ? !messageHandler.equals(that.messageHandler) : that.messageHandler != null)
                return false;
            if (widgetControllerFactory != null ? !widgetControllerFactory.equals(that.widgetControllerFactory) : that.widgetControllerFactory != null)
                return false;
            if (customWidgetParser != null ? !customWidgetParser.equals(that.customWidgetParser) : that.customWidgetParser != null)
                return false;
            if (javascriptObjects != null ? !javascriptObjects.equals(that.javascriptObjects) : that.javascriptObjects != null)
                return false;
            if (pages != null ? !pages.equals(that.pages) : that.pages != null) return false;
            return requestInterceptors != null ? requestInterceptors.equals(that.requestInterceptors) : that.requestInterceptors == null;

        }

        @Override
        public int hashCode() {
            // Combines the same fields equals compares, using the usual multiplier of 31 and
            // counting each boolean as 1 or 0. scriptEngine is left out of both methods, so equal
            // configs always hash alike.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (resourceStore != null ? resourceStore.hashCode() : 0);
            result = 31 * result + (stylesheetName != null ? stylesheetName.hashCode() : 0);
            result = 31 * result + (eventListener != null ? eventListener.hashCode() : 0);
            result = 31 * result + (debugMode ? 1 : 0);
            result = 31 * result + (engineListener != null ? engineListener.hashCode() : 0);
            result = 31 * result + (actionListener != null ? actionListener.hashCode() : 0);
            result = 31 * result + (messageHandler != null ? messageHandler.hashCode() : 0);
            result = 31 * result + (widgetControllerFactory != null ? widgetControllerFactory.hashCode() : 0);
            result = 31 * result + (interactive ? 1 : 0);
            result = 31 * result + (customWidgetParser != null ? customWidgetParser.hashCode() : 0);
            result = 31 * result + (preloadEnabled ? 1 : 0);
            result = 31 * result + containerId;
            result = 31 * result + (javascriptObjects != null ? javascriptObjects.hashCode() : 0);
            result = 31 * result + (pages != null ? pages.hashCode() : 0);
            result = 31 * result + (fullscreen ? 1 : 0);
            result = 31 * result + (requestInterceptors != null ? requestInterceptors.hashCode() : 0);
            return result;
        }

        void setId(String id) {
            this.id = id;
        }

        void setResourceStore(ResourceStore resourceStore) {
            this.resourceStore = resourceStore;
        }

        void setStylesheetName(String stylesheetName) {
            this.stylesheetName = stylesheetName;
        }

        /**
         * Unlike the other setters, this one returns this; build ignores the returned value.
         */
        ConfigImpl setEventListener(StorytellingEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        void setEngineListener(WeakReference<EngineListener> engineListener) {
            this.engineListener = engineListener;
        }

        void setActionListener(WeakReference<ActionListener> actionListener) {
            this.actionListener = actionListener;
        }

        void setMessageHandler(MessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }

        void setScriptEngine(ScriptEngine scriptEngine) {
            this.scriptEngine = scriptEngine;
        }

        void setWidgetControllerFactory(WidgetControllerFactory widgetControllerFactory) {
            this.widgetControllerFactory = widgetControllerFactory;
        }

        void setInteractive(boolean interactive) {
            this.interactive = interactive;
        }

        void setCustomWidgetParser(CustomWidgetParser customWidgetParser) {
            this.customWidgetParser = customWidgetParser;
        }

        void setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
        }

        void setContainerId(int containerId) {
            this.containerId = containerId;
        }

        void setJavascriptObjects(Map<String, JavascriptObjectProvider> javascriptObjects) {
            this.javascriptObjects = javascriptObjects;
        }

        void setPages(List<Integer> pages) {
            // The copy keeps later addPage calls on the builder out of the built config.
            this.pages = new ArrayList<>(pages);
        }

        void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        void setRequestInterceptors(List<RequestInterceptor> requestInterceptors) {
            // Stored as given; Builder.build passes in its own list.
            this.requestInterceptors = requestInterceptors;
        }

        @Override
        public Builder toBuilder() {
            // Builder(id) first fills in defaults, including a new DefaultScriptEngine,
            // WidgetControllerFactory and CustomWidgetParser, which the assignments below then
            // overwrite.
            Builder builder = new Builder(id);
            builder.id = this.id;
            builder.resourceStore = this.resourceStore;
            builder.stylesheetName = this.stylesheetName;
            builder.eventListener = this.eventListener;
            builder.debugMode = this.debugMode;
            builder.engineListener = this.engineListener;
            builder.actionListener = this.actionListener;
            builder.messageHandler = this.messageHandler;
            builder.scriptEngine = this.scriptEngine;
            builder.widgetControllerFactory = this.widgetControllerFactory;
            builder.interactive = this.interactive;
            builder.customWidgetParser = this.customWidgetParser;
            builder.preloadEnabled = this.preloadEnabled;
            builder.containerId = this.containerId;
            // New copies, so edits made through the builder leave this config's collections
            // untouched.
            builder.javascriptObjects = new HashMap<>(this.javascriptObjects);
            builder.pages = new ArrayList<>(this.pages);
            builder.fullscreen = this.fullscreen;
            builder.requestInterceptors = new ArrayList<>(this.requestInterceptors);
            return builder;
        }
    }
}
