package com.raltalor.purple.android.kiosk.purple.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel feed's tutorial read from the app resource {@code onboarding_channel_overview.json}: its title and text,
 * from the {@code tablet} or {@code phone} object when the file has one for the device, else from the top level.
 */
public class TutorialConfig implements Parcelable {

    private final String title;
    private final String text;

    private TutorialConfig(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public static TutorialConfig fromJson(String json, boolean isTablet) throws JSONException {
        JSONObject config = new JSONObject(json);
        // A device-specific object replaces the top level entirely. A key missing from it does not
        // fall back to the top-level value.
        final JSONObject deviceConfig = config.optJSONObject(isTablet ? "tablet" : "phone");
        if (deviceConfig != null) {
            config = deviceConfig;
        }
        // optString yields an empty string for a missing key, so a tutorial without a title or
        // text still builds.
        return new TutorialConfig(config.optString("title"), config.optString("text"));
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TutorialConfig> CREATOR = new Creator<TutorialConfig>() {
        @Override
        public TutorialConfig createFromParcel(Parcel in) {
            // The fields must be read in the order writeToParcel writes them: title first, then
            // text.
            return new TutorialConfig(in.readString(), in.readString());
        }

        @Override
        public TutorialConfig[] newArray(int size) {
            return new TutorialConfig[size];
        }
    };
}
