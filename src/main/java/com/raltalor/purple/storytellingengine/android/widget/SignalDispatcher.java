package com.raltalor.purple.storytellingengine.android.widget;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes signal outputs to listeners by reference string. A listener registered for several inputs
 * holds a separate expression, with its own variable state, for each one.
 */
public class SignalDispatcher {

    private static final Logger LOG = LoggerFactory.getLogger(SignalDispatcher.class);

    private final Map<String, List<Pair<SignalListener, WidgetExpression>>> listeners = new HashMap<>();

    /**
     * Clears this dispatcher's registered listeners.
     */
    public void clear() {
        listeners.clear();
    }

    /**
     * Registers a new signal listener for a given {@link SignalInput}.
     *
     * @param listener    {@link SignalListener}
     * @param signalInput {@link SignalInput}
     */
    public void register(SignalListener listener, SignalInput signalInput) {
        String outputRef = signalInput.getOutputRef();
        if (!listeners.containsKey(outputRef)) {
            listeners.put(outputRef, new ArrayList<>());
        }
        // Each registration builds a new expression. Registering the same listener twice for one
        // reference gives two entries and two notifications per dispatch.
        listeners.get(outputRef).add(Pair.create(listener, WidgetExpression.create(signalInput)));
    }

    /**
     * Unregisters an existing signal listener for a given {@link SignalInput}.
     *
     * @param listener    {@link SignalListener}
     * @param signalInput {@link SignalInput}
     */
    public void unregister(SignalListener listener, SignalInput signalInput) {
        String outputRef = signalInput.getOutputRef();
        if (listeners.containsKey(outputRef)) {
            Iterator<Pair<SignalListener, WidgetExpression>> iterator = listeners.get(outputRef).iterator();
            while (iterator.hasNext()) {
                Pair<SignalListener, WidgetExpression> dispatcher = iterator.next();
                // Removes every entry for this listener under the reference, whichever input it
                // came from. An emptied list stays in the map.
                if (dispatcher.first.equals(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Dispatches an {@link AbstractSignalOutput} to all listeners registered with the identifier of its model.
     *
     * @param signalOutput the {@link AbstractSignalOutput} to dispatch
     */
    public void dispatch(AbstractSignalOutput signalOutput) {
        List<Pair<SignalListener, WidgetExpression>> signalListeners =
                listeners.get(signalOutput.getModel().getIdentifier());
        if (signalListeners == null) {
            return;
        }

        for (int i = 0, s = signalListeners.size(); i < s; i++) {
            // Each listener is guarded on its own, so a failing apply, callback or evaluation only
            // logs a warning and the remaining listeners are still notified.
            try {
                Pair<SignalListener, WidgetExpression> signalListenerWidgetExpressionPair = signalListeners.get(i);
                SignalListener signalListener = signalListenerWidgetExpressionPair.first;
                WidgetExpression expression = signalListenerWidgetExpressionPair.second;

                // The output is applied before either callback, so both see the updated variables.
                // onSignalValue gets the value evaluated after onSignal returns.
                signalOutput.apply(expression);
                signalListener.onSignal(expression);
                signalListener.onSignalValue(expression, expression.evaluate());
            } catch (Exception e) {
                LOG.warn("Could not dispatch the signal {}: {}", signalOutput, e.getMessage());
            }
        }
    }
}
