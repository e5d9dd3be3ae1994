/*
 * Maps XML element names to handler classes and creates one handler per name on its first lookup.
 * All handlers share a single ParseContext that points back at this registry. The handlers cover
 * widget parsers, action handlers, transition handlers and the event, style, animation and marker
 * parsers. The constructor fills the name table and then builds the context; each instance is made
 * later by reflection, when lookup first sees a registered name, and is reused after that. A name
 * that was never registered yields null from lookup, and the parsers treat that element as one to
 * skip.
 */
package com.raltalor.purple.storytellingengine.android.parser;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.actionhandler.AudioActionHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.ClosePopupsHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.JumpToNextSceneHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.JumpToPageHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.JumpToPreviousSceneHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.JumpToSceneHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.OpenActionHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.OpenActionUrlHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.OpenFileActionHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.OpenWebUrlActionHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.ScriptActionHandler;
import com.raltalor.purple.storytellingengine.android.actionhandler.TogglePopupActionHandler;
import com.raltalor.purple.storytellingengine.android.transitionhandler.CrossFadeTransitionHandler;
import com.raltalor.purple.storytellingengine.android.transitionhandler.FadeThroughColorTransitionHandler;
import com.raltalor.purple.storytellingengine.android.transitionhandler.ParallaxTransitionHandler;
import com.raltalor.purple.storytellingengine.android.transitionhandler.SwitchTransitionHandler;
import com.raltalor.purple.storytellingengine.android.parser.widget.AudioWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.GenericWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.ImageWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.PdfWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.PopupWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.RectangleWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.SceneWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.StageWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.TextFrameWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.TextScrollingOutputWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.VideoWidgetParser;
import com.raltalor.purple.storytellingengine.android.parser.widget.WebViewWidgetParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DefaultWidgetRegistry implements WidgetRegistry {
    private static final Logger logger = LoggerFactory.getLogger(DefaultWidgetRegistry.class);
    /**
     * Shared by every handler this registry creates; it is built after the name table is filled.
     */
    private final ParseContext context;
    /**
     * Maps element names to handler classes; several names may map to the same class.
     */
    private final Map<String, Class<? extends ElementHandler>> parserClasses = new HashMap<>(5);
    /**
     * Lazily filled cache of created handlers. It is keyed by element name rather than by class,
     * so names that share a class each get their own instance.
     */
    private final Map<String, ElementHandler<?, ?>> parserInstances = new HashMap<>(5);

    public DefaultWidgetRegistry(StorytellingEngine engine) {
        // The table is filled before the context exists. That order works because no handler is
        // instantiated until lookup runs.
        registerParsers();
        this.context = new ParseContext(engine, this);
    }

    /**
     * On the first call for a registered name, creates and caches a handler; later calls return
     * the cached one. An unregistered name returns null. The cast to T is unchecked, so asking for
     * the wrong handler type fails with ClassCastException only where the caller uses the result.
     */
    public <T extends ElementHandler<?, ?>> T lookup(String name) {
        if (!this.parserInstances.containsKey(name) && this.parserClasses.containsKey(name)) {
            this.parserInstances.put(name, createParser(name));
        }
        return (T) this.parserInstances.get(name);
    }

    /**
     * Each registered class needs a public constructor that takes a ParseContext. Any reflective
     * failure is logged and rethrown as a RuntimeException, so lookup caches nothing and the next
     * lookup of that name tries again.
     */
    private ElementHandler<?, ?> createParser(String elementName) {
        Class<? extends ElementHandler> parserClass = this.parserClasses.get(elementName);
        try {
            return (ElementHandler) parserClass.getConstructor(new Class[]{ParseContext.class}).newInstance(new Object[]{this.context});
        } catch (Exception e) {
            logger.warn("Could not create widget parser for element {}: {}", elementName, e.getMessage(), e);
            throw new RuntimeException(String.format(Locale.ENGLISH, "Could not create instance of widget parser: %s", new Object[]{parserClass.getSimpleName()}), e);
        }
    }

    /**
     * Adds or replaces the class for a name. A handler already created for that name stays in the
     * instance cache and is still what lookup returns.
     */
    public void register(String elementName, Class<? extends ElementHandler> clazz) {
        this.parserClasses.put(elementName, clazz);
    }

    /**
     * Keys must match DOM node names exactly, case included, because lookup receives raw node
     * names from the parsers.
     */
    private void registerParsers() {
        register("stage", StageWidgetParser.class);
        register("scene", SceneWidgetParser.class);
        register("rect", RectangleWidgetParser.class);
        register("image", ImageWidgetParser.class);
        register("pdf", PdfWidgetParser.class);
        register("audio", AudioWidgetParser.class);
        register("video", VideoWidgetParser.class);
        register("textFrame", TextFrameWidgetParser.class);
        register("webView", WebViewWidgetParser.class);
        register("popup", PopupWidgetParser.class);
        register("custom", GenericWidgetParser.class);
        // The four audio action names share AudioActionHandler, but each name still gets a
        // separate handler instance.
        register("playAudio", AudioActionHandler.class);
        register("pauseAudio", AudioActionHandler.class);
        register("stopAudio", AudioActionHandler.class);
        register("rewindAudio", AudioActionHandler.class);
        register("closeAllPopups", ClosePopupsHandler.class);
        register("togglePopup", TogglePopupActionHandler.class);
        register("open", OpenActionHandler.class);
        register("openWebUrl", OpenWebUrlActionHandler.class);
        register("openActionUrl", OpenActionUrlHandler.class);
        register("openFile", OpenFileActionHandler.class);
        register("jumpToScene", JumpToSceneHandler.class);
        register("jumpToNextScene", JumpToNextSceneHandler.class);
        register("jumpToPreviousScene", JumpToPreviousSceneHandler.class);
        register("jumpToPage", JumpToPageHandler.class);
        register("scriptAction", ScriptActionHandler.class);
        register("switchTransition", SwitchTransitionHandler.class);
        register("fadeThroughColorTransition", FadeThroughColorTransitionHandler.class);
        register("parallaxTransition", ParallaxTransitionHandler.class);
        register("crossFadeTransition", CrossFadeTransitionHandler.class);
        register("signalInput", SignalInputHandler.class);
        register("textScrollingOutput", TextScrollingOutputWidgetParser.class);
        register("event", EventParser.class);
        register("style", StyleHandler.class);
        // KeyFrameAnimationParser looks up "keyFrame" and KeyFrameParser looks up "style" by these
        // literal keys, so renaming either key breaks nested parsing.
        register("keyFrameAnimation", KeyFrameAnimationParser.class);
        register("keyFrame", KeyFrameParser.class);
        register("marker", MarkerParser.class);
    }
}
