package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * {@code <switchTransition>}: the next scene replaces the current one at once.
 */
public class StageTransition extends Transition {
}
