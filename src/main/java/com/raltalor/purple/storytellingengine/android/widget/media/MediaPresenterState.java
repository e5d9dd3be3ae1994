package com.raltalor.purple.storytellingengine.android.widget.media;

public abstract class MediaPresenterState extends com.raltalor.purple.storytellingengine.android.widget.STWidget {
}
