/*
 * Tests the purchase screen of paid issue i1 end to end. Each test starts from a fresh data folder
 * that BackendStandIn serves, holding a catalog with one publication, its monthly subscription and
 * paid issue i1, plus a code file mapping GOOD1 to i1. openPurchaseScreen goes from splash to
 * kiosk, waits for the issue list, handles the purchase action URL, and waits until the codes
 * section and the subscription name are on screen. Tests click buttons, submit codes or handle
 * more action URLs, wait for fragments or dialogs, and read ownership back through owned. The
 * application's kiosk lifecycle manager, cast to PurpleKioskContext, supplies the action URL
 * handler, storage, configuration and fragment opening.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.purple.BillingUnavailableDialogFragment;
import com.raltalor.purple.android.kiosk.purple.DeleteSubscriptionCodeDialogFragment;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PaymentOptionsFragment;
import com.raltalor.purple.android.kiosk.purple.PublicationIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.SubscriptionCodeDuplicateDialogFragment;
import com.raltalor.purple.android.kiosk.purple.SubscriptionCodeInvalidDialogFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The purchase screen of a paid issue from the app's start ({@code purple://kiosk/issue/i1/purchase}): its payment
 * options (the publication's subscription, subscription codes, the entitlement login); without the store buying ends
 * in the billing-unavailable dialog, also by a product's purchase link; a code the backend stand-in knows unlocks the
 * issue, removing it locks it again; the subscriptions link opens the manage-subscriptions screen (native, or the
 * configured web page).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    private PurpleKioskActivity kiosk;

    /**
     * The application's kiosk lifecycle manager seen as PurpleKioskContext; tests use it for
     * action URLs, storage, configuration and opening fragments.
     */
    private PurpleKioskContext kioskContext;

    /**
     * The first PurchaseIssueFragment found after setup, the one the purchase action URL opened.
     */
    private PurchaseIssueFragment purchaseScreen;

    @Before
    public void openPurchaseScreen() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        new File(data, "subscriptions").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "subscriptions/subscriptionCode.properties").toPath(), "GOOD1.issues=i1\n".getBytes(StandardCharsets.UTF_8));
        // The subscription unlocks all content during its period, and i1 is paid with its own
        // product, so the screen offers both ways to buy.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<subscription subscriptionId='s1' duration='one_month' unlocksAllContentDuringPeriod='true'><product productId='com.example.month'/><displayData displayName='Monthly'/></subscription>"
                + "<issue issueId='i1' paid='true' pubDate='2026-01-01T00:00:00Z' numberOfPages='4'><product productId='com.example.i1'/>"
                + "<displayData displayName='January'/></issue></publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup().get();
        // The issue list appearing shows the kiosk has loaded its catalog before the purchase URL
        // is handled.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class) != null);
        kioskContext = (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/issue/i1/purchase"));
        // Both conditions are needed: the codes fragment can exist before the subscription list
        // has loaded Monthly.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), SubscriptionCodesFragment.class) != null
                && texts(kiosk.getWindow().getDecorView()).contains("Monthly"));
        purchaseScreen = find(kiosk.getSupportFragmentManager(), PurchaseIssueFragment.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Up to 400 rounds of a 50 ms real sleep plus 200 ms of looper time; it returns silently on
     * timeout, so callers assert afterwards.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Depth-first through fragments and their child managers; returns the first instance of type,
     * or null.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text under a
        // hidden or gone parent never counts; this includes the view passed in.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Reloads the kiosk state on the calling thread with blockingGet, finds i1 in it and asks
     * storage whether it is owned; it throws when loading fails, which the polling lambdas turn
     * into false.
     */
    private boolean owned() throws Exception {
        BaseIssue issue = IssueUtils.findIssueById(((KioskSyncManager) kioskContext.getKioskManager()).loadKioskState().blockingGet(), "i1");
        return kioskContext.getStorage().isOwned(issue);
    }

    /**
     * Types the code into the codes fragment's field and presses add, just as a user would.
     */
    private void submitCode(String code) {
        SubscriptionCodesFragment codes = find(kiosk.getSupportFragmentManager(), SubscriptionCodesFragment.class);
        ((EditText) codes.requireView().findViewById(R.id.edit_subscription_code)).setText(code);
        codes.requireView().findViewById(R.id.btn_add_subscription_code).performClick();
    }

    @Test
    public void purchaseScreenShowsTheIssueAndItsPaymentOptions() {
        assertNotNull(purchaseScreen);
        // Both sections sit in the purchase screen's own child fragments, not only somewhere in
        // the kiosk.
        assertNotNull(find(purchaseScreen.getChildFragmentManager(), PaymentOptionsFragment.class));
        assertNotNull(find(purchaseScreen.getChildFragmentManager(), SubscriptionsFragment.class));
        List<String> texts = texts(purchaseScreen.requireView());
        assertTrue(texts.toString(), texts.contains("January"));
        assertTrue(texts.toString(), texts.contains("Monthly"));
    }

    @Test
    public void buyingWithoutTheStoreShowsBillingUnavailableAndNothingUnlocks() throws Exception {
        SubscriptionsFragment subscriptions = find(kiosk.getSupportFragmentManager(), SubscriptionsFragment.class);
        // The subscription's buy button goes to the store; with no store it ends in the
        // billing-unavailable dialog.
        subscriptions.requireView().findViewById(R.id.btn_subscription_purchase).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), BillingUnavailableDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), BillingUnavailableDialogFragment.class));
        assertFalse(owned());
    }

    @Test
    public void theCellsBuyStartsTheIssuesStorePurchaseWhichWithoutTheStoreShowsBillingUnavailable() throws Exception {
        // Visible because the screen was opened without hiding the purchase button.
        View buy = purchaseScreen.requireView().findViewById(R.id.btn_issue_control);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Here the dialog is looked up in the purchase screen's child manager, showing that the
        // cell itself shows it.
        runUntil(() -> find(purchaseScreen.getChildFragmentManager(), BillingUnavailableDialogFragment.class) != null);
        assertNotNull(find(purchaseScreen.getChildFragmentManager(), BillingUnavailableDialogFragment.class));
        assertFalse(owned());
    }

    @Test
    public void openedWithHidePurchaseButtonTheCellOffersNoPurchase() throws Exception {
        // The test expects true to hide the cell's purchase control, leaving the screen to offer
        // subscriptions only.
        PurchaseIssueFragment subscriptionsScreen = PurchaseIssueFragment.newInstance("i1", true);
        kioskContext.openFragment(subscriptionsScreen);
        // getView is checked first because requireView throws while the fragment has no view.
        runUntil(() -> subscriptionsScreen.getView() != null && texts(subscriptionsScreen.requireView()).containsAll(List.of("January", "Monthly")));
        assertEquals(View.GONE, subscriptionsScreen.requireView().findViewById(R.id.btn_issue_control).getVisibility());
    }

    @Test
    public void aKnownCodeUnlocksTheIssueTheSameCodeAgainIsADuplicateAndRemovingItLocksTheIssue() throws Exception {
        assertFalse(owned());
        submitCode("good1");
        // owned throws checked exceptions, which BooleanSupplier cannot, so a failure counts as
        // not yet owned.
        runUntil(() -> { try { return owned(); } catch (Exception e) { return false; } });
        assertTrue(owned());
        // The same code in different case counts as a duplicate.
        submitCode("GOOD1");
        runUntil(() -> find(kiosk.getSupportFragmentManager(), SubscriptionCodeDuplicateDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), SubscriptionCodeDuplicateDialogFragment.class));

        // removing the code (confirmed) locks the issue again
        SubscriptionCodesFragment codes = find(kiosk.getSupportFragmentManager(), SubscriptionCodesFragment.class);
        // The code's row is tagged GOOD1 even though it was entered as good1.
        codes.requireView().findViewWithTag("GOOD1").findViewById(R.id.btn_delete_subscription_code).performClick();
        DialogFragment confirm = find(kiosk.getSupportFragmentManager(), DeleteSubscriptionCodeDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> { try { return !owned(); } catch (Exception e) { return false; } });
        assertFalse(owned());
        // The deleted code's row disappears from the list.
        assertNull(codes.requireView().findViewWithTag("GOOD1"));
    }

    @Test
    public void anUnknownCodeShowsTheInvalidCodeDialog() throws Exception {
        submitCode("NOPE");
        runUntil(() -> find(kiosk.getSupportFragmentManager(), SubscriptionCodeInvalidDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), SubscriptionCodeInvalidDialogFragment.class));
        assertFalse(owned());
    }

    @Test
    public void theProductPurchaseLinkWithoutTheStoreShowsBillingUnavailable() throws Exception {
        // A purchase action URL naming the subscription's product goes to the store directly,
        // without opening the purchase screen.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/products/com.example.month/purchase"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), BillingUnavailableDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), BillingUnavailableDialogFragment.class));
        assertFalse(owned());
    }

    @Test
    public void theSubscriptionsLinkOpensManageSubscriptionsWithThePaymentOptions() throws Exception {
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/subscriptions/open"));
        // Both the manage screen and its subscriptions list must be present before the checks.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), ManageSubscriptionsFragment.class) != null
                && find(kiosk.getSupportFragmentManager(), SubscriptionsFragment.class) != null);
        ManageSubscriptionsFragment manage = find(kiosk.getSupportFragmentManager(), ManageSubscriptionsFragment.class);
        assertNotNull(manage);
        assertNotNull(find(manage.getChildFragmentManager(), PaymentOptionsFragment.class));
        assertNotNull(find(manage.getChildFragmentManager(), SubscriptionCodesFragment.class));
    }

    @Test
    public void withACustomPageTheSubscriptionsLinkOpensTheHtmlManageSubscriptionsPage() throws Exception {
        // the app configured for the publisher's own subscriptions page
        String page = "http://localhost:8089/subscriptions/manage.html";
        KioskConfiguration configuration = kioskContext.getKioskConfiguration();
        // Each pair names a KioskConfiguration field and its value; null stands for Boolean true,
        // so the first pair turns the custom page on and the second sets its address to page.
        for (String[] setting : new String[][]{{"kioskSubscriptionCustomUiEnabled", null}, {"kioskSubscriptionCustomUiUrl", page}}) {
            java.lang.reflect.Field field = KioskConfiguration.class.getDeclaredField(setting[0]);
            field.setAccessible(true);
            field.set(configuration, setting[1] == null ? (Object) true : setting[1]);
        }
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/subscriptions/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), HtmlManageSubscriptionsFragment.class) != null);
        PurpleWebView web = find(kiosk.getSupportFragmentManager(), HtmlManageSubscriptionsFragment.class).requireView().findViewById(R.id.webview);
        // Loading is asynchronous, so the test waits until the web view's last loaded address
        // equals the configured page.
        runUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
