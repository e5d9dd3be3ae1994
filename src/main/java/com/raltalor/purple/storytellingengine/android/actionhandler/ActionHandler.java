/*
 * Shared base for handlers that turn an XML element into a WidgetAction configured against an
 * STWidget. Its default hooks ignore every attribute and child element, so each subclass reads
 * only the names it knows.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import org.w3c.dom.Node;

abstract class ActionHandler<W extends WidgetAction> extends ElementHandler<W, STWidget> {

    protected ActionHandler(ParseContext context) {
        super(context);
    }

    /**
     * Subclasses delegate here for attribute names they do not recognise, so such attributes are
     * silently dropped rather than reported.
     */
    @Override
    protected void applyAttribute(W action, String name, String value, STWidget context) {
        // nothing to do here, overwrite for specific action
    }

    @Override
    protected void applyChild(W action, String name, Node node, STWidget context) {
        // nothing to do here, overwrite for specific action
    }

}
