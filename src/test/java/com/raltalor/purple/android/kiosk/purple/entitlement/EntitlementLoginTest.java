/*
 * Robolectric tests of entitlement login and logout against a BackendStandIn whose data folder
 * holds one paid issue i1 of the publication daily. The same folder holds an entitlement file that
 * grants i1 to user anna, and anna's account with a password and the role ROLE_PREMIUM. Before
 * each test, the splash starts, the kiosk is built from its intent, and the test waits for the
 * issue grid; the kiosk context is the application's kiosk lifecycle manager. The tests drive the
 * app through purple action URLs, the login fragment's fields and buttons, and reflection on
 * KioskConfiguration. They then check the login state, whether the issue is owned, and which
 * screens are shown. The backend is stopped after every test.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PublicationIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Entitlement login and logout from the app's start: the kiosk's login link opens the native login screen, which logs
 * in with a user the backend stand-in knows; the login and logout links of a web login page.
 */
@RunWith(RobolectricTestRunner.class)
public class EntitlementLoginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public TestName name = new TestName();

    private BackendStandIn backend;

    private PurpleKioskActivity kiosk;

    private PurpleKioskContext kioskContext;

    @Before
    public void startApp() throws Exception {
        // Each test gets a fresh data folder; the status, entitlement and subscriptions folders
        // are filled below, before the backend starts.
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        new File(data, "entitlement").mkdirs();
        // A test whose method name contains OAuth gets a status with OAuth authentication, and
        // every other test gets empty settings only. For example,
        // theOAuthStartLinkOpensTheServersLoginPageInTheBrowser gets the authentication block.
        String authentication = name.getMethodName().contains("OAuth") ? ", \"authentication\": {\"type\": \"oauth\"}" : "";
        Files.write(new File(data, "status/app.json").toPath(), ("{\"settings\": {}" + authentication + "}").getBytes(StandardCharsets.UTF_8));
        // The issue package is an archive holding empty pages.xml and toc.xml, served at the
        // contentBundle url in kiosk.xml below.
        Files.write(new File(data, "i1.pkar").toPath(), PurpleIssueContentManagerTest.xar("pages.xml", "<beans/>", "toc.xml", "<beans/>"));
        // One publication with one paid issue, so without an entitlement the issue is not owned
        // and its download stays locked.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' paid='true' pubDate='2026-01-01T00:00:00Z' numberOfPages='4'><product productId='com.example.i1'/>"
                + "<displayData displayName='January'/><contentBundle contentBundleId='b1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='4'/>"
                + "</issue></publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        new File(data, "subscriptions").mkdirs();
        // The key anna.issues with the value i1 grants issue i1 to user anna.
        Files.write(new File(data, "subscriptions/entitlement.properties").toPath(), "anna.issues=i1\n".getBytes(StandardCharsets.UTF_8));
        // anna's account has the role ROLE_PREMIUM, which the menu entry condition in the first
        // test checks.
        Files.write(new File(data, "entitlement/users.json").toPath(),
                "{\"anna\": {\"password\": \"secret\", \"roles\": [\"ROLE_PREMIUM\"]}}".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The kiosk is built from the intent the splash started, so it gets the same extras as a
        // real start.
        kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup().get();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class) != null);
        // Several tests use this context for the entitlement manager, the action URL manager,
        // storage, session and configuration.
        kioskContext = (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Sleeps so that background work can progress, then advances the main looper; after 400
        // rounds the loop gives up and the caller's assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private EntitlementManager.LoginState state() {
        // Blocks the test thread until the login-state stream gives its first value, and returns
        // that value's state.
        return kioskContext.getEntitlementManager().observeLoginStateChanges().blockingFirst().getState();
    }

    private boolean ownsTheIssue() {
        // Loads the kiosk state with a blocking call, finds issue i1 in it, and asks the storage
        // whether it is owned; a valid login for anna makes it owned.
        BaseIssue issue = IssueUtils.findIssueById(((KioskSyncManager) kioskContext.getKioskManager()).loadKioskState().blockingGet(), "i1");
        return kioskContext.getStorage().isOwned(issue);
    }

    /** Opens the login screen through the kiosk's login link and submits the user's name and password. */
    private LoginFragment submitLogin(String username, String password) throws Exception {
        // The login screen is added asynchronously after the link is handled, so the test waits
        // for it.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), LoginFragment.class) != null);
        LoginFragment login = find(kiosk.getSupportFragmentManager(), LoginFragment.class);
        ((EditText) login.requireView().findViewById(R.id.edit_username)).setText(username);
        ((EditText) login.requireView().findViewById(R.id.edit_password)).setText(password);
        // The same button also starts the logout when the user is already logged in, as
        // logoutFromTheLoginScreenEndsTheLogin uses.
        login.requireView().findViewById(R.id.btn_entitlement_login_logout).performClick();
        return login;
    }

    /** The kiosk shows its issue grid (the login screen closed) with the issue's cell offering its download. */
    private boolean gridShowsTheIssueUnlocked() {
        // All three must hold: the login screen is gone, the grid is back, and the issue's control
        // button reads the download text that ownership unlocks.
        return find(kiosk.getSupportFragmentManager(), LoginFragment.class) == null
                && find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class) != null && kiosk.findViewById(R.id.btn_issue_control) != null
                && kiosk.getString(R.string.download).contentEquals(((TextView) kiosk.findViewById(R.id.btn_issue_control)).getText());
    }

    /** Sets one of the build's kiosk settings, as a build configured with it has it. */
    private void configure(String setting, Object value) throws Exception {
        // Sets a private field of the context's KioskConfiguration by name; a wrong name throws
        // NoSuchFieldException, and the value holds for the rest of the test.
        java.lang.reflect.Field field = KioskConfiguration.class.getDeclaredField(setting);
        field.setAccessible(true);
        field.set(kioskContext.getKioskConfiguration(), value);
    }

    @Test
    public void loginScreenLogsTheUserInWithTheRolesAndEntitlementsOfTheAccount() throws Exception {
        // An app menu entry with the condition hasRole('ROLE_PREMIUM'): it is hidden while nobody
        // is logged in and shown once anna logs in, because she has that role.
        AppMenuEntry premium = new AppMenuEntry("Premium", null, null, "purple://app/bookmarks/open", "hasRole('ROLE_PREMIUM')");
        assertTrue(kioskContext.getReader().isHidden(premium));
        assertFalse(ownsTheIssue());
        // Cancel goes back to the issues
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), LoginFragment.class) != null);
        find(kiosk.getSupportFragmentManager(), LoginFragment.class).requireView().findViewById(R.id.btn_entitlement_login_cancel).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class) != null);
        assertNull(find(kiosk.getSupportFragmentManager(), LoginFragment.class));
        assertNotNull(find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class));

        submitLogin("anna", "secret");
        // Ownership and the unlocked grid only follow after the server answers the login, so both
        // are polled together.
        runUntil(() -> ownsTheIssue() && gridShowsTheIssueUnlocked());
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, state());
        assertTrue(ownsTheIssue());
        assertFalse(kioskContext.getReader().isHidden(premium));
        assertTrue(gridShowsTheIssueUnlocked());
    }

    @Test
    public void theAppStartLoginOfAForcedLoginBuildGoesOnToTheIssues() throws Exception {
        // With app-start login and forced login both on, logging out brings the login screen back
        // in APP_START_LOGIN mode instead of leaving the user on the issues.
        configure("kioskEntitlementAppStartLoginEnabled", true);
        configure("kioskEntitlementAppStartForcedLoginEnabled", true);
        submitLogin("anna", "secret");
        runUntil(this::gridShowsTheIssueUnlocked);
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/logout/perform"));
        // Both the screen and the logged-out state come asynchronously after the logout link, so
        // the test waits for both.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), LoginFragment.class) != null && state() == EntitlementManager.LoginState.LOGGED_OUT);
        LoginFragment login = find(kiosk.getSupportFragmentManager(), LoginFragment.class);
        assertEquals(LoginMode.APP_START_LOGIN, login.getLoginMode());
        ((EditText) login.requireView().findViewById(R.id.edit_username)).setText("anna");
        ((EditText) login.requireView().findViewById(R.id.edit_password)).setText("secret");
        login.requireView().findViewById(R.id.btn_entitlement_login_logout).performClick();
        runUntil(() -> ownsTheIssue() && gridShowsTheIssueUnlocked());
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, state());
        assertTrue(gridShowsTheIssueUnlocked());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        LoginFragment login = submitLogin("anna", "wrong");
        // The server refuses the wrong password, and the app shows that answer in an
        // ErrorDialogFragment.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), ErrorDialogFragment.class) != null);
        DialogFragment error = find(kiosk.getSupportFragmentManager(), ErrorDialogFragment.class);
        assertNotNull(error);
        TextView message = error.getDialog().findViewById(android.R.id.message);
        // The dialog's message is the app's wrong-password string, not raw text from the server.
        assertEquals(kiosk.getString(R.string.entitlement_error_wrong_password), message.getText().toString());
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, state());
        // The login fragment stays added after the error, so the user can try again.
        assertTrue(login.isAdded());
        assertFalse(ownsTheIssue());
    }

    @Test
    public void logoutFromTheLoginScreenEndsTheLogin() throws Exception {
        submitLogin("anna", "secret");
        runUntil(this::ownsTheIssue);
        // Submitting again while logged in, here with empty fields, asks for confirmation in a
        // LogoutDialogFragment instead of logging in.
        LoginFragment loggedIn = submitLogin("", "");
        runUntil(() -> find(kiosk.getSupportFragmentManager(), LogoutDialogFragment.class) != null);
        DialogFragment confirm = find(kiosk.getSupportFragmentManager(), LogoutDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> state() == EntitlementManager.LoginState.LOGGED_OUT && !ownsTheIssue());
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, state());
        // Logging out clears the stored token as well as the login state.
        assertNull(kioskContext.getEntitlementManager().getToken());
        assertFalse(ownsTheIssue());
        assertTrue(loggedIn.isAdded());
    }

    @Test
    public void logoutDeletesTheDownloadedIssueTheAccountHadUnlocked() throws Exception {
        submitLogin("anna", "secret");
        runUntil(this::ownsTheIssue);
        // Goes back to the kiosk home, so the grid and the issue's control button are on screen.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/open"));
        runUntil(() -> kiosk.findViewById(R.id.btn_issue_control) != null
                && kiosk.getString(R.string.download).contentEquals(((TextView) kiosk.findViewById(R.id.btn_issue_control)).getText()));
        // Clicking downloads the issue; once it is installed, the button's text changes to the
        // open string.
        kiosk.findViewById(R.id.btn_issue_control).performClick();
        runUntil(() -> kiosk.getString(R.string.kiosk_issue_open).contentEquals(((TextView) kiosk.findViewById(R.id.btn_issue_control)).getText()));
        assertTrue(installed());
        kioskContext.getSession().storeLastContentIdAsync("daily/i1").blockingAwait(); // the issue was read last (the menu's current issue)

        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/logout/perform"));
        // Logging out also deletes the installed package and the session's keys, and all three
        // changes happen asynchronously.
        runUntil(() -> state() == EntitlementManager.LoginState.LOGGED_OUT && !installed() && !kioskContext.getSession().getKeys().blockingGet().isPresent());
        assertFalse(ownsTheIssue());
        assertFalse(installed());
        assertFalse(kioskContext.getSession().getKeys().blockingGet().isPresent()); // deleted as the kiosk deletes an issue
    }

    @Test
    public void aLoginTheServerNoLongerAcceptsAsksForItAgainAndOfflineOnlyItsCancelWorks() throws Exception {
        submitLogin("anna", "secret");
        runUntil(this::ownsTheIssue);
        Files.write(new File(tmp.getRoot(), "data/entitlement/users.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskManager().refresh(); // verifies the login: 403
        // The kiosk responds to the refused login by opening the login screen in RELOGIN mode.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), LoginFragment.class) != null
                && find(kiosk.getSupportFragmentManager(), LoginFragment.class).getLoginMode() == LoginMode.RELOGIN);
        LoginFragment relogin = find(kiosk.getSupportFragmentManager(), LoginFragment.class);
        assertEquals(LoginMode.RELOGIN, relogin.getLoginMode());

        // Sets Robolectric's connectivity shadow to no active network and sends the connectivity
        // broadcast; idling runs its receivers so the login screen sees that it is offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the login button is disabled while cancel stays enabled.
        assertFalse(relogin.requireView().findViewById(R.id.btn_entitlement_login_logout).isEnabled());
        assertTrue(relogin.requireView().findViewById(R.id.btn_entitlement_login_cancel).isEnabled());
    }

    /** Whether the issue's package is installed (asked off the main thread, as the content manager's database wants). */
    private static boolean installed() {
        try {
            // get() waits for the lookup on the executor's thread. Any failure becomes an
            // AssertionError, so callers such as the BooleanSupplier lambdas need no throws
            // clause.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                    AndroidContentManager.getInstance(RuntimeEnvironment.getApplication()).getPackage("daily/i1") != null).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The web login page has logged the user in at the server and hands the app its token. */
    private static String tokenFromTheWebLoginPage() throws Exception {
        okhttp3.Response issued = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://localhost:8089/v3/entitlement/login")
                .post(new okhttp3.FormBody.Builder().add("username", "anna").add("password", "secret").build()).build()).execute();
        return new com.google.gson.JsonParser().parse(issued.body().string()).getAsJsonObject().get("accessToken").getAsString();
    }

    @Test
    public void loginAndLogoutLinksOfAWebLoginPage() throws Exception {
        String token = tokenFromTheWebLoginPage();
        // The perform link carries the token, the roles and the login name as query parameters,
        // and handling it logs in without the login screen.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl(
                "purple://kiosk/entitlement/login/perform?token=" + token + "&roles=ROLE_PREMIUM&login_name=anna"));
        runUntil(() -> state() == EntitlementManager.LoginState.LOGGED_IN);
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, state());
        // The stored token is exactly the one the web login page got from the server.
        assertEquals(token, kioskContext.getEntitlementManager().getToken());
        assertTrue(ownsTheIssue());
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/logout/perform"));
        runUntil(() -> state() == EntitlementManager.LoginState.LOGGED_OUT && !ownsTheIssue());
        assertNull(kioskContext.getEntitlementManager().getToken());
        assertFalse(ownsTheIssue());
    }

    @Test
    public void theHtmlLoginPageLoadsAndItsPerformLinkCompletesTheLogin() throws Exception {
        // the app configured for the publisher's own login page
        String page = "http://localhost:8089/entitlement/login.html";
        // Custom UI settings make the login link open HtmlEntitlementLoginFragment with the
        // configured page, and make the subscriptions link open the HTML subscriptions screen.
        configure("kioskEntitlementCustomUiEnabled", true);
        configure("kioskEntitlementCustomUiLoginUrl", page);
        configure("kioskSubscriptionCustomUiEnabled", true);
        // The subscriptions screen is opened first, so there is a screen under the login for the
        // back key to return to.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/subscriptions/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), HtmlManageSubscriptionsFragment.class) != null);
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class) != null);
        PurpleWebView web = find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class).requireView().findViewById(R.id.webview);
        // The web view shadow only records the URL the web view was asked to load, so the test
        // compares that URL and fetches no page.
        runUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the subscriptions screen opened over the login and closed by its page shows the login again
        HtmlEntitlementLoginFragment login = find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class);
        // Opening subscriptions over the login hides the login without removing it, so the same
        // fragment instance can become visible again.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/subscriptions/open"));
        runUntil(() -> !login.isVisible());
        // The subscriptions page's close request removes that screen, and the login under it shows
        // again.
        find(kiosk.getSupportFragmentManager(), HtmlManageSubscriptionsFragment.class).onWebViewCloseRequested();
        runUntil(() -> login.isVisible());
        // Back on the page (the key listener of its web view, which has the focus on a device) goes back to the screen under it
        PurpleWebView shown = login.requireView().findViewById(R.id.webview);
        // onKey returns true when it consumes the back key, which here closes the login page.
        assertTrue(login.onKey(shown, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class) == null);
        assertNull(find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class));
        // The screen left under the login is the subscriptions screen that was opened before it.
        assertTrue(find(kiosk.getSupportFragmentManager(), HtmlManageSubscriptionsFragment.class).isVisible());

        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class) != null);
        PurpleWebView again = find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class).requireView().findViewById(R.id.webview);
        String link = "purple://kiosk/entitlement/login/perform?token=" + tokenFromTheWebLoginPage() + "&roles=ROLE_PREMIUM&login_name=anna";
        // Returning true means the web view client takes the purple link instead of loading it;
        // the app then performs the login and closes the login page.
        assertTrue(again.getWebViewClient().shouldOverrideUrlLoading(again, link));
        runUntil(() -> state() == EntitlementManager.LoginState.LOGGED_IN && ownsTheIssue()
                && find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class) == null);
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, state());
        assertTrue(ownsTheIssue());
        // The username comes from the link's login_name parameter.
        assertEquals("anna", kioskContext.getEntitlementManager().getUsername());
        assertNull(find(kiosk.getSupportFragmentManager(), HtmlEntitlementLoginFragment.class));
    }

    @Test
    public void theOAuthStartLinkOpensTheServersLoginPageInTheBrowser() throws Exception {
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login/oauth/start?success_url=purple%3A%2F%2Fkiosk%2Fhome"));
        Intent browser = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The query is cleared so that only the base URL of the server's login page is compared.
        assertEquals("http://localhost:8089/entitlement/oauth/login", browser.getData().buildUpon().clearQuery().build().toString());
        assertEquals("purple://kiosk/home", browser.getData().getQueryParameter("successURL"));
    }
}
