/*
 * Exercises the kiosk catalog path. A kiosk XML document written into the backend's folder is
 * fetched through Retrofit with the kiosk converter, turned into a Bundle2 model, synchronized
 * into a Room-backed repository, and read back. fetchAndStore runs twice in one test, with and
 * without a second issue, to check the stored fields and the deletion of the dropped issue. Other
 * tests feed the parser empty and invalid documents directly and run the version 14 to 15
 * migration on a hand-built SQLite database.
 */
package com.raltalor.purple.android.kiosk.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.api.KioskConverterFactory;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.database.Version_14_15_RemoveFields;
import com.raltalor.purple.android.kiosk.purple.model.ModelConverter;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.parser.KioskParser;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.OkHttpClient;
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

/**
 * Robolectric supplies the Android context that Room and the SQLite open helper need.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskCatalogTest {

    /**
     * Arguments are id, alias, page count, pubDate and inner XML. %1$s reuses the id and %3$d
     * reuses the page count for index and the bundle's pages. For example, ("i1", "jan", 100, …)
     * gives product com.example.i1, index 100 and bundle url ending i1.pkar. Each issue gets two
     * thumbnails, one asset, one tag and one property.
     */
    private static final String ISSUE = "<issue issueId='%s' alias='%s' paid='true' externalIssueId='x-%1$s' numberOfPages='%d'"
            + " contentLength='1234' pubDate='%s' index='%3$d' version='2'><product productId='com.example.%1$s'/>"
            + "<displayData displayName='Issue %1$s' displayDescription='About %1$s'><thumbnail kind='cover' url='http://localhost/%1$s.png'/>"
            + "<thumbnail kind='large' url='http://localhost/%1$s-l.png'/></displayData>"
            + "<contentBundle contentBundleId='b-%1$s' url='http://localhost/%1$s.pkar' version='2' contentLength='1234' numberOfPages='%3$d'/>"
            + "<asset assetId='a-%1$s' url='http://localhost/%1$s.zip'/><tags><tag>sport</tag></tags>"
            + "<properties><property name='color' value='red-%1$s'/></properties>%s</issue>";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;
    private KioskAPI api;

    @Before
    public void startBackend() throws Exception {
        // The backend serves from the temporary root, where fetchAndStore writes kiosk.xml.
        backend = new BackendStandIn(temp.getRoot());
        backend.start(BackendStandIn.DEFAULT_PORT);
        // validateEagerly checks every KioskAPI method when create is called rather than on first
        // use.
        api = new Retrofit.Builder().addConverterFactory(new KioskConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl("http://localhost:8089/")
                .client(new OkHttpClient()).validateEagerly(true).build().create(KioskAPI.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Bundle2 fetchAndStore(KioskContentRepository repository, boolean withSecondIssue) throws Exception {
        // Only issue i1 gets a preview, a four-page node with its own content bundle b-pv.
        String preview = "<preview nodeId='pv-i1' numberOfPages='4'><contentBundle contentBundleId='b-pv' url='http://localhost/pv.pkar' numberOfPages='4'/></preview>";
        // The document has a promo, category c1 with one property and subcategory c2, publication
        // pub1 with subscription s1 and issue i1 (plus i2 on request), and publication pub2 with
        // issue i3.
        Files.write(new File(temp.getRoot(), "kiosk.xml").toPath(), ("<kiosk><promoContent pubDate='2020-01-01T00:00:00Z'>"
                + "<contentBundle contentBundleId='promo' url='http://localhost/promo.pkar' numberOfPages='1'/></promoContent>"
                + "<categories><category id='c1' name='News'><properties><property name='k' value='v'/></properties>"
                + "<categories><category id='c2' name='Local'/></categories></category></categories>"
                + "<publication publicationId='pub1' index='0' version='3' currentIssueId='i1' freeConsumptionDays='7'>"
                + "<displayData displayName='Daily'/><tocSettings pageLabelsEnabled='true' style='large'/>"
                + "<properties><property name='channel' value='false'/></properties>"
                + "<subscription subscriptionId='s1' index='1' duration='one_month' unlocksAllContentDuringPeriod='true'>"
                + "<product productId='com.example.month'/><displayData displayName='Monthly'/></subscription>"
                + String.format(ISSUE, "i1", "jan", 100, "2020-01-01T00:00:00Z", preview)
                + (withSecondIssue ? String.format(ISSUE, "i2", "feb", 80, "2020-02-01T00:00:00Z", "") : "")
                + "</publication><publication publicationId='pub2' index='1'><displayData displayName='Weekly'/>"
                + String.format(ISSUE, "i3", "w1", 20, "2020-03-01T00:00:00Z", "") + "</publication></kiosk>")
                .getBytes(StandardCharsets.UTF_8));
        // The fetched body is converted into the model, and linkParents is called on it before it
        // is synchronized.
        Bundle2 kiosk = ModelConverter.convertToc(api.getKiosk(Collections.emptyMap()).execute().body());
        IssueUtils.linkParents(kiosk);
        KioskSynchronizer.SynchronizationResult result = new DefaultIssueSynchronizer(repository).synchronize(kiosk).blockingFirst();
        // The first run stores everything and deletes nothing; the run without i2 is expected to
        // report exactly one deleted issue.
        assertEquals(withSecondIssue ? 0 : 1, result.getDeletedIssues().size());
        return repository.getAll().blockingGet();
    }

    @Test
    public void catalogIsFetchedStoredAndReadBack() throws Exception {
        KioskDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KioskDatabase.class, "kiosk.db").build();
        KioskContentRepository repository = new KioskContentRepository(database);

        Bundle2 stored = fetchAndStore(repository, true);
        // One section for each of the two publications, pub1 and pub2.
        assertEquals(2, stored.getSections().size());
        Publication daily = IssueUtils.findIssuePublication(stored, "pub1");
        assertEquals("pub1 Daily i1 true large", daily.getId() + " " + daily.getDisplayName()
                + " " + daily.getCurrentIssueId() + " " + daily.getToc().isPageLabelsEnabled() + " " + daily.getToc().getStyle().getStyle());
        // With i1 and i2 stored, pub1 reports two thumbnails; after i2 is dropped it reports one,
        // at the assertion further down.
        assertEquals(2, daily.getThumbnails().size());
        Subscription monthly = daily.getSubscriptions().get(0);
        assertEquals("s1 com.example.month Monthly true", monthly.getId() + " " + monthly.getProductId() + " "
                + monthly.getDisplayName() + " " + monthly.isUnlocksAllContentDuringPeriod());
        // The XML duration one_month maps to SubscriptionPeriod.ONE_MONTH.
        assertEquals(SubscriptionPeriod.ONE_MONTH, monthly.getPeriod());
        assertEquals("channel=false", daily.getProperties().get(0).getName() + "=" + daily.getProperties().get(0).getValue());
        Issue jan = (Issue) IssueUtils.findIssueById(stored, "i1");
        assertEquals("jan x-i1 com.example.i1 Issue i1 About i1 100 1234 2", jan.getAlias() + " " + jan.getExternalId()
                + " " + jan.getProductId() + " " + jan.getDisplayName() + " " + jan.getDisplayDescription() + " "
                + jan.getNumberOfPages() + " " + jan.getContentLength() + " " + jan.getVersion());
        // Epoch milliseconds of i1's pubDate, read as UTC because of its trailing Z.
        assertEquals(1577836800000L, jan.getPublicationDate().getTime());
        assertEquals(2, jan.getPages().size());
        // The issue's section comes from its contentBundle, with the page count passed into the
        // ISSUE format.
        assertEquals("http://localhost/i1.pkar 100", jan.getSections().get(0).getUrl() + " " + jan.getSections().get(0).getNumberOfPages());
        assertEquals("a-i1", jan.getResources().get(0).getIdentifier());
        assertEquals("red-i1", jan.getProperties().get(0).getValue());
        assertEquals("pv-i1 b-pv", jan.getPreview().getIdentifier() + " " + jan.getPreview().getSections().get(0).getIdentifier());
        assertEquals("promo", stored.getPromo().getSections().get(0).getIdentifier());
        // The first link is the top-level category c1, whose nested category c2 appears as its
        // subcategory.
        Category news = stored.getLinks().get(0);
        assertEquals("c1 v c2", news.getIdentifier() + " " + news.getProperties().get(0).getValue() + " "
                + news.getSubcategories().get(0).getIdentifier());

        // The second run uses the same repository, so i2, stored by the first run, is expected to
        // be removed.
        Bundle2 afterRemoval = fetchAndStore(repository, false);
        assertNull(IssueUtils.findIssueById(afterRemoval, "i2"));
        assertEquals(1, IssueUtils.findIssuePublication(afterRemoval, "pub1").getThumbnails().size());
        database.close();
    }

    @Test
    public void emptyAndInvalidDocuments() throws Exception {
        // An empty kiosk yields no sections, no links and no promo.
        Bundle2 empty = ModelConverter.convertToc(KioskParser.instance.parse(stream("<kiosk/>")));
        assertTrue(empty.getSections().isEmpty() && empty.getLinks().isEmpty());
        assertNull(empty.getPromo());
        // A subscription duration outside the known values is rejected by the parser with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> KioskParser.instance.parse(stream(
                "<kiosk><publication publicationId='p'><subscription subscriptionId='s' duration='two_weeks'/></publication></kiosk>")));
        // A root element other than kiosk is rejected as well.
        assertThrows(IllegalArgumentException.class, () -> KioskParser.instance.parse(stream("<catalog/>")));
    }

    @Test
    public void version14DatabaseMigrates() {
        // A plain helper opened at version 14, whose onCreate builds the issues table with the
        // filtered_by_tags column and one row.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name("old-kiosk.db").callback(new SupportSQLiteOpenHelper.Callback(14) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE issues (id TEXT NOT NULL PRIMARY KEY, alias TEXT, filtered_by_tags INTEGER)");
                        db.execSQL("INSERT INTO issues VALUES ('i1', 'jan', 1)");
                    }

                    // Left empty, because the database is new and only onCreate runs.
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // Two more tables with the same column are created before migrating; only issues is
        // checked afterwards.
        db.execSQL("CREATE TABLE preview_issues (id TEXT NOT NULL PRIMARY KEY, filtered_by_tags INTEGER)");
        db.execSQL("CREATE TABLE promo_contents (id TEXT NOT NULL PRIMARY KEY, filtered_by_tags INTEGER)");
        // The migration is run directly on the open database, without Room.
        Version_14_15_RemoveFields.INSTANCE.migrate(db);
        try (Cursor cursor = db.query("SELECT * FROM issues")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("jan", cursor.getString(cursor.getColumnIndexOrThrow("alias")));
            // getColumnIndex returns -1 for a missing column, so this asserts that
            // filtered_by_tags was dropped while alias kept its value.
            assertFalse(cursor.getColumnIndex("filtered_by_tags") >= 0);
        }
        helper.close();
    }

    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
