/*
 * Holds lookup tables that turn enum ordinals into consecutive case numbers. A switch over
 * IssuePagerFragmentViewModel.BookmarkAction or PresenterMode can then branch on small fixed
 * constants that do not depend on the order the constants are declared in. Both arrays are filled
 * once, in the static initializer, when the class is first loaded.
 */
package com.raltalor.purple.android.presenter.storytelling;

/**
 * Ordinal lookup tables for switches over {@link IssuePagerFragmentViewModel.BookmarkAction} and {@link PresenterMode}.
 */
@kotlin.Metadata(mv = {1, 1, 16})
public final class PresenterSwitchMap {
    // The array is sized by the enum's value count, so any constant not assigned below keeps 0,
    // which matches no case number. For example, TOGGLE maps to 1 and ADD_ONCE maps to 4, whatever
    // their ordinals are.
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction = new int[IssuePagerFragmentViewModel.BookmarkAction.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode;

    static {
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.TOGGLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.ADD_ALWAYS.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.REMOVE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$IssuePagerFragmentViewModel$BookmarkAction[IssuePagerFragmentViewModel.BookmarkAction.ADD_ONCE.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ARTICLES.ordinal()] = 2;
    }
}
