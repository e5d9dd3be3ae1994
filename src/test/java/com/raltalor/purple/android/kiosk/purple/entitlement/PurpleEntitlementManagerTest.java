/*
 * Runs PurpleEntitlementManager against a local BackendStandIn that serves one user from a
 * users.json file written into a temporary folder, with Robolectric supplying the application and
 * its default shared preferences. setUp builds the backend, the preference store, an OkHttp client
 * whose TokenInterceptor reads the token from the manager, a Gson and RxJava2 Retrofit on the
 * backend port, and then the manager. Each test drives login or logout with blockingGet and then
 * checks the token, the stored preferences and roles, and the first login state emitted.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.UserRolesManager;
import com.raltalor.purple.android.app.purple.actionurl.ActionUrlDispatcher;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Entitlement login and logout against the backend stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class PurpleEntitlementManagerTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so backend data
     * never carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;
    private PurpleEntitlementManager manager;
    private SimplePersistentDataService preferences;
    /**
     * The client is kept so the first test can send a raw request through the same interceptor
     * that Retrofit uses.
     */
    private OkHttpClient client;

    /** Interfaces the kiosk hands in whose implementations are not in the build yet: inert fakes. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    @Before
    public void setUp() throws Exception {
        File data = temp.newFolder("backend");
        new File(data, "entitlement").mkdirs();
        // This is the only account the backend knows: user anna, password secret, role
        // ROLE_PREMIUM, which are the values the tests log in with and assert on.
        Files.write(new File(data, "entitlement/users.json").toPath(),
                "{\"anna\": {\"password\": \"secret\", \"roles\": [\"ROLE_PREMIUM\"]}}".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        // The base URL and the raw request in the first test are built from this same port
        // constant; tearDown stops the server so the port is free again for the next setUp.
        backend.start(BackendStandIn.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        preferences = new SimplePersistentDataService(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
        // The kiosk module's Gson Retrofit with the token interceptor (KioskModule.provideGsonRetrofit)
        client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor(() -> manager)).build();
        // Retrofit rejects a base URL without a trailing slash, which is why the URL ends in "/".
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpUrl.get("http://localhost:" + BackendStandIn.DEFAULT_PORT + "/")).client(client).build();
        // The same Retrofit is passed both as itself and as the EntitlementAPI built from it, and
        // UserRolesManager shares the preferences that the role assertions read.
        manager = new PurpleEntitlementManager(new KioskConfiguration(app, null), preferences, retrofit, retrofit.create(EntitlementAPI.class),
                fake(KioskNavigator.class), new UserRolesManager(preferences, fake(NavigationRepository.class)), new ActionUrlDispatcher());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginStoresTokenAndRolesAndRequestsCarryTheTokenUntilLogout() throws Exception {
        manager.login("anna", "secret").blockingGet();

        // blockingFirst returns at once only because the stream hands a new subscriber its current
        // state. Otherwise this line would block.
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, manager.observeLoginStateChanges().blockingFirst().getState());
        String token = manager.getToken();
        assertNotNull(token);
        assertEquals(token, preferences.restore("PREF_ENTITLEMENT_ACCESS_TOKEN", null));
        assertEquals(token, manager.getReceipt());
        assertTrue(manager.hasEntitlements());
        assertEquals("ROLE_PREMIUM", preferences.restore("PREF_USER_ROLES", null));
        // response.request() is the request as the interceptor rewrote it, so the header check
        // does not depend on what /any returns. try-with-resources closes the response body.
        try (Response response = client.newCall(new Request.Builder().url("http://localhost:" + BackendStandIn.DEFAULT_PORT + "/any").build()).execute()) {
            assertEquals("Token " + token, response.request().header("Authorization"));
        }
        assertEquals(token, manager.loadEntitlements().blockingGet().getAccessToken());

        assertTrue(manager.logout().blockingGet() instanceof EntitlementLogoutResult.Success);
        assertNull(manager.getToken());
        assertFalse(manager.hasEntitlements());
        // After logout the stored roles fall back to ROLE_ANONYMOUS instead of being removed.
        assertEquals("ROLE_ANONYMOUS", preferences.restore("PREF_USER_ROLES", null));
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, manager.observeLoginStateChanges().blockingFirst().getState());
    }

    @Test
    public void wrongPasswordGivesTheErrorAndStaysLoggedOut() {
        try {
            manager.login("anna", "wrong").blockingGet();
            // fail() throws an AssertionError, which is not a RuntimeException, so a login that
            // wrongly succeeds escapes the catch below.
            fail();
        } catch (RuntimeException e) {
            // blockingGet wraps a checked error in a RuntimeException, so the server's
            // EntitlementApiError is found as the cause.
            EntitlementApiError error = (EntitlementApiError) e.getCause();
            assertEquals(5, (int) error.getErrorCode());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.entitlement_error_wrong_password),
                    error.getLocalizedMessage(RuntimeEnvironment.getApplication()));
        }
        assertNull(manager.getToken());
        assertEquals(EntitlementManager.LoginState.LOGGED_OUT, manager.observeLoginStateChanges().blockingFirst().getState());
    }

    @Test
    public void performLinkLogsInWithItsTokenWhenTheServerKnowsIt() {
        // Calling the API directly, without going through the manager, gets a real access and
        // refresh token pair from the backend without changing the manager's state.
        AuthResponse issued = manager.retrofit.create(EntitlementAPI.class).login("anna", "secret").blockingGet();

        manager.login(issued.getAccessToken(), issued.getRefreshToken(), "anna", Collections.singletonList("ROLE_PREMIUM")).blockingGet();
        manager.finishLogin();
        assertEquals(issued.getAccessToken(), manager.getToken());
        assertEquals(EntitlementManager.LoginState.LOGGED_IN, manager.observeLoginStateChanges().blockingFirst().getState());

        // Logging out first means the forged attempt starts from the logged-out state.
        manager.logout().blockingGet();
        try {
            // "forged" is a token the server never issued. The expected failure leaves the state
            // at LOGGED_IN_INVALID_CREDENTIALS, not LOGGED_OUT.
            manager.login("forged", null, "anna", Collections.emptyList()).blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals(EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS, manager.observeLoginStateChanges().blockingFirst().getState());
        }
    }
}
