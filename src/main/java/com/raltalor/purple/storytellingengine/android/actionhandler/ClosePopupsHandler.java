/*
 * Handles the closeAllPopups element by creating an empty PopupWildcardAction. It reads no
 * attributes of its own, and its applyToWidget step calls checkPopups, whose body is empty, so no
 * validation is done.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupWildcardAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class ClosePopupsHandler extends ActionHandler<PopupWildcardAction> {

    @Override
    protected void applyToWidget(STWidget widget, PopupWildcardAction child) {
        checkPopups(widget, child);
    }

    @Override
    protected PopupWildcardAction createElement(Node node) {
        return createWidget(node);
    }

    public ClosePopupsHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("closeAllPopups");
    }

    protected PopupWildcardAction createWidget(Node node) {
        return new PopupWildcardAction();
    }

    /**
     * Protected and empty, so a subclass can add a check here without changing applyToWidget.
     */
    protected void checkPopups(STWidget widget, PopupWildcardAction child) {
    }
}
