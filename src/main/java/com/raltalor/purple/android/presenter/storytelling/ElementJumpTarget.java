/*
 * Immutable element id and alignment naming where a storytelling page should jump to.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

public class ElementJumpTarget {
    private final JumpToElementAlignment alignment;
    private final String elementId;

    /**
     * Returns null for a null or empty id, so callers must check the result before queuing a jump;
     * the alignment is not checked.
     */
    public static ElementJumpTarget create(String elementId, JumpToElementAlignment alignment) {
        if (TextUtils.isEmpty(elementId)) {
            return null;
        }
        return new ElementJumpTarget(elementId, alignment);
    }

    private ElementJumpTarget(String elementId, JumpToElementAlignment alignment) {
        this.elementId = elementId;
        this.alignment = alignment;
    }

    public String getElementId() {
        return this.elementId;
    }

    public JumpToElementAlignment getAlignment() {
        return this.alignment;
    }
}
