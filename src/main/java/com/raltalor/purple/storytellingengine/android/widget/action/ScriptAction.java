package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * {@code <scriptAction jsFunction>}: a script the engine's script engine evaluates.
 */
public class ScriptAction extends WidgetAction {

    /**
     * The script text is kept as given. Not being a playback action, it stays in the engine.
     */
    private String jsFunction;

    public String getJsFunction() {
        return jsFunction;
    }

    public void setJsFunction(String jsFunction) {
        this.jsFunction = jsFunction;
    }
}
