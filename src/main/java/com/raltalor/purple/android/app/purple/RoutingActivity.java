package com.raltalor.purple.android.app.purple;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.splash.SplashActivity;

/**
 * Opens a deep link (from a push notification or a link): it is tracked and handed to the splash, which starts the
 * app if needed and forwards its {@code deep_link} extra to the kiosk activity.
 */
public class RoutingActivity extends PurpleBaseActivity {

    @Override
    protected void setPresenter(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the injection, so tracker is set only from here on.
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        Uri data = getIntent().getData();
        // Without data the splash still starts, just without the deep_link extra.
        if (data != null) {
            Uri deepLink = DeepLinkUriKt.replaceCustomDeepLinkSchema(data);
            tracker.handleDeepLink(deepLink);
            intent.putExtra("deep_link", deepLink.toString());
        }
        startActivity(intent);
        // Finished so that this activity does not stay in the back stack.
        finish();
    }
}
