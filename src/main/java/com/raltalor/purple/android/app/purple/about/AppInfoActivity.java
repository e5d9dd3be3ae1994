/*
 * Builds an app-info screen with a credit line that carries the current year and live web links, a
 * version text, and a name-sorted list of open-source notices whose license texts open in a dialog
 * when tapped. setContentView in onCreate runs onContentChanged, which binds the views and
 * subscribes to adapter clicks; onCreate then fills the version text and loads the notices off the
 * main thread. Notices are merged from four raw XML resources, the presenters, the tracking
 * services and the kiosk manager into one map keyed by name. Both subscriptions are kept as
 * disposables and released in onDestroy.
 */
package com.raltalor.purple.android.app.purple.about;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.VersionInfo;
import com.raltalor.purple.android.app.tracking.TrackingService;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.commons.view.ViewHelper;
import com.raltalor.purple.android.presenter.BasePresenter;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that displays info about the installed app. Shows the version of the
 * app, its components, names and copyrights of their creators and their
 * licenses.
 */
public class AppInfoActivity extends PurpleBaseActivity {

    private static final Logger LOG = LoggerFactory.getLogger(AppInfoActivity.class);

    /**
     * Package-private so AppInfoActivityMembersInjector.injectPresenter can assign it; it is read
     * in onCreate for the version text and in collectNotices, on the IO thread, for presenter
     * licenses.
     */
    PresenterRegistry presenter2;

    private TextView madeWithPurposeView;

    private TextView versionsView;

    private RecyclerView noticesList;

    private NoticeAdapter adapter;

    /**
     * Subscription for the background notice load; disposing it stops a late result from reaching
     * the adapter.
     */
    private Disposable noticesDisposable;

    /**
     * Subscription that turns adapter clicks into license dialogs; created in onContentChanged.
     */
    private Disposable dialogDisposable;

    /**
     * @param context context
     * @return create an intent used to start the app info activity
     */
    public static Intent createIntent(@NonNull final Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    @Override
    protected void setPresenter(@NonNull final PurpleActivityComponent purpleActivityComponent) {
        purpleActivityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, the method returns early, so no adapter, layout or notice load
        // is set up.
        if (resolveSkipLifecycle()) {
            return;
        }

        // The adapter must exist before setContentView, because that call runs onContentChanged,
        // which attaches the adapter to the list and subscribes to its clicks.
        adapter = new NoticeAdapter(this);

        setContentView(R.layout.activity_app_info);

        if (toolbar != null) {
            @ColorInt final int backgroundColor = ColorUtils.withAlpha(ContextCompat.getColor(this, R.color.app_actionbar_background_color), 1.0F);
            toolbar.setBackgroundColor(backgroundColor);
        }

        final List<BasePresenter> presenters = presenter2.getPresenters();
        // versionsView is already set here only because setContentView above ran onContentChanged.
        final CharSequence versions = VersionInfo.appVersionText(this, kioskManager, presenters, Collections.emptyList());
        versionsView.setText(versions);

        // Drops any earlier load, so at most one load subscription is held at a time.
        if (noticesDisposable != null) {
            noticesDisposable.dispose();
            noticesDisposable = null;
        }
        // Parsing runs on the IO scheduler and the sorted list reaches the adapter on the main
        // thread; an error is only logged, and the list keeps whatever it showed before.
        noticesDisposable = Observable.fromCallable(this::loadNotices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showNotices, AppInfoActivity::onFailed);
    }

    /**
     * Errors in one raw file are absorbed in parseRawNotices, so only failures from presenters,
     * tracking services or the kiosk manager reach onFailed.
     */
    private List loadNotices() throws Exception {
        return collectNotices(getResources());
    }

    private void showNotices(final List notices) throws Exception {
        adapter.setNotices(notices);
    }

    private static void onFailed(final Throwable error) throws Exception {
        LOG.warn("Error loading notices: {}", error.getMessage(), error);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        madeWithPurposeView = (TextView) ViewHelper.findView(this, R.id.txt_made_with_purple);
        // The current calendar year fills the string's format argument, so the credit line follows
        // the device clock.
        final String formattedString = getString(R.string.made_with_purple,
            new GregorianCalendar().get(GregorianCalendar.YEAR));
        final SpannableString spannableString = new SpannableString(formattedString);
        // Web URLs become link spans, which UriUtils then rewrites; the LinkMovementMethod set
        // below is what makes those spans react to taps.
        LinkifyCompat.addLinks(spannableString, Linkify.WEB_URLS);
        UriUtils.replaceUrlSpans(this, spannableString);
        madeWithPurposeView.setText(spannableString);
        madeWithPurposeView.setMovementMethod(new LinkMovementMethod());

        versionsView = (TextView) ViewHelper.findView(this, R.id.txt_versions);

        noticesList = (RecyclerView) ViewHelper.findView(this, R.id.recycler_notices);
        noticesList.setHasFixedSize(true);
        noticesList.setLayoutManager(new LinearLayoutManager(this));
        noticesList.setScrollbarFadingEnabled(true);
        // The adapter created in onCreate is attached here and stays empty until the background
        // load delivers its list.
        noticesList.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitleById(R.string.app_info);
        }
        if (toolbar != null) {
            @ColorInt final int backgroundColor = ColorUtils.withAlpha(ContextCompat.getColor(this, R.color.app_actionbar_background_color), 1.0F);
            toolbar.setBackgroundColor(backgroundColor);
        }

        // Each tapped notice has its full license text read on the IO scheduler, and the dialog is
        // then built on the main thread, as AlertDialog requires.
        dialogDisposable = adapter.clicks()
            .observeOn(Schedulers.io())
            .flatMap(this::createLicensePair)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showLicenseDialog);
    }

    private ObservableSource<Pair<Notice, String>> createLicensePair(final Notice license)
        throws Exception {
        // Pairs the notice with its full text so the dialog step gets both the title and the
        // message.
        return Observable.just(Pair.create(license, license.getLicense().getFullText(this)));
    }

    private void showLicenseDialog(final Pair<Notice, String> dialogAndLicenseText)
        throws Exception {
        final Notice license = dialogAndLicenseText.first;
        final String licenseText = dialogAndLicenseText.second;

        // The notice name is the title and the full license text the message; OK only dismisses
        // the dialog.
        new AlertDialog.Builder(this, R.style.AlertDialogFragmentTheme)
            .setTitle(license.getName())
            .setMessage(licenseText)
            .setPositiveButton(R.string.ok, (dialog1, which) -> AppInfoActivity.dismissDialog(dialog1, which))
            .show();
    }

    private static void dismissDialog(final DialogInterface dialog1, final int which) {
        dialog1.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed before the superclass teardown, so neither a late notice
        // list nor a click can touch this activity afterwards.
        if (dialogDisposable != null) {
            dialogDisposable.dispose();
            dialogDisposable = null;
        }
        if (noticesDisposable != null) {
            noticesDisposable.dispose();
            noticesDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Every notice is stored under its name, so when two sources list the same name the later one
     * replaces the earlier. The order is base, purple, commons and content-manager raw files, then
     * presenters, tracking services and finally kioskManager. For example, a notice named X found
     * in licenses_app_base and again from a presenter ends up as the presenter's copy.
     */
    private List<Notice> collectNotices(
        @NonNull final Resources resources) {
        final Map<String, Notice> notices = new HashMap<>();

        for (final Notice notice : parseRawNotices(resources, R.raw.licenses_app_base)) {
            notices.put(notice.getName(), notice);
        }

        for (final Notice notice : parseRawNotices(resources, R.raw.licenses_app_purple)) {
            notices.put(notice.getName(), notice);
        }

        for (final Notice notice : parseRawNotices(resources, R.raw.licenses_purple_commons)) {
            notices.put(notice.getName(), notice);
        }

        for (final Notice notice : parseRawNotices(resources, R.raw.licenses_content_manager)) {
            notices.put(notice.getName(), notice);
        }

        final List<BasePresenter> presenters = presenter2.getPresenters();
        for (final BasePresenter presenter : presenters) {
            for (final Notice notice : presenter.getLicenses()) {
                notices.put(notice.getName(), notice);
            }
        }

        for (final TrackingService tracking : tracker.getTrackingServices()) {
            for (final Notice notice : tracking.getOpenSourceNotices()) {
                notices.put(notice.getName(), notice);
            }
        }

        final Collection<Notice> fromIntegration = kioskManager.getLicenses();
        for (final Notice notice : fromIntegration) {
            notices.put(notice.getName(), notice);
        }

        // HashMap values have no order, so they are copied into a list and sorted by name ignoring
        // case; for example "apache" sorts before "Gson".
        final List<Notice> sortedNotices = new ArrayList<>(notices.values());
        Collections.sort(sortedNotices, (Notice object1, Notice object2) -> AppInfoActivity.compareByName(object1, object2));

        return sortedNotices;
    }

    private static int compareByName(final Notice object1,
        final Notice object2) {
        return object1.getName().compareToIgnoreCase(object2.getName());
    }

    @NonNull
    private static Collection<Notice> parseRawNotices(
        @NonNull final Resources resources, @RawRes final int rawResId) {
        // try-with-resources closes the stream whether or not parsing succeeds. Any exception,
        // including a missing resource thrown while opening, is logged and becomes an empty
        // collection, so one bad file does not stop the other sources.
        try (final InputStream licensesRawInputStream = resources.openRawResource(rawResId)) {
            return NoticesXmlParser.parse(licensesRawInputStream)
                .getNotices();
        } catch (final Exception e) {
            LOG.error("Error loading notices: {}", e, e);
            return Collections.emptyList();
        }
    }
}
