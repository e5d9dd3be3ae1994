/*
 * Tests AppStatusManager against a BackendStandIn, wired by hand from the app's own classes:
 * persisted preferences, an AppConfigProvider, header-adding OkHttp, and a Retrofit AppStatusAPI
 * on the configured manager base URL. fetchStatus is read with blockingFirst. Between calls the
 * tests change the backend's status files or stop it. This checks how OK, 426 and 403 answers map
 * to response codes, and what comes back when the request fails with and without an earlier OK
 * answer.
 */
package com.raltalor.purple.android.app.purple.status;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;


import com.raltalor.purple.android.app.purple.DeviceIdManager;
import com.raltalor.purple.android.app.purple.HeadersInterceptor;
import com.raltalor.purple.android.app.purple.actionurl.ActionUrlDispatcher;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class AppStatusManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** The manager wired as PurpleModule wires it: config, device id, headers, Retrofit on base_url. */
    private AppStatusManager statusManager() {
        Application app = RuntimeEnvironment.getApplication();
        // This one instance is handed to the settings manager, the device id manager and the
        // status manager, so all of them read and write the same "prefs" store.
        SimplePersistentDataService prefs = new SimplePersistentDataService(app.getResources(), app.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        ActionUrlDispatcher metadata = new ActionUrlDispatcher();
        AppConfigProvider config = new AppConfigProvider(app, new PurpleSettingsManager(app, prefs), metadata);
        RequestParamsBuilder params = new RequestParamsBuilder(app, config.getCustomerId(), config.getReleaseMode(), config.getAppVersion(), new DeviceIdManager(app, prefs, metadata));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor(params)).build();
        // Requests go to config.getManagerBaseUrl(), so that URL must lead to the port the backend
        // was started on for these tests to get answers.
        AppStatusAPI api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client).baseUrl(config.getManagerBaseUrl()).build().create(AppStatusAPI.class);
        return new AppStatusManager(app, config, new ConnectivityServiceImpl(app, (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)), prefs, api);
    }

    private File startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // Here app.json has no settings object, only resourcesUrl, which statusFromTheServer reads
        // back from the parsed app config.
        Files.write(new File(data, "status/app.json").toPath(), "{\"resourcesUrl\":\"http://localhost:8089/res.zip\"}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        return data;
    }

    @Test
    public void statusFromTheServer() throws Exception {
        File data = startBackend();
        AppStatusManager manager = statusManager();
        AppGuardResponse ok = manager.fetchStatus().blockingFirst();
        assertEquals(AppGuardResponseCode.OK, ok.getCode());
        assertEquals("http://localhost:8089/res.zip", ok.getAppConfig().getResourcesUrl());

        // Adding app.426 while the server runs turns the next answer into UPDATE_REQUIRED, with
        // the file's content as update URL. The backend reads its files per request, not once at
        // start.
        Files.write(new File(data, "status/app.426").toPath(), "https://example.org/update".getBytes());
        AppGuardResponse update = manager.fetchStatus().blockingFirst();
        assertEquals(AppGuardResponseCode.UPDATE_REQUIRED, update.getCode());
        assertEquals("https://example.org/update", update.getUpdateUrl());

        // app.403 is added while app.426 is still present, and the answer is FORBIDDEN, so 403
        // takes precedence.
        new File(data, "status/app.403").createNewFile();
        assertEquals(AppGuardResponseCode.FORBIDDEN, manager.fetchStatus().blockingFirst().getCode());
    }

    @Test
    public void noServerNoCacheThenRetryThenCached() throws Exception {
        AppStatusManager manager = statusManager();
        // With no backend and nothing from an earlier call, the failed request still emits a
        // response, with code UNKNOWN, rather than an error.
        assertEquals(AppGuardResponseCode.UNKNOWN, manager.fetchStatus().blockingFirst().getCode());

        startBackend();
        assertEquals(AppGuardResponseCode.OK, manager.fetchStatus().blockingFirst().getCode());

        backend.stop();
        // After one OK answer the backend is stopped. The manager still returns OK together with
        // the earlier app config, so what it keeps is the full response, not just its code.
        AppGuardResponse cached = manager.fetchStatus().blockingFirst();
        assertEquals(AppGuardResponseCode.OK, cached.getCode());
        assertEquals("http://localhost:8089/res.zip", cached.getAppConfig().getResourcesUrl());
    }
}
