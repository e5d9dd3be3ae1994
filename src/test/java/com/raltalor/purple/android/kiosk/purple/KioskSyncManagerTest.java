package com.raltalor.purple.android.kiosk.purple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.bookmarks.SoftBookmarkStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskFragment;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.api.KioskConverterFactory;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class KioskSyncManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<Object> events = new ArrayList<>();

    /** Interfaces the kiosk module hands in and that have no implementation yet: inert fakes. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType() == Completable.class ? Completable.complete()
                        : method.getReturnType() == Observable.class ? Observable.never()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    private KioskSyncManager syncManager(KioskContentRepository repository) {
        Application app = RuntimeEnvironment.getApplication();
        KioskLifecycleManager lifecycle = new KioskLifecycleManager(app) {
            public void initialize() { }
            public Map<String, String> getMetadata() { return null; }
            public String getKioskId() { return null; }
            public KioskService getStorage() { return null; }
            public IssueCleanupManager getKioskState() { return null; }
            public KioskManager getKioskManager() { return null; }
            public IssueContentManager getDownloadManager() { return null; }
            public EntitlementManager getEntitlementManager() { return null; }
            public Class<? extends KioskFragment> getFragmentClass() { return null; }
            public Collection<de.psdev.licensesdialog.model.Notice> getLicenses() { return null; }
        };
        KioskAPI api = new Retrofit.Builder().addConverterFactory(new KioskConverterFactory()).baseUrl("http://localhost:8089/")
                .client(new OkHttpClient()).build().create(KioskAPI.class);
        KioskSyncManager manager = new KioskSyncManager(app, lifecycle, fake(NavigationRepository.class), fake(IssueContentManager.class),
                new ConnectivityServiceImpl(app, (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)), new SoftBookmarkStore(app.getSharedPreferences("soft", Context.MODE_PRIVATE)), api,
                new DefaultIssueSynchronizer(repository), fake(KioskService.class),
                new SimplePersistentDataService(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app)),
                new KioskConfiguration(app, null), null, fake(ActionUrlManager.class), null, null, repository,
                fake(AppLifecycleService.class));
        manager.addListener(new KioskManager.KioskListenerAdapter() {
            @Override
            public void onIssueLoaded(Bundle2 bundle, boolean isRefresh) {
                events.add(bundle);
            }

            @Override
            public void onError(KioskManager.ErrorType errorType, Exception exception, Bundle2 bundle, boolean isRefresh) {
                events.add(errorType);
            }
        }, false);
        return manager;
    }

    private void awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void syncPublishesAndStoresTheCatalog() throws Exception {
        Files.write(new File(temp.getRoot(), "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' numberOfPages='10'><displayData displayName='January'/></issue></publication></kiosk>")
                .getBytes(StandardCharsets.UTF_8));
        BackendStandIn backend = new BackendStandIn(temp.getRoot());
        backend.start(BackendStandIn.DEFAULT_PORT);
        KioskDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KioskDatabase.class, "kiosk.db").build();
        KioskContentRepository repository = new KioskContentRepository(database);
        try {
            KioskSyncManager manager = syncManager(repository);
            manager.startKioskSync();
            awaitEvent();
            assertEquals("January", ((Bundle2) events.get(0)).getSections().get(0).getThumbnails().get(0).getDisplayName());
            assertEquals("jan", manager.loadKioskState().blockingGet().getSections().get(0).getThumbnails().get(0).getDisplayName2());
            for (int i = 0; i < 500 && manager.isSyncInProgress(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("i1", IssueUtils.findIssueById(repository.getAll().blockingGet(), "i1").getIdentifier());
        } finally {
            backend.stop();
            database.close();
        }
    }

    @Test
    public void offlineWithNothingStoredEndsInNoConnection() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        KioskDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KioskDatabase.class, "kiosk.db").build();
        KioskSyncManager manager = syncManager(new KioskContentRepository(database));
        manager.startKioskSync();
        awaitEvent();
        assertEquals(KioskManager.ErrorType.NO_CONNECTION, events.get(0));
        database.close();
    }
}
