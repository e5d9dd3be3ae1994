/*
 * Reads the kiosk catalog from a SQLite database and builds it into linked model objects as RxJava
 * streams. Each table read goes through readRowsAsync. It runs a query inside a transaction on a
 * two-thread pool, maps each row's ContentValues to a model object and emits the objects one by
 * one. Loader methods then zip the child reads of an entity and fill the parent in place before
 * re-emitting it. getAll and getById zip the publications, the optional promo and the grouped
 * categories into one Bundle2, while query runs caller-supplied work against the writable database
 * on a separate single-thread scheduler.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.common.base.Optional;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Resource;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Section;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.catalog.TableOfContents;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

/**
 * The loaders mutate model objects before emitting them, so a subscriber only receives an object
 * after every child read for it has finished.
 */
public class KioskContentRepository implements DatabaseAccess {

    /**
     * Source of the DAO used for categories and of the open helper used by every raw query.
     */
    private final KioskDatabase database;
    /**
     * Two worker threads shared by all catalog reads, including the nested per-entity reads of one
     * getAll call, so no more than two of these reads run at once.
     */
    private final Scheduler parallelScheduler;
    /**
     * Single thread for query(), so caller-supplied transactions run one after another in the
     * order they were submitted.
     */
    private final Scheduler serialScheduler;

    public KioskContentRepository(KioskDatabase database) {
        this.database = database;
        this.parallelScheduler = Schedulers.from(Executors.newFixedThreadPool(2));
        this.serialScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    @Override
    public Single<Bundle2> getAll() {
        // defer builds the zip only on subscription, so each subscription reads the database
        // again; linkParents runs on the finished bundle only after all three parts are set.
        return Single
                .defer(this::buildAll)
                .subscribeOn(parallelScheduler)
                .doOnSuccess((Consumer<Bundle2>) IssueUtils::linkParents);
    }

    /**
     * zip waits until the publication list, the promo and the categories have each emitted once,
     * and an error in any one of them fails the whole result. merge subscribes to the non-channel
     * and channel streams together and forwards publications as they arrive, so the list is in
     * arrival order.
     */
    private SingleSource buildAll() throws Exception {
        return Single.zip(
                Observable.merge(loadNonChannelPublications(), loadChannelPublications()).toList(),
                loadPromoContent(),
                loadCategories(),
                KioskContentRepository::combineAll
        );
    }

    /**
     * An absent promo becomes null on the bundle; the publication and category lists are set as
     * given, and are empty when no rows matched.
     */
    private static Bundle2 combineAll(List<Publication> publications, Optional<PromoContent> promoContent, List<Category> categories) throws Exception {
        Bundle2 kioskContent = new Bundle2();
        kioskContent.setSections(publications);
        kioskContent.setPromo(promoContent.orNull());
        kioskContent.setLinks(categories);
        return kioskContent;
    }

    @Override
    public Single<Bundle2> getById(int count) {
        // Same assembly as getAll, except that each publication carries at most count of its
        // issues, newest publication_date first.
        return Single
                .defer(() -> buildContent(count))
                .subscribeOn(parallelScheduler)
                .doOnSuccess((Consumer<Bundle2>) IssueUtils::linkParents);
    }

    /**
     * count is passed unchanged to both publication streams and ends up as the LIMIT in
     * queryLatestIssues.
     */
    private SingleSource buildContent(int count) throws Exception {
        return Single.zip(
                Observable.merge(loadNonChannelContent(count), loadChannelContent(count)).toList(),
                loadPromoContent(),
                loadCategories(),
                KioskContentRepository::combineContent
        );
    }

    /**
     * Receives the three zipped results in the order they are given to Single.zip in buildContent.
     */
    private static Bundle2 combineContent(List<Publication> publications, Optional<PromoContent> promoContent, List<Category> categories) throws Exception {
        Bundle2 kioskContent = new Bundle2();
        kioskContent.setSections(publications);
        kioskContent.setPromo(promoContent.orNull());
        kioskContent.setLinks(categories);
        return kioskContent;
    }

    /**
     * Picks publications with no property row whose name is channel and whose value is the exact
     * string true. A value such as TRUE or 1 does not match, so that publication counts as
     * non-channel.
     */
    private static Cursor queryNonChannelPublications(SupportSQLiteDatabase db) throws Exception {
        return db.query("SELECT p.*\n" +
                "FROM publications AS p\n" +
                "WHERE p.id NOT IN (\n" +
                "  SELECT prop.publication_id\n" +
                "  FROM properties AS prop\n" +
                "  WHERE prop.name = 'channel' AND prop.value = 'true'\n" +
                ")\n" +
                "ORDER BY sort_index", null);
    }

    /**
     * Each row becomes a Publication, and loadFullPublication then attaches all of its issues and
     * other child rows before it is emitted.
     */
    public Observable<Publication> loadNonChannelPublications() {
        return readRowsAsync(KioskContentRepository::queryNonChannelPublications, Publication::new)
                .flatMap(this::loadFullPublication);
    }

    /**
     * Non-channel selection used by loadNonChannelContent: publications without a channel=true
     * property, ordered by sort_index.
     */
    private static Cursor queryNonChannelPublicationsFallback(SupportSQLiteDatabase db) throws Exception {
        return db.query("SELECT p.*\n" +
                "FROM publications AS p\n" +
                "WHERE p.id NOT IN (\n" +
                "  SELECT prop.publication_id\n" +
                "  FROM properties AS prop\n" +
                "  WHERE prop.name = 'channel' AND prop.value = 'true'\n" +
                ")\n" +
                "ORDER BY sort_index", null);
    }

    /**
     * Unlike loadNonChannelPublications, this gives each publication only its latest count issues,
     * through loadPublicationWithLatestIssues.
     */
    public Observable<Publication> loadNonChannelContent(int count) {
        return readRowsAsync(KioskContentRepository::queryNonChannelPublicationsFallback, Publication::new)
                .flatMap(publication -> loadNonChannelPublicationContent(count, publication));
    }

    private ObservableSource loadNonChannelPublicationContent(int count, Publication publication) throws Exception {
        return loadPublicationWithLatestIssues(publication, count);
    }

    /**
     * The inner join returns a publication once per matching property row. A publication with two
     * channel=true rows is therefore loaded and listed twice.
     */
    private static Cursor queryChannelPublications(SupportSQLiteDatabase db) throws Exception {
        return db.query("SELECT p.*\n" +
                "FROM publications AS p INNER JOIN properties AS prop ON p.id = prop.publication_id\n" +
                "WHERE prop.name = 'channel' AND prop.value = 'true'", null);
    }

    /**
     * Together with loadNonChannelPublications this covers each publication exactly once, provided
     * it has at most one channel=true property row.
     */
    public Observable<Publication> loadChannelPublications() {
        return readRowsAsync(KioskContentRepository::queryChannelPublications, Publication::new)
                .flatMap(this::loadFullPublication);
    }

    /**
     * Channel selection used by loadChannelContent, joined on the channel property as in
     * queryChannelPublications.
     */
    private static Cursor queryChannelPublicationsAlt(SupportSQLiteDatabase db) throws Exception {
        return db.query("SELECT p.*\n" +
                "FROM publications AS p INNER JOIN properties AS prop ON p.id = prop.publication_id\n" +
                "WHERE prop.name = 'channel' AND prop.value = 'true'", null);
    }

    /**
     * Channel publications, each limited to its latest count issues.
     */
    public Observable<Publication> loadChannelContent(int count) {
        return readRowsAsync(KioskContentRepository::queryChannelPublicationsAlt, Publication::new)
                .flatMap(publication -> loadChannelContentFor(count, publication));
    }

    private ObservableSource loadChannelContentFor(int count, Publication publication) throws Exception {
        return loadPublicationWithLatestIssues(publication, count);
    }

    /**
     * Every subscription row of the publication; loadFullSubscription attaches each subscription's
     * properties before it is emitted.
     */
    public Observable<Subscription> loadSubscriptions(Publication publication) {
        return readRowsAsync(
                db -> querySubscriptions(publication, db),
                Subscription::new
        ).flatMap(this::loadFullSubscription);
    }

    /**
     * buildSelectWhere gives SELECT * FROM subscriptions WHERE publication_id = ?, and the id is
     * bound as the single argument rather than spliced into the SQL.
     */
    private static Cursor querySubscriptions(Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("subscriptions", "publication_id"),
                toArgs(publication.getId())
        );
    }

    /**
     * All issues of the publication, each passed through loadFullIssue. The query has no ORDER BY
     * and flatMap emits in completion order, so callers get no defined issue order.
     */
    public Observable<Issue> loadIssues(Publication publication) {
        return readRowsAsync(
                db -> queryIssues(publication, db),
                Issue::new
        ).flatMap(this::loadFullIssue);
    }

    private static Cursor queryIssues(Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("issues", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public Observable<Issue> loadLatestIssues(Publication publication, int count) {
        return readRowsAsync(
                db -> queryLatestIssues(count, publication, db),
                Issue::new
        ).flatMap(this::loadFullIssue);
    }

    /**
     * Only count is formatted into the SQL text, and Locale.ROOT keeps %d as plain ASCII digits.
     * With count 3 the text is SELECT * FROM issues WHERE publication_id = ? ORDER BY
     * publication_date DESC LIMIT 3. Count 0 yields no rows, and SQLite treats a negative LIMIT as
     * no limit.
     */
    private static Cursor queryLatestIssues(int count, Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(String.format(Locale.ROOT,
                "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC LIMIT %d",
                "issues",
                "publication_id",
                "publication_date",
                count
        ), toArgs(publication.getId()));
    }

    /**
     * firstElement yields one fully loaded preview, or completes empty when the issue has no
     * preview row. With several rows, the first to finish loading is kept and the rest are
     * disposed.
     */
    public Maybe<PreviewIssue> loadPreviewIssue(String uid) {
        return readRowsAsync(
                db -> queryPreviewIssue(uid, db),
                PreviewIssue::new
        ).flatMap(this::loadFullPreview).firstElement();
    }

    /**
     * uid is matched against issue_id; loadFullIssue passes the issue's id here.
     */
    private static Cursor queryPreviewIssue(String uid, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere(
                        "preview_issues",
                        "issue_id"),
                toArgs(uid)
        );
    }

    private static Cursor queryPromoContents(SupportSQLiteDatabase db) throws Exception {
        return db.query(buildSelectAll("promo_contents"), null);
    }

    /**
     * At most one promo row is expected. No rows gives Optional.absent(), while a second row makes
     * single fail with IllegalArgumentException, and that failure then fails getAll and getById.
     */
    public Single<Optional<PromoContent>> loadPromoContent() {
        return readRowsAsync(
                KioskContentRepository::queryPromoContents,
                PromoContent::new
        ).map(Optional::of)
                .single(Optional.absent())
                .flatMap((Function<Optional<PromoContent>, SingleSource<? extends Optional<PromoContent>>>) optionalPromo -> loadOptionalPromoAssets(optionalPromo));
    }

    /**
     * The promo is filled in place and the same Optional is returned. An absent Optional skips
     * both the asset read and the bundle read.
     */
    private SingleSource loadOptionalPromoAssets(Optional<PromoContent> optionalPromo) throws Exception {
        if (optionalPromo.isPresent()) {
            PromoContent promo = optionalPromo.get();
            return Single.zip(
                    loadPromoAssets(promo).toList(),
                    loadPromoBundles(promo).toList(),
                    (assets, bundles) -> {
                        promo.setResources(assets);
                        promo.setSections(bundles);
                        return optionalPromo;
                    }
            );
        }
        return Single.just(optionalPromo);
    }

    /**
     * Thumbnails are emitted as mapped, with no further child reads chained.
     */
    public Observable<Thumbnail> loadThumbnails(Issue issue) {
        return readRowsAsync(
                db -> queryIssueThumbnails(issue, db),
                Thumbnail::new
        );
    }

    private static Cursor queryIssueThumbnails(Issue issue, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("thumbnails", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public Observable<Thumbnail> loadPublicationThumbnails(Publication publication) {
        return readRowsAsync(
                db -> queryPublicationThumbnails(publication, db),
                Thumbnail::new
        );
    }

    private static Cursor queryPublicationThumbnails(Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("thumbnails", "publication_id"),
                toArgs(publication.getId())
        );
    }

    /**
     * A fresh TableOfContents is the default when no row exists, so the publication always gets a
     * non-null TOC. More than one row makes single fail.
     */
    public Single<TableOfContents> loadTocSettings(Publication publication) {
        return readRowsAsync(
                db -> queryTocSettings(publication, db),
                TableOfContents::new
        ).single(new TableOfContents());
    }

    private static Cursor queryTocSettings(Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("toc_settings", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public Observable<Property2> loadIssueProperties(Issue issue) {
        return readRowsAsync(
                db -> queryIssueProperties(issue, db),
                Property2::new);
    }

    private static Cursor queryIssueProperties(Issue issue, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("properties", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public Observable<Property2> loadPublicationProperties(Publication publication) {
        return readRowsAsync(
                db -> queryPublicationProperties(publication, db),
                Property2::new
        );
    }

    private static Cursor queryPublicationProperties(Publication publication, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("properties", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public Observable<Property2> loadSubscriptionProperties(Subscription subscription) {
        return readRowsAsync(
                db -> querySubscriptionProperties(subscription, db),
                Property2::new
        );
    }

    private static Cursor querySubscriptionProperties(Subscription subscription, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("properties", "subscription_id"),
                toArgs(subscription.getId())
        );
    }

    public Observable<Property2> loadCategoryProperties(Category category) {
        return readRowsAsync(
                db -> queryCategoryProperties(category, db),
                Property2::new
        );
    }

    /**
     * Categories are matched by getIdentifier, the same key groupCategories uses to find parents.
     */
    private static Cursor queryCategoryProperties(Category category, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("properties", "category_id"),
                toArgs(category.getIdentifier())
        );
    }

    public Observable<Resource> loadIssueAssets(Issue issue) {
        return readRowsAsync(
                db -> queryIssueAssets(issue, db),
                Resource::new
        );
    }

    private static Cursor queryIssueAssets(Issue issue, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("assets", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public Observable<Resource> loadPreviewAssets(PreviewIssue previewIssue) {
        return readRowsAsync(
                db -> queryPreviewAssets(previewIssue, db),
                Resource::new
        );
    }

    private static Cursor queryPreviewAssets(PreviewIssue previewIssue, SupportSQLiteDatabase db) throws Exception {
        // Preview assets are keyed by the preview's own identifier in preview_issue_id, not by the
        // issue id used to find the preview.
        return db.query(
                buildSelectWhere("assets", "preview_issue_id"),
                toArgs(previewIssue.getIdentifier())
        );
    }

    public Observable<Resource> loadPromoAssets(PromoContent promoContent) {
        return readRowsAsync(
                db -> queryPromoContentAssets(promoContent, db),
                Resource::new
        );
    }

    private static Cursor queryPromoContentAssets(PromoContent promoContent, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("assets", "promo_content_id"),
                toArgs(promoContent.getIdentifier())
        );
    }

    public Observable<Section> loadIssueBundles(Issue issue) {
        return readRowsAsync(
                db -> queryIssueBundles(issue, db),
                Section::new
        );
    }

    private static Cursor queryIssueBundles(Issue issue, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("content_bundles", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public Observable<Section> loadPreviewBundles(PreviewIssue previewIssue) {
        return readRowsAsync(
                db -> queryPreviewBundles(previewIssue, db),
                Section::new
        );
    }

    private static Cursor queryPreviewBundles(PreviewIssue previewIssue, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("content_bundles", "preview_issue_id"),
                toArgs(previewIssue.getIdentifier())
        );
    }

    public Observable<Section> loadPromoBundles(PromoContent promoContent) {
        return readRowsAsync(
                db -> queryPromoBundles(promoContent, db),
                Section::new
        );
    }

    private static Cursor queryPromoBundles(PromoContent promoContent, SupportSQLiteDatabase db) throws Exception {
        return db.query(
                buildSelectWhere("content_bundles", "promo_content_id"),
                toArgs(promoContent.getIdentifier())
        );
    }

    /**
     * Categories come from the DAO rather than a raw query. groupCategories only runs after every
     * category has its properties, so the parent lookup sees all categories whatever order they
     * arrived in.
     */
    public Single<List<Category>> loadCategories() {
        return database.getKioskDao().getCategories()
                .flattenAsObservable(KioskContentRepository::asIterable)
                .flatMap(this::loadCategoryContent)
                .toList()
                .map(KioskContentRepository::groupCategories);
    }

    // Nests every category under its parent; only top-level categories stay in the returned list.
    private static List groupCategories(List<Category> flatList) throws Exception {
        // associateBy keeps the last category for a repeated identifier, so children of a
        // duplicated id are nested under that last one.
        Map<String, Category> categoriesMap = CollectionsKt.associateBy(
                flatList,
                Category::getIdentifier
        );
        List<Category> groupedList = new ArrayList<>(flatList.size());
        for (Category category : flatList) {
            String parentId = category.getParentId();
            // Both null and empty parent ids count as top level.
            if (TextUtils.isEmpty(parentId)) {
                groupedList.add(category);
            } else {
                // Example: A with no parent, B with parent A, and C with parent X that is not in
                // the list give [A], with B in A's subcategories and C left out of the result
                // entirely.
                Category parentCategory = categoriesMap.get(parentId);
                if (parentCategory != null) {
                    List<Category> parentSubcategories = parentCategory.getSubcategories();
                    // getSubcategories must return a mutable list held by the category; otherwise
                    // add throws or the child is lost.
                    parentSubcategories.add(category);
                }
            }
        }
        return groupedList;
    }

    /**
     * fromCallable runs the transaction on the subscribing thread, which query sets to
     * serialScheduler.
     */
    private ObservableSource runTransactionAsync(Function transaction) throws Exception {
        return Observable.fromCallable(() -> runTransaction(transaction));
    }

    private Object runTransaction(Function transaction) throws Exception {
        // Unlike readAll and transaction, this uses the writable database, so work passed to query
        // may change data.
        return runInTransaction(database.getOpenHelper().getWritableDatabase(), transaction);
    }

    @Override
    public <T> Observable<T> query(Function<SupportSQLiteDatabase, T> query) {
        // Each subscription runs the function again in a new transaction. A function that returns
        // null makes the stream fail, because RxJava 2 does not allow null items.
        return Observable.defer(() -> runTransactionAsync(query))
                .subscribeOn(serialScheduler);
    }

    public <T> T runInTransaction(SupportSQLiteDatabase db, Function<SupportSQLiteDatabase, T> transaction) throws Exception {
        // If apply throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block rolls the work back before the exception propagates.
        db.beginTransaction();
        try {
            T result = transaction.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public <T> T transaction(Function<SupportSQLiteDatabase, Cursor> query, Function<ContentValues, T> itemMapper) throws Exception {
        // Reads through the readable database inside a transaction, so the cursor is opened, read
        // and closed before the transaction ends.
        return runInTransaction(database.getOpenHelper().getReadableDatabase(),
                db -> readFirstRow(query, itemMapper, db));
    }

    // Maps only the first row; returns null when the query yields no rows.
    private static <T> T readFirstRow(Function<SupportSQLiteDatabase, Cursor> query, Function<ContentValues, T> itemMapper, SupportSQLiteDatabase db) throws Exception {
        // try-with-resources closes the cursor even when the query's mapper throws.
        try (Cursor cursor = query.apply(db)) {
            ContentValues row = new ContentValues(cursor.getColumnCount());
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                //noinspection ConstantConditions
                return itemMapper.apply(row);
            }
            return null;
        }
    }

    /**
     * Blocks the calling thread for the whole query; readRowsAsync calls it from the parallel
     * scheduler.
     */
    public <T> List<T> readAll(Function<SupportSQLiteDatabase, Cursor> query, Function<ContentValues, T> itemMapper) throws Exception {
        return runInTransaction(database.getOpenHelper().getReadableDatabase(),
                db -> readAllRows(query, itemMapper, db));
    }

    private static List readAllRows(Function query, Function itemMapper, SupportSQLiteDatabase db) throws Exception {
        try (Cursor cursor = (Cursor) query.apply(db)) {
            List<Object> content = new ArrayList<>(cursor.getCount());
            // One ContentValues instance is reused for every row and overwritten in place. A
            // mapper must copy the values it needs rather than keep the ContentValues, or it would
            // later see the last row's values.
            ContentValues row = new ContentValues(cursor.getColumnCount());
            while (cursor.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                //noinspection ConstantConditions
                content.add(itemMapper.apply(row));
            }
            return content;
        }
    }

    /**
     * Each subscription runs the query again. All rows are read and mapped in one blocking call
     * before the first item is emitted.
     */
    private <T> Observable<T> readRowsAsync(Function<SupportSQLiteDatabase, Cursor> query, Function<ContentValues, T> itemMapper) {
        return Observable
                .defer(() -> readListAsync(query, itemMapper))
                .subscribeOn(parallelScheduler);
    }

    /**
     * fromCallable runs readList on the thread chosen by readRowsAsync, and fromIterable then
     * splits the list into single items; an empty list completes with no items.
     */
    private ObservableSource readListAsync(Function query, Function itemMapper) throws Exception {
        return Observable.fromCallable(() -> readList(query, itemMapper))
                .flatMap(Observable::fromIterable);
    }

    private List readList(Function query, Function itemMapper) throws Exception {
        return readAll(query, itemMapper);
    }

    /**
     * zip takes one item from each of the five sources, and each emits exactly once: a list, or
     * the TOC or its default. The result is one publication per input, and an error in any child
     * read fails it.
     */
    private Observable<Publication> loadFullPublication(Publication publication) {
        return Observable.zip(
                loadIssues(publication).toList().toObservable(),
                loadSubscriptions(publication).toList().toObservable(),
                loadPublicationProperties(publication).toList().toObservable(),
                loadPublicationThumbnails(publication).toList().toObservable(),
                loadTocSettings(publication).toObservable(),
                (issues, subscriptions, properties, thumbnails, tocSettings) -> {
                    publication.setThumbnails(issues);
                    publication.setSubscriptions(subscriptions);
                    publication.setProperties(properties);
                    publication.setPages(thumbnails);
                    publication.setToc(tocSettings);
                    return publication;
                }
        );
    }


    /**
     * Same attachment as loadFullPublication, except that issues are limited to the newest count
     * by publication_date.
     */
    private Observable<Publication> loadPublicationWithLatestIssues(Publication publication, int count) {
        return Observable.zip(
                loadLatestIssues(publication, count).toList().toObservable(),
                loadSubscriptions(publication).toList().toObservable(),
                loadPublicationProperties(publication).toList().toObservable(),
                loadPublicationThumbnails(publication).toList().toObservable(),
                loadTocSettings(publication).toObservable(),
                (issues, subscriptions, properties, thumbnails, tocSettings) -> {
                    publication.setThumbnails(issues);
                    publication.setSubscriptions(subscriptions);
                    publication.setProperties(properties);
                    publication.setPages(thumbnails);
                    publication.setToc(tocSettings);
                    return publication;
                }
        );
    }

    /**
     * Each issue costs five child reads, plus two more when a preview row exists. All of them
     * share the two parallel threads.
     */
    private Observable<Issue> loadFullIssue(Issue issue) {
        return Observable.zip(
                loadIssueProperties(issue).toList().toObservable(),
                loadThumbnails(issue).toList().toObservable(),
                loadIssueBundles(issue).toList().toObservable(),
                loadIssueAssets(issue).toList().toObservable(),
                loadPreviewIssue(issue.getId()).map(Optional::of).defaultIfEmpty(Optional.absent()).toObservable(),
                (issueProperties, thumbnails, bundles, assets, previewContent) -> {
                    issue.setProperties(issueProperties);
                    issue.setPages(thumbnails);
                    issue.setSections(bundles);
                    issue.setResources(assets);
                    issue.setPreview(previewContent.orNull());
                    return issue;
                }
        );
    }

    /**
     * Fills the preview's bundles and assets in place before emitting it once.
     */
    private Observable<PreviewIssue> loadFullPreview(PreviewIssue previewIssue) {
        return Observable.zip(
                loadPreviewBundles(previewIssue).toList().toObservable(),
                loadPreviewAssets(previewIssue).toList().toObservable(),
                (issueBundles, assets) -> {
                    previewIssue.setSections(issueBundles);
                    previewIssue.setResources(assets);
                    return previewIssue;
                }
        );
    }

    /**
     * toList gathers all property rows, possibly none, before mergeSubscriptionData sets them, so
     * each subscription is emitted once with a complete list.
     */
    private Observable<Subscription> loadFullSubscription(Subscription subscription) {
        return loadSubscriptionProperties(subscription)
                .toList()
                .toObservable()
                .flatMap(properties -> mergeSubscriptionData(subscription, properties));
    }

    private static ObservableSource mergeSubscriptionData(Subscription subscription, List<Property2> properties) throws Exception {
        subscription.setProperties(properties);
        return Observable.just(subscription);
    }

    /**
     * Same pattern as loadFullSubscription: all of the category's properties are gathered and set
     * before the category is emitted.
     */
    private Observable<Category> loadCategoryContent(Category category) {
        return loadCategoryProperties(category)
                .toList()
                .toObservable()
                .flatMap(properties -> mergeCategoryData(category, properties));
    }

    private static ObservableSource mergeCategoryData(Category category, List<Property2> properties) throws Exception {
        category.setProperties(properties);
        return Observable.just(category);
    }

    /**
     * Example: promo_contents gives SELECT * FROM promo_contents.
     */
    private static String buildSelectAll(String table) {
        return String.format("SELECT * FROM %s", table);
    }

    /**
     * Table and column are formatted into the text, while the value stays a ? placeholder bound
     * from toArgs. For example, issues and issue_id give SELECT * FROM issues WHERE issue_id = ?.
     */
    private static String buildSelectWhere(
            String table,
            String column) {
        return String.format(
                "SELECT * FROM %s WHERE %s = ?",
                table, column);
    }

    /**
     * Varargs packs one id into a one-element array, matching the single ? placeholder.
     */
    private static Object[] toArgs(Object... args) {
        return args;
    }

    /**
     * Returns the list itself, uncopied, as the Iterable that flattenAsObservable needs.
     */
    private static Iterable<Category> asIterable(List<Category> list) throws Exception {
        return list;
    }
}
