package com.raltalor.purple.storytellingengine.android.widget.animation;

public class Transform {
}
