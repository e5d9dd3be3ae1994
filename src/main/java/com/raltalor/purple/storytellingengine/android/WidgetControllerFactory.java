/*
 * Creates the controller for a widget model by looking up the controller class registered for the
 * widget's exact runtime class and calling its public (StorytellingEngine, widget class,
 * AbstractWidgetController) constructor by reflection. The constructor registers a built-in
 * mapping for each of ten shipped widget types, and registerController can add or replace mappings
 * afterwards. Each controller it creates is also registered with the engine under its widget
 * identifier. Lookup and construction failures are logged and yield null, which the engine's page
 * load turns into a load failure for the root stage.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.image.ImageWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.image.ImageWidgetModel;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioPlayerController;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioWidgetModel;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoPlayerController;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoWidgetModel;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfController;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupController;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupModel;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleController;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleModel;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneController;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrame;
import com.raltalor.purple.storytellingengine.android.widget.text.TextWidget;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewModel;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebWidgetController;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetControllerFactory {

    private static final Logger logger = LoggerFactory.getLogger(WidgetControllerFactory.class);

    /**
     * Keyed by exact widget class, so a subclass of a registered widget has no entry of its own
     * and gets no controller.
     */
    private final Map<Class<? extends Widget>, Class<? extends AbstractWidgetController<? extends Widget, ? extends View>>> controllerTypes = new HashMap<>();

    public WidgetControllerFactory() {
        registerDefaults();
    }

    public <W extends Widget> AbstractWidgetController<W, ? extends View> createController(StorytellingEngine engine, W widget,
            final AbstractWidgetController<? extends Widget, ? extends View> parent) {
        // widget.getClass() serves both the lookup and the constructor's second parameter type, so
        // the controller must declare a public constructor taking exactly that class, not a
        // supertype such as Widget.
        Class<? extends AbstractWidgetController<? extends Widget, ? extends View>> controllerClass = controllerTypes.get(widget.getClass());
        if (controllerClass != null) {
            try {
                AbstractWidgetController<W, ? extends View> controller = (AbstractWidgetController<W, ? extends View>) controllerClass
                        .getConstructor(StorytellingEngine.class, widget.getClass(), AbstractWidgetController.class).newInstance(engine, widget, parent);
                // Registration with the engine follows successful construction only, so a failed
                // controller never enters the engine's controller map.
                engine.registerController(controller);
                return controller;
            } catch (Exception e) {
                logger.error("Failed to instantiate controller for widget {}: {}", widget, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * A later registration for the same widget class replaces the earlier one, so calling this
     * after construction overrides a default; the generics tie the controller's widget type to
     * widgetClass at compile time.
     */
    public <W extends Widget, V extends View> void registerController(Class<W> widgetClass, Class<? extends AbstractWidgetController<W, V>> controllerClass) {
        controllerTypes.put(widgetClass, controllerClass);
    }

    /**
     * Runs from the constructor, before any caller can register its own mappings.
     */
    private void registerDefaults() {
        registerController(StageWidget.class, StageController.class);
        registerController(SceneModel.class, SceneController.class);
        registerController(RectangleModel.class, RectangleController.class);
        registerController(PopupModel.class, PopupController.class);
        registerController(ImageWidgetModel.class, ImageWidgetController.class);
        registerController(TextFrame.class, TextWidget.class);
        registerController(AudioWidgetModel.class, AudioPlayerController.class);
        registerController(PdfWidget.class, PdfController.class);
        registerController(WebViewModel.class, WebWidgetController.class);
        registerController(VideoWidgetModel.class, VideoPlayerController.class);
    }
}
