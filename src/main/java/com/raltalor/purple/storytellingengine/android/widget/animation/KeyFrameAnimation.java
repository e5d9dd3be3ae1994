package com.raltalor.purple.storytellingengine.android.widget.animation;

public class KeyFrameAnimation extends com.raltalor.purple.storytellingengine.android.StorytellingComponent {
}
