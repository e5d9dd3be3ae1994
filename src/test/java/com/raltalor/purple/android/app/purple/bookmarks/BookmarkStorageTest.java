/*
 * Exercises bookmark storage directly, with no app start. The first test builds a fresh Room
 * database and a BookmarkManagerImpl whose TrackingManager is a dynamic proxy that records the
 * HAS_BOOKMARKS user attribute into a shared field. It then saves, removes and clears bookmarks on
 * the io scheduler, and checks the list, the thumbnail file and that attribute. The second test
 * writes a version-20 SQLite file by hand, lets Room migrate it on open, and reads the converted
 * row and its MessagePack state.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import androidx.room.Room;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.BookmarkStateMigration;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration11To12;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration12To20;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration21To22;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration22To23;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration23To24;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration24To25;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.core.MessagePack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // without the app's start (PurpleApplication)
public class BookmarkStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last value passed as the HAS_BOOKMARKS attribute, or null before any such call. The proxy
     * may write it from a worker thread while the test thread polls it, hence volatile.
     */
    private volatile Object hasBookmarks;

    @Test
    public void addListDeleteAndDeleteAll() throws Exception {
        // as PurpleModule.provideBookmarkDatabase / provideBookmarkManager / provideBookmarkHandler (with the migrations the code has)
        BookmarkDatabase database = Room.databaseBuilder(app, BookmarkDatabase.class, "bookmarks.db").addMigrations(new BookmarkStateMigration()).build();
        // Only setUserAttribute with the HAS_BOOKMARKS key is recorded. Every other call on the
        // proxy does nothing and returns null.
        TrackingManager tracker = (TrackingManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TrackingManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setUserAttribute") && "HAS_BOOKMARKS".equals(args[0])) hasBookmarks = args[1];
                    return null;
                });
        IssueStore store = new BookmarkManagerImpl(app, database, tracker);

        // Room refuses database access on the main thread by default, and the Robolectric test
        // thread is the main thread, so the writes go through onIo. Only Page two gets an 8×6
        // bitmap, so only it should get a thumbnail file.
        onIo(() -> { store.saveCover(bookmark("Page two", 2), Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)); store.saveCover(bookmark("Cover", 1), null); return true; });
        List<Bookmark> all = store.getIssues().blockingFirst();
        // The expected list puts Page two (saved first) before Cover (page 1), so the emitted
        // order is not page order.
        assertEquals(Arrays.asList("Page two", "Cover"), titles(all));
        // Index 0 is Page two, the bookmark saved with a bitmap, so its thumbnail path is set.
        File thumbnail = new File(all.get(0).getThumbnailPath());
        assertEquals(new File(app.getFilesDir(), "bookmarks"), thumbnail.getParentFile());
        assertTrue(thumbnail.isFile());
        awaitHasBookmarks(true);

        // containsIssue returns true here, and afterwards the list holds only Cover and the
        // thumbnail file is gone.
        assertTrue(onIo(() -> store.containsIssue(all.get(0))));
        assertEquals(Arrays.asList("Cover"), titles(store.getIssues().blockingFirst()));
        assertFalse(thumbnail.exists());

        onIo(() -> { store.clear(); return true; });
        assertTrue(store.getIssues().blockingFirst().isEmpty());
        awaitHasBookmarks(false);
    }

    @Test
    public void version20DatabaseMigratesTo25WithItsRowsAndPackedState() throws Exception {
        // Uses the same path Room resolves for "bookmarks.db", so Room opens this file rather than
        // creating a new one. The databases directory may not exist yet, hence mkdirs.
        File file = app.getDatabasePath("bookmarks.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY, content_id TEXT, content_name TEXT, section TEXT, title TEXT, page INTEGER, page_label TEXT, note TEXT, thumbnail_path TEXT)");
        // The old schema keeps state in a separate table keyed by bookmark_id, as name/value text
        // pairs; the value is an encoded Bundle.
        old.execSQL("CREATE TABLE states (bookmark_id INTEGER, state_name TEXT, state_value TEXT)");
        old.execSQL("INSERT INTO bookmarks (id, content_id, title, page) VALUES (7, 'pub/issue1', 'Page two', 2)");
        Bundle magazine = new Bundle();
        magazine.putInt("pkState:Magazine:currentPage", 2);
        old.execSQL("INSERT INTO states VALUES (7, 'pkState:Magazine', ?)", new Object[]{encode(magazine)});
        // Stamping version 20 makes Room run its migration chain from 20 up to its own version
        // when it opens the file.
        old.setVersion(20);
        old.close();

        // as PurpleModule.provideBookmarkDatabase: Room opens it at 25 through 20→21 ... 24→25
        BookmarkDatabase database = Room.databaseBuilder(app, BookmarkDatabase.class, "bookmarks.db").addMigrations(Migration11To12.INSTANCE, Migration12To20.INSTANCE, new BookmarkStateMigration(), Migration21To22.INSTANCE, Migration22To23.INSTANCE, Migration23To24.INSTANCE, Migration24To25.INSTANCE).build();
        // The migrated row keeps id 7, its title and its page, and the Bundle entry
        // pkState:Magazine:currentPage = 2 must come out as the packed pair "STATE_CURRENT_PAGE",
        // 2 in the state bytes.
        BookmarkEntity migrated = database.bookmarkDao().getAll().blockingFirst().get(0);
        assertEquals(Long.valueOf(7), migrated.getId());
        assertEquals("Page two", migrated.getTitle());
        assertEquals(2, migrated.getPage());
        MessageUnpacker state = MessagePack.newDefaultUnpacker(migrated.getState());
        assertEquals("STATE_CURRENT_PAGE", state.unpackString());
        assertEquals(2, state.unpackInt());
        database.close();
    }

    /**
     * The title and page vary per bookmark. The page label is the page number as text and the "p"
     * + page value gives p2 for page 2; the other arguments are fixed.
     */
    private static BookmarkEntity bookmark(String title, int page) {
        return new BookmarkEntity(null, "pub/issue1", "Issue 1", "News", title, page, String.valueOf(page), null, null, "magazine", null, 1L, false, "p" + page, null, true, null, null);
    }

    private static List<String> titles(List<Bookmark> bookmarks) {
        return bookmarks.stream().map(Bookmark::getTitle).collect(Collectors.toList());
    }

    /**
     * Runs the call on the io scheduler and blocks the caller until it returns, rethrowing its
     * failure.
     */
    private static <T> T onIo(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps (about 5 s), idling the main looper each round so
     * posted tracking work runs. Boolean.valueOf(...).equals copes with the field still being
     * null. On timeout the final assertEquals fails and shows the last recorded value.
     */
    private void awaitHasBookmarks(boolean value) throws InterruptedException {
        for (int i = 0; i < 100 && !Boolean.valueOf(value).equals(hasBookmarks); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(value, hasBookmarks);
    }

    // the legacy state format AndroidUtils.decodeBundle reads: a marshalled Parcel, GZIP, Base64
    private static String encode(Bundle bundle) throws Exception {
        // The try-with-resources closes the GZIP stream before toByteArray, so the GZIP trailer is
        // written. The parcel is recycled only after marshall has copied its bytes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(parcel.marshall());
        }
        parcel.recycle();
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}
