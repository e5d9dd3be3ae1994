package com.raltalor.purple.android.app.purple.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.raltalor.purple.android.app.purple.DeviceIdManager;
import com.raltalor.purple.android.app.purple.HeadersInterceptor;
import com.raltalor.purple.android.app.purple.actionurl.ActionUrlDispatcher;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;
import com.raltalor.purple.android.app.purple.web.WebRequestHandlerAdapter;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Resource updates as the initialization runs them: the app status from the stand-in, then the resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void bundledResourcesUnpackedThenANewerZipFromTheServerReplacesThem() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        File status = new File(data, "status/app.json");
        Files.write(status.toPath(), "{\"resourcesLastModified\":0,\"settings\":{}}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);

        Application app = RuntimeEnvironment.getApplication();
        SimplePersistentDataService prefs = new SimplePersistentDataService(app.getResources(), app.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        ActionUrlDispatcher metadata = new ActionUrlDispatcher();
        AppConfigProvider config = new AppConfigProvider(app, new PurpleSettingsManager(app, prefs), metadata);
        RequestParamsBuilder params = new RequestParamsBuilder(app, config.getCustomerId(), config.getReleaseMode(), config.getServerUrl(), new DeviceIdManager(app, prefs, metadata));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor(params)).build();
        AppStatusAPI api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(client).baseUrl(config.getApiKey()).build().create(AppStatusAPI.class);
        ConnectivityServiceImpl connectivity = new ConnectivityServiceImpl(app, (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        AppStatusManager statusManager = new AppStatusManager(app, config, connectivity, prefs, api);
        ResourceManager resources = new ResourceManager(app, prefs, config, params, connectivity);
        ConfigUpdater dynamicConfig = new ConfigUpdater(app, resources);

        config.setConfig(statusManager.fetchStatus().blockingFirst().getAppConfig());
        update(resources);
        assertNotNull(resources.getFontFile("dynamic_config.json"));
        assertNull(dynamicConfig.getString("greeting"));

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "res.zip")))) {
            zip.putNextEntry(new ZipEntry("default/dynamic_config.json"));
            zip.write("{\"greeting\":\"hello\"}".getBytes(StandardCharsets.UTF_8));
        }
        Files.write(status.toPath(), "{\"resourcesLastModified\":5,\"resourcesUrl\":\"http://localhost:8089/res.zip\",\"settings\":{}}".getBytes());
        config.setConfig(statusManager.fetchStatus().blockingFirst().getAppConfig());
        update(resources);
        assertEquals("hello", dynamicConfig.getString("greeting"));

        // web views get the file through the storytelling engine's request interceptor
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("purple://app/resource/dynamic/dynamic_config.json"));
        assertEquals("{\"greeting\":\"hello\"}", IOUtils.toString(new WebRequestHandlerAdapter(
                new DynamicResourcesRequestHandler(resources)).interceptRequest(request).getData(), StandardCharsets.UTF_8));
    }

    private static void update(ResourceManager resources) throws InterruptedException {
        TestObserver<UpdateResult> result = resources.update(true).test();
        for (int i = 0; i < 200 && result.valueCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        result.assertValue(UpdateResult::isSuccess);
    }
}
