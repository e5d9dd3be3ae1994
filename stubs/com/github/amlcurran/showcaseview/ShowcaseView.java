// Stands in for ShowcaseView's ShowcaseView (com.github.amlcurran.showcaseview), which no registry serves: an overlay
// over the whole activity showing a title, a text and an OK button; the button hides it, or runs the listener given
// with overrideButtonClick.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout {

    private final Button button;

    private ShowcaseView(Activity activity, CharSequence title, CharSequence text) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        final TextView titleView = new TextView(activity);
        titleView.setText(title);
        addView(titleView);
        final TextView textView = new TextView(activity);
        textView.setText(text);
        addView(textView);
        button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(v -> hide());
        addView(button);
    }

    public void overrideButtonClick(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void hide() {
        // The overlay is removed at once, with no fade-out, unlike the library's hide(), which
        // fades the showcase out.
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {

        private final Activity activity;
        private CharSequence title;
        private CharSequence text;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShowcaseView build() {
            final ShowcaseView view = new ShowcaseView(activity, title, text);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
