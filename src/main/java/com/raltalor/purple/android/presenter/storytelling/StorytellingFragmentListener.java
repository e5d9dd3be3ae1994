/*
 * Callback that receives a StorytellingFragment instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

public interface StorytellingFragmentListener {

    void onStorytellingFragment(StorytellingFragment storytellingFragment);
}
