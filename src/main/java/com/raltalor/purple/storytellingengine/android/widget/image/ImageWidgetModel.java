/*
 * Image widget whose URL lives in the inherited content field, so getImageUrl and setImageUrl
 * share that value; its type string is "image".
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import androidx.annotation.NonNull;

import com.raltalor.purple.storytellingengine.android.widget.WidgetWithContent;

public class ImageWidgetModel extends WidgetWithContent {

    public String getImageUrl() {
        return content;
    }

    public void setImageUrl(String imageUrl) {
        content = imageUrl;
    }

    @NonNull
    @Override
    public String getType() {
        return "image";
    }
}
