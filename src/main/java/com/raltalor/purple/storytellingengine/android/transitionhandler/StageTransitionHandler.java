/*
 * Shared base for handlers that build a stage Transition from an XML element. It gives every
 * subclass the trigger attribute and a seconds-to-milliseconds parser.
 */
package com.raltalor.purple.storytellingengine.android.transitionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public abstract class StageTransitionHandler<W extends Transition> extends ElementHandler<W, StageWidget> {

    private static final Logger logger = LoggerFactory.getLogger(StageTransitionHandler.class);

    protected StageTransitionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected void applyAttribute(W transition, String name, String value, StageWidget stage) {
        // Only automatic and wait are accepted, case-insensitively, and the value is stored with
        // its original case, so Wait stays Wait. Any other value leaves the trigger unchanged and
        // logs a warning naming the stage. Attribute names other than trigger are dropped with no
        // log.
        if ("trigger".equals(name)) {
            if ("automatic".equalsIgnoreCase(value) || "wait".equalsIgnoreCase(value)) {
                transition.setTrigger(value);
            } else {
                logger.warn("Unknown trigger type '{}' for stage '{}'", value, stage.getIdentifier());
            }
        }
    }

    /** Parses a time in seconds to milliseconds. */
    protected static long parseTime(String value) {
        // The float result is cast, not rounded: "0.0019" gives 1.9 and then 1.
        return (long) (parseFloat(value) * 1000);
    }

    @Override
    protected void applyChild(W transition, String name, Node node, StageWidget context) {
        // nothing to do here, overwrite for specific transition
    }
}
