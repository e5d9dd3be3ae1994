/*
 * Runs one timed scene inside a widget container: it sizes and styles the scene view, and while
 * playing it registers the model's signal inputs with the engine's widget registry and runs two
 * timers built from the model's duration. Both timers report to onTimerFinished, which turns them
 * into SceneListener end or status callbacks. Starting registers inputs, notifies onStart, then
 * prepares and starts the timers; stopping stops the timers, unregisters the same inputs and
 * resets the timers; destroy releases them.
 */
package com.raltalor.purple.storytellingengine.android.widget.scene;

import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.graphics.DrawableFactory;
import com.raltalor.purple.storytellingengine.android.util.Timer;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.SignalDispatcher;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.SignalListener;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetExpression;
import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageView;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SceneController extends WidgetContainerController<SceneModel, View> implements Timer.TimerListener, SignalListener {

    /**
     * onStart is fired from onStartPlaying, while onEnd and onStatusChanged are fired when a timer
     * finishes.
     */
    public interface SceneListener {
        void onStart(SceneController controller);
        void onStatusChanged(boolean loadingFinished, SceneController controller);
        void onEnd(SceneController controller);
    }

    /**
     * Runs for the full duration; when it finishes it reports a status change with loadingFinished
     * false.
     */
    private final Timer fullTimer;
    /**
     * Runs for 80% of the duration, truncated to whole milliseconds, e.g. 10000 ms gives 8000 ms;
     * when it finishes it reports the scene end.
     */
    private final Timer partialTimer;

    /**
     * Being a set, adding the same listener twice still gives one callback per event.
     */
    private final Set<SceneListener> listeners = new HashSet<>();
    private final SignalDispatcher widgetManager;

    public SceneController(StorytellingEngine environment, SceneModel widget,
            AbstractWidgetController<? extends Widget, ? extends View> parent) {
        super(environment, widget, parent);
        // Both timers share this handler thread, fetched by name from the engine executors.
        HandlerThread mainThread = environment.getExecutors().getHandlerThread("TimerThread");
        fullTimer = new Timer(mainThread, ((SceneModel) this.widget).getDurationMillis(), this);
        partialTimer = new Timer(mainThread, (long) (((SceneModel) this.widget).getDurationMillis() * 0.8), this);
        widgetManager = environment.getWidgetRegistry();
    }

    @Override
    public int[] measureLayout(View view, int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever its mode; height is the spec size only in EXACTLY mode,
        // otherwise the parent widget's height times the scale, e.g. 1000 × 0.5 gives 500. A null
        // or GONE view returns the size as left by resetLayoutSize.
        resetLayoutSize();
        if (view == null || view.getVisibility() == View.GONE) {
            return layoutSize;
        }
        AbstractWidgetController parent = getParentController();
        // The fallback height needs the parent widget, so measuring without a parent controller
        // throws AssertionError.
        if (parent == null) {
            throw new AssertionError();
        }
        int originalHeight = parent.getWidget().getHeight();
        float scale = this.scale;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY ?
            View.MeasureSpec.getSize(heightMeasureSpec) : (int) (originalHeight * scale);
        layoutSize[0] = width;
        layoutSize[1] = height;
        return layoutSize;

    }

    @Override
    protected View inflateView(ViewGroup parent) {
        return createSceneView(parent);
    }

    protected SceneView createSceneView(ViewGroup parent) {
        return new SceneView(environment.getEnvironment().getContext(), this);
    }

    @Override
    protected void applyLayout(View view, ViewGroup parent) {
        super.applyLayout(view, parent);
        WidgetStyle style = widget.getStyle();
        if (style != null) {
            // The first drawable becomes the background; the second is set as foreground only on a
            // WidgetView.
            Pair<? extends Drawable, ? extends Drawable> drawables = DrawableFactory.createPair(environment, style);
            view.setBackground(drawables.first);
            if (view instanceof WidgetView) {
                ((WidgetView) view).setForegroundDrawable(drawables.second);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Layout params come from finishLoading, which fills the parent in both dimensions.
        return finishLoading();
    }

    protected WidgetLayoutParams finishLoading() {
        return new StageView.StageLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onStartPlaying() {
        List<SignalInput> widgets = ((SceneModel) widget).getWidgets();
        // Each input is registered with this controller as listener, so its signals reach onSignal
        // and onSignalValue until onStopPlaying unregisters the same list.
        for (SignalInput widget : widgets) {
            widgetManager.register(this, widget);
        }
        // Listeners hear onStart before either timer is prepared or started.
        notifyStart();
        fullTimer.prepare();
        partialTimer.prepare();
        fullTimer.start();
        partialTimer.start();
    }

    @Override
    protected void onStopPlaying() {
        // Timers stop before inputs are unregistered and are reset afterward, so a later
        // onStartPlaying can prepare and start them again.
        fullTimer.stop();
        partialTimer.stop();
        List<SignalInput> widgets = ((SceneModel) widget).getWidgets();
        for (SignalInput widget : widgets) {
            widgetManager.unregister(this, widget);
        }
        fullTimer.reset();
        partialTimer.reset();
    }

    @Override
    public void destroy() {
        // Timers are released before child views are cleared and the superclass destroy runs; the
        // cast expects a SceneView.
        fullTimer.release();
        partialTimer.release();
        if (view != null) {
            ((SceneView) view).removeAllViews();
        }
        super.destroy();
    }

    @Override
    public boolean isEnterComplete() {
        AbstractWidgetController parent = getParentController();
        // Enter completion is taken from the parent; with no parent the scene never counts as
        // entered.
        return parent != null && parent.isEnterComplete();
    }

    @Override
    public void onTimerFinished(Timer timer) {
        // Any timer not equal to partialTimer, such as fullTimer, takes the status branch.
        if (timer.equals(partialTimer)) {
            notifyEnd();
        } else {
            notifyStatusChanged(false);
        }
    }

    @Override
    public void onSignal(WidgetExpression expression) {
        // Each signal expression gets the scene duration in milliseconds as its duration variable.
        expression.setVariable("duration", ((SceneModel) getWidget()).getDurationMillis());
    }

    @Override
    public void onSignalValue(WidgetExpression expression, double value) {
        // Only currentAnimationTime is handled: the value, truncated to a long, seeks the enter
        // animation; other properties are ignored.
        switch (expression.getModel().getProperty()) {
            case "currentAnimationTime":
                getEnterAnimation().setCurrentTime((long) value);
                break;
        }
    }

    public void addListener(SceneListener listener) {
        listeners.add(listener);
    }

    public void loadWhenReady(LoadListener loadListener) {
        // States before READY queue the listener until loading finishes; from READY onward it is
        // called at once on the caller's thread.
        if (getState().ordinal() < WidgetState.READY.ordinal()) {
            addLoadListener(loadListener);
        } else {
            loadListener.onWidgetLoadFinished();
        }
    }

    private synchronized void notifyStart() {
        // Looping over a copy lets a listener add listeners during its callback without disturbing
        // this iteration.
        Set<SceneListener> copy = new HashSet<>(listeners);
        for (SceneListener listener: copy) {
            listener.onStart(this);
        }
    }

    private synchronized void notifyEnd() {
        Set<SceneListener> copy = new HashSet<>(listeners);
        for (SceneListener listener: copy) {
            listener.onEnd(this);
        }
    }

    private synchronized void notifyStatusChanged(boolean loadingFinished) {
        Set<SceneListener> copy = new HashSet<>(listeners);
        for (SceneListener listener: copy) {
            listener.onStatusChanged(loadingFinished, this);
        }
    }
}
