package com.raltalor.purple.storytellingengine.android.widget.animation;

public class KeyFrame extends com.raltalor.purple.storytellingengine.android.StorytellingComponent {
}
