/*
 * Drives the bookmarks screen through the running app. Each test starts a BackendStandIn on the
 * default port with an empty-settings status file and a kiosk holding publication pub1 with issue
 * i1. It then walks splash to kiosk and reaches into the application's injector by reflection for
 * the IssueStore and the ActionUrlManager. Two bookmarks are seeded on the io thread, and the
 * screen is opened by action URL. Rows are then read from the RecyclerView after a forced layout
 * pass, and dialogs are confirmed by finding their fragments by tag.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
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
 * The bookmarks screen from the app's start: {@code purple://app/bookmarks/open} shows the stored bookmarks; a tap hands
 * the bookmark to the navigation host, which opens the reader at its page; delete one and delete all via their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started before and stopped after every test, so each test gets a backend on the same port.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // The backend serves from this folder. Bookmarks below use content id "pub1/i1", matching
        // the publication and issue ids declared here.
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' pubDate='2026-01-01T00:00:00Z' numberOfPages='4'><displayData displayName='Issue 1'/></issue>"
                + "</publication></kiosk>").getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void screenListsTheBookmarksOpensOneAndDeletesOneAndAll() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash only starts the kiosk once its startup work finishes, so the test waits for
        // that intent and then builds the kiosk from it.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The application keeps its injector in a private field named injector. Its provider
        // fields are read by name, so renaming them breaks this test.
        Object injector = field(RuntimeEnvironment.getApplication(), "injector");
        IssueStore store = (IssueStore) field(injector, "issueStoreProvider", true);
        // Saved on an io thread and blocked on, so both rows exist before the screen is opened.
        Single.fromCallable(() -> {
            store.saveCover(bookmark("Page two", 2), null);
            store.saveCover(bookmark("Page five", 5), null);
            return true;
        }).subscribeOn(Schedulers.io()).blockingGet();

        ((com.raltalor.purple.android.app.ActionUrlManager) field(injector, "actionUrlManagerProvider", true)).handleActionUrl("purple://app/bookmarks/open");
        // titles() sorts, so the expected text is alphabetical ("Page five" before "Page two")
        // whatever order the screen uses.
        runUntil(() -> titles(kiosk).size() == 2);
        assertEquals("[Page five, Page two]", titles(kiosk).toString());

        // the kiosk's access check grants the free issue: the navigation host opens the reader at the bookmarked page
        item(kiosk, "Page two").performClick();
        // The tap goes through the kiosk's access check before the reader starts, which may take
        // several looper rounds.
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // "p2" is the "p" + page value given to bookmark("Page two", 2).
        assertEquals("p2", reader.getStringExtra(PurplePresenterActivity.EXTRA_PAGE_ID));
        assertEquals("Page two", ((Bookmark) reader.getParcelableExtra("EXTRA_BOOKMARK")).getTitle());

        item(kiosk, "Page two").findViewById(R.id.btn_bookmark_delete).performClick();
        // The delete button only shows a dialog; nothing is removed until its positive button is
        // clicked.
        confirm(kiosk, DeleteBookmarkDialogFragment.TAG);
        runUntil(() -> titles(kiosk).size() == 1);
        assertEquals("[Page five]", titles(kiosk).toString());

        BookmarksFragment screen = (BookmarksFragment) find(kiosk.getSupportFragmentManager(), BookmarksFragment.class);
        // The menu item is handed straight to the fragment with a RoboMenuItem, without inflating
        // an options menu.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_clear_bookmarks));
        confirm(kiosk, DeleteAllBookmarksDialogFragment.TAG);
        runUntil(() -> titles(kiosk).isEmpty());
        assertEquals(0, store.getIssues().blockingFirst().size());
        // After delete-all both the store and the screen are empty, and the screen shows its
        // no-bookmarks group.
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.group_no_bookmarks).getVisibility());
    }

    private static BookmarkEntity bookmark(String title, int page) {
        // Like the storage test's helper, but the long argument is the page number, so the two
        // bookmarks differ there too.
        return new BookmarkEntity(null, "pub1/i1", "Issue 1", "News", title, page, String.valueOf(page), null, null, "magazine", null, (long) page, false, "p" + page, null, true, null, null);
    }

    private static void confirm(PurpleKioskActivity kiosk, String tag) throws Exception {
        // Idling first lets the fragment transaction that shows the dialog commit, so the lookup
        // by tag can find it. The assertion message is the tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) find(kiosk.getSupportFragmentManager(), tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A dismissed DialogFragment may drop its dialog or keep one that is hidden, so both count
        // as closed.
        runUntil(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * Depth-first search over the fragments and their child fragments. It matches either an equal
     * tag or an exact class (a subclass does not match), and returns null when nothing matches.
     */
    private static Object find(FragmentManager manager, Object tagOrClass) {
        for (Fragment fragment : manager.getFragments()) {
            if (tagOrClass.equals(fragment.getTag()) || tagOrClass.equals(fragment.getClass())) {
                return fragment;
            }
            Object child = find(fragment.getChildFragmentManager(), tagOrClass);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Only rows that are currently attached children of the recycler are searched, so the row must
     * be laid out on screen.
     */
    private static View item(PurpleKioskActivity kiosk, String title) {
        RecyclerView recycler = kiosk.findViewById(R.id.recycler_bookmarks);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.txt_bookmark_title)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no bookmark " + title);
    }

    private static List<String> titles(PurpleKioskActivity kiosk) {
        List<String> titles = new ArrayList<>();
        RecyclerView recycler = kiosk.findViewById(R.id.recycler_bookmarks);
        // A null recycler means the bookmarks screen is not shown yet, and the result is an empty
        // list.
        if (recycler != null) {
            // An explicit 480×800 measure and layout makes the adapter bind its rows as child
            // views before they are read.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txt_bookmark_title)).getText().toString());
            }
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    /**
     * The boolean only selects this overload. The field is expected to hold a
     * javax.inject.Provider, and its get() value is returned.
     */
    private static Object field(Object owner, String name, boolean provided) throws Exception {
        return ((javax.inject.Provider<?>) field(owner, name)).get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Up to 400 rounds of a 50 ms real sleep plus 200 ms of main-looper time, which is about 20 s
     * of wall time. On timeout it returns quietly, and the caller's next assertion reports the
     * failure.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
