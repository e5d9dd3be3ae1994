/*
 * Handles the togglePopup element, creating a TogglePopupAction whose target popup is named by the
 * popupID attribute. Applying it to a widget is a validation step only. A missing or empty id is
 * reported at warning level rather than the error level the other action handlers use, and nothing
 * else happens.
 */
package com.raltalor.purple.storytellingengine.android.actionhandler;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.TogglePopupAction;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class TogglePopupActionHandler extends ActionHandler<TogglePopupAction> {

    public TogglePopupActionHandler(ParseContext context) {
        super(context);
    }

    @Override
    protected List<String> getElementNames() {
        return Collections.singletonList("togglePopup");
    }

    @Override
    protected TogglePopupAction createElement(Node node) {
        return new TogglePopupAction();
    }

    @Override
    protected void applyAttribute(TogglePopupAction action, String name, String value, STWidget context) {
        // The attribute is spelled popupID, with a capital ID; popupId or popupid are ignored by
        // the base hook.
        if ("popupID".equals(name)) {
            action.setPopupId(value);
        } else {
            super.applyAttribute(action, name, value, context);
        }
    }

    @Override
    protected void applyToWidget(STWidget widget, TogglePopupAction action) {
        if (TextUtils.isEmpty(action.getPopupId())) {
            log.log(StorytellingLog.LogMessage.builder(TogglePopupActionHandler.class.getSimpleName()).setLevel(StorytellingLog.LogMessage.LogLevel.WARN).setFormattedText("togglePopup action has no popupId for widget %s", widget.getIdentifier()).build());
        }
    }

}
