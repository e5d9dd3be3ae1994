/*
 * Tests the purchase service as PurplePurchaseModule builds it, with no kiosk screens. The
 * module's provider methods are called directly with real connectivity, preference and encrypted
 * storage services and a Retrofit SubscriptionAPI aimed at the local BackendStandIn, whose data
 * folder holds a subscription code file. A listener turns every callback into a string in events,
 * and await polls the main looper until enough events have arrived. Tests then compare the event
 * list and whether the paid issue i1 counts as owned.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.persistence.EncryptedPersistentDataService;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.SubscriptionCode;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Purchase state, store billing and subscription codes as {@link PurplePurchaseModule} wires them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Callback strings in arrival order; tests compare the whole list through toString.
     */
    private final List<String> events = new ArrayList<>();
    private BackendStandIn backend;
    private KioskService purchases;
    /**
     * Built by hand in setUp: id i1, paid, with its own product id.
     */
    private final Issue issue = new Issue();

    /**
     * Dynamic proxy for interfaces the tests never exercise: methods returning primitive boolean
     * answer false, and every other method returns null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Before
    public void setUp() throws Exception {
        // The code file maps GOOD1 to issue i1 and lives under subscriptions in the folder the
        // backend serves.
        File codes = new File(temp.getRoot(), "subscriptions/subscriptionCode.properties");
        codes.getParentFile().mkdirs();
        Files.write(codes.toPath(), "GOOD1.issues=i1\n".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(temp.getRoot());
        backend.start(BackendStandIn.DEFAULT_PORT);

        Application app = RuntimeEnvironment.getApplication();
        PurplePurchaseModule module = new PurplePurchaseModule();
        // The same billing instance goes to both the subscription checker and the purchase
        // manager.
        BillingServiceStrategy billing = module.provideBillingServiceStrategy(app);
        ConnectivityServiceImpl connectivity = new ConnectivityServiceImpl(app, (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        SimplePersistentDataService preferences = new SimplePersistentDataService(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
        EncryptedPersistentDataService secure = new EncryptedPersistentDataService(app, preferences);
        // The encrypted store is initialised before the checker gets it.
        secure.init("test");
        // Retrofit client aimed at the local backend, using Gson for bodies and RxJava2 for calls,
        // as SubscriptionAPI expects.
        SubscriptionAPI api = new Retrofit.Builder().baseUrl("http://localhost:8089/").client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(SubscriptionAPI.class);
        // Entitlements and navigation are inert proxies, so only billing, codes and preferences
        // decide ownership.
        purchases = module.provideKioskPurchasesManager(app, new KioskConfiguration(app, null), billing,
                new SubscriptionChecker(billing, secure, connectivity, api), preferences, inert(EntitlementManager.class), connectivity,
                inert(KioskNavigator.class));
        // Failures record product id and reason, such as com.example.issue.i1 BILLING_UNAVAILABLE;
        // code results record activated or rejected.
        purchases.addListener(new KioskService.Listener() {
            public void onPurchaseFailed(String productId, FailureReason reason) { events.add(productId + " " + reason); }
            public void onCodeActivated() { events.add("activated"); }
            public void onCodeRejected() { events.add("rejected"); }
        });
        // Id i1 is the issue the code file unlocks, which is what isOwned is checked against.
        issue.setId("i1");
        issue.setPaid(true);
        issue.setProductId("com.example.issue.i1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s; it returns once
     * count events have arrived, or silently on timeout.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void withoutTheStoreBuyingEndsInBillingUnavailableAndNothingUnlocks() throws Exception {
        // A plain activity is enough for starting and restoring purchases.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        purchases.startPurchase(activity, "com.example.issue.i1");
        purchases.restorePurchase(activity, "com.example.sub");
        await(2);
        // With no store each request fails with BILLING_UNAVAILABLE, in the order issued: first
        // the issue purchase, then the restore.
        assertEquals("[com.example.issue.i1 BILLING_UNAVAILABLE, com.example.sub BILLING_UNAVAILABLE]", events.toString());
        assertFalse(purchases.isOwned(issue));
    }

    @Test
    public void aKnownCodeUnlocksItsIssueUntilItIsRemoved() throws Exception {
        // Entered in lower case while the file lists GOOD1; removal below uses upper case, and the
        // test expects both to name the same code.
        purchases.addSubscriptionCode(new SubscriptionCode("good1"));
        await(1);
        assertEquals("[activated]", events.toString());
        assertTrue(purchases.isOwned(issue));
        assertEquals(1, purchases.getSubscriptionCodes().size());

        purchases.removeSubscriptionCode(new SubscriptionCode("GOOD1"));
        await(2);
        assertFalse(purchases.isOwned(issue));
        assertTrue(purchases.getSubscriptionCodes().isEmpty());
    }

    @Test
    public void anUnknownCodeIsRejectedAndNotKept() throws Exception {
        // A code missing from the file is rejected and leaves no stored code behind.
        purchases.addSubscriptionCode(new SubscriptionCode("NOPE"));
        await(1);
        assertEquals("[rejected]", events.toString());
        assertFalse(purchases.isOwned(issue));
        assertTrue(purchases.getSubscriptionCodes().isEmpty());
    }
}
