/*
 * Holds a stage's scenes and the transitions between them in document order, plus its scroll,
 * zoom, initial-offset, clipping, scale and version settings. Scenes can be looked up by
 * identifier, by identifier or alias, or through a map built on each call. The scene and
 * transition lists are returned as the live lists, so adding through them changes the stage.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.VersionInfo;
import com.raltalor.purple.storytellingengine.android.widget.scene.SceneModel;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code <stage>}: the root of a stage file (or a stage inside a scene or popup), showing one of its scenes at a time
 * and moving between them with the transition after each scene.
 */
public class StageWidget extends STWidget {

    private final List<SceneModel> scenes = new ArrayList<>();

    private final List<Transition> transitions = new ArrayList<>();

    private ScrollingOptions scrollingOptions;

    private boolean looping;

    private boolean zoomable;

    /**
     * Both scale limits start at 1, so the zoom range is the single scale 1 until they are set.
     */
    private float minScale = 1f;

    private float maxScale = 1f;

    private int initialScrollX;

    private int initialScrollY;

    /**
     * Clipping is on by default and both scales start at 1, the unscaled size.
     */
    private boolean clipToBounds = true;

    private float scaleX = 1f;

    private float scaleY = 1f;

    private VersionInfo versionInfo = new VersionInfo();

    @Override
    public String getType() {
        return "stage";
    }

    public List<SceneModel> getScenes() {
        return scenes;
    }

    public void addScene(SceneModel scene) {
        scenes.add(scene);
    }

    /**
     * Builds a new map on every call, keyed by identifier in scene order. With duplicate
     * identifiers the later scene replaces the earlier one's entry but keeps its position, whereas
     * getSceneById returns the first match.
     */
    public Map<String, SceneModel> getSceneMap() {
        Map<String, SceneModel> map = new LinkedHashMap<>();
        for (SceneModel scene : scenes) {
            map.put(scene.getIdentifier(), scene);
        }
        return map;
    }

    /**
     * Linear search that returns the first scene whose identifier equals the argument, or null
     * when none does.
     */
    public SceneModel getSceneById(String identifier) {
        for (SceneModel scene : scenes) {
            if (scene.getIdentifier().equals(identifier)) {
                return scene;
            }
        }
        return null;
    }

    /**
     * Scenes are tried in order and each is checked by identifier, then alias, so an earlier scene
     * whose alias matches wins over a later scene with that identifier. idOrAlias must not be
     * null, because equals is called on it.
     */
    public SceneModel getSceneByIdOrAlias(String idOrAlias) {
        for (SceneModel scene : scenes) {
            if (idOrAlias.equals(scene.getIdentifier()) || idOrAlias.equals(scene.getAlias())) {
                return scene;
            }
        }
        return null;
    }

    /** The transitions in scene order: the one at index i leads from scene i to the next. */
    public List<Transition> getTransitionModels() {
        return transitions;
    }

    public void addTransition(Transition transition) {
        transitions.add(transition);
    }

    public ScrollingOptions getScrollingOptions() {
        return scrollingOptions;
    }

    public void setScrollingOptions(ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public int getInitialScrollX() {
        return initialScrollX;
    }

    public void setInitialScrollX(int initialScrollX) {
        this.initialScrollX = initialScrollX;
    }

    public int getInitialScrollY() {
        return initialScrollY;
    }

    public void setInitialScrollY(int initialScrollY) {
        this.initialScrollY = initialScrollY;
    }

    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
