/*
 * Handles an action URL by matching its string form against three patterns in turn: feedback mail,
 * app info and settings. On the first match it starts the matching screen from the application
 * context and returns true, and it returns false when none matches. The two screen cases start
 * their activity at once. The feedback case builds its mail intent asynchronously: it combines
 * three values from the helper on the io scheduler, then starts the intent on the main thread.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailConfig;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the app's own screens from action URLs: the feedback e-mail, the app info and the settings.
 */
public class AppActionUrlHandler implements ActionUrlHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AppActionUrlHandler.class);

    private final Application application;
    /**
     * Only a provider is kept, so the helper is obtained from it only when a feedback URL arrives,
     * once per such URL, and not when the handler is constructed.
     */
    private final Provider<FeedbackEmailHelper> feedbackEmailHelper;

    public AppActionUrlHandler(Application application, Provider<FeedbackEmailHelper> feedbackEmailHelper) {
        this.application = application;
        this.feedbackEmailHelper = feedbackEmailHelper;
    }

    @Override
    public boolean handleActionUrl(ActionUrl url) {
        final String urlString = url.getUri().toString();
        // The patterns are tried in this order and the first full match wins; matches() needs the
        // whole URL string to fit, not just a prefix.
        if (PurpleUrlPatterns.feedbackMailOpenPattern.matcher(urlString).matches()) {
            final FeedbackEmailHelper helper = feedbackEmailHelper.get();
            // zip waits for one item from each of the three sources and combines them into one
            // intent. If any source fails, the error callback logs a warning and no activity
            // starts. If a source completes without an item, nothing is started and nothing is
            // logged.
            Observable.zip(helper.feedbackEmailConfig(), helper.formattedEmailSubject(), helper.formattedEmailBody(), AppActionUrlHandler::createMailIntent)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(application::startActivity, error -> LOG.warn("Could not open the feedback e-mail: {}", error.getMessage(), error));
            // Returns true as soon as the pipeline is subscribed, before the mail app opens; a
            // later failure does not change this result.
            return true;
        }
        if (PurpleUrlPatterns.appInfoOpenPattern.matcher(urlString).matches()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the Application,
            // which is not an Activity context.
            application.startActivity(AppInfoActivity.createIntent(application).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        if (PurpleUrlPatterns.settingsOpenPattern.matcher(urlString).matches()) {
            application.startActivity(SettingsActivity.createStartIntent(application).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        return false;
    }

    private static Intent createMailIntent(FeedbackEmailConfig config, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI restricts the choice to mail apps; the recipient
        // lists are turned into String arrays because the address extras are read as arrays. The
        // intent also carries NEW_TASK because the Application starts it.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, config.getTo().toArray(new String[0]))
                .putExtra(Intent.EXTRA_CC, config.getCc().toArray(new String[0]))
                .putExtra(Intent.EXTRA_BCC, config.getBcc().toArray(new String[0]))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
