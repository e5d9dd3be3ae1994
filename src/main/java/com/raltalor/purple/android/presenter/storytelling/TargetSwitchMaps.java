/*
 * Maps enum ordinals to fixed case numbers for switches over the two action Target enums and
 * PresenterMode, so a switch keyed by these arrays keeps working if constants are reordered. Each
 * array is sized to its enum's constant count and filled once, when the class is initialized.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;

// Ordinal lookup tables for switches over these enums
@kotlin.Metadata(mv = {1, 1, 16})
public final class TargetSwitchMaps {
    // Initialized at its declaration, which runs before the static block because static
    // initializers execute in textual order; the block only writes into it.
    public static final int[] $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target = new int[STOpenWebUrlAction.Target.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target;
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode;
    public static final int[] $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$;

    static {
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.INTERNAL.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.EXTERNAL.ordinal()] = 2;
        // Any constant not listed keeps the default 0, which matches no case number; for example,
        // if INTERNAL had ordinal 0 and EXTERNAL ordinal 1, this array would read [1, 2].
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target = new int[STOpenFileAction.Target.values().length];
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target[STOpenFileAction.Target.INTERNAL.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenFileAction$Target[STOpenFileAction.Target.EXTERNAL.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode = new int[PresenterMode.values().length];
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode[PresenterMode.ARTICLES.ordinal()] = 2;
        // Holds the same values as the PresenterMode array above and is filled the same way.
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$ = new int[PresenterMode.values().length];
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$[PresenterMode.ISSUES.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$presenter$storytelling$PresenterMode$[PresenterMode.ARTICLES.ordinal()] = 2;
    }
}
