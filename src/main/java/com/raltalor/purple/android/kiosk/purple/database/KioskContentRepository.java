package com.raltalor.purple.android.kiosk.purple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.h.a.b_2;

import com.google.common.base.k;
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

import io.reactivex.ad;
import io.reactivex.d.g;
import io.reactivex.d.h;
import io.reactivex.i.a_2;
import io.reactivex.k_2;
import io.reactivex.q;
import io.reactivex.v;
import io.reactivex.y;
import io.reactivex.z;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import kotlin.a.m;

public class KioskContentRepository implements DatabaseAccess {

    private final KioskDatabase database;
    private final y parallelScheduler;
    private final y serialScheduler;

    public KioskContentRepository(KioskDatabase database) {
        this.database = database;
        this.parallelScheduler = a_2.a(Executors.newFixedThreadPool(2));
        this.serialScheduler = a_2.a(Executors.newSingleThreadExecutor());
    }

    @Override
    public z<Bundle2> getAll() {
        return z
                .a(this::buildAll)
                .b(parallelScheduler)
                .a((g<Bundle2>) IssueUtils::linkParents);
    }

    private ad buildAll() throws Exception {
        return z.a(
                q.merge(loadNonChannelPublications(), loadChannelPublications()).toList(),
                loadPromoContent(),
                loadCategories(),
                KioskContentRepository::combineAll
        );
    }

    private static Bundle2 combineAll(List<Publication> publications, k<PromoContent> promoContent, List<Category> categories) throws Exception {
        Bundle2 kioskContent = new Bundle2();
        kioskContent.setSections(publications);
        kioskContent.setPromo(promoContent.d());
        kioskContent.setLinks(categories);
        return kioskContent;
    }

    @Override
    public z<Bundle2> getById(int count) {
        return z
                .a(() -> buildContent(count))
                .b(parallelScheduler)
                .a((g<Bundle2>) IssueUtils::linkParents);
    }

    private ad buildContent(int count) throws Exception {
        return z.a(
                q.merge(loadNonChannelContent(count), loadChannelContent(count)).toList(),
                loadPromoContent(),
                loadCategories(),
                KioskContentRepository::combineContent
        );
    }

    private static Bundle2 combineContent(List<Publication> publications, k<PromoContent> promoContent, List<Category> categories) throws Exception {
        Bundle2 kioskContent = new Bundle2();
        kioskContent.setSections(publications);
        kioskContent.setPromo(promoContent.d());
        kioskContent.setLinks(categories);
        return kioskContent;
    }

    private static Cursor queryNonChannelPublications(b_2 db) throws Exception {
        return db.a("SELECT p.*\n" +
                "FROM publications AS p\n" +
                "WHERE p.id NOT IN (\n" +
                "  SELECT prop.publication_id\n" +
                "  FROM properties AS prop\n" +
                "  WHERE prop.name = 'channel' AND prop.value = 'true'\n" +
                ")\n" +
                "ORDER BY sort_index", null);
    }

    public q<Publication> loadNonChannelPublications() {
        return readRowsAsync(KioskContentRepository::queryNonChannelPublications, Publication::new)
                .flatMap(this::loadFullPublication);
    }

    private static Cursor queryNonChannelPublicationsFallback(b_2 db) throws Exception {
        return db.a("SELECT p.*\n" +
                "FROM publications AS p\n" +
                "WHERE p.id NOT IN (\n" +
                "  SELECT prop.publication_id\n" +
                "  FROM properties AS prop\n" +
                "  WHERE prop.name = 'channel' AND prop.value = 'true'\n" +
                ")\n" +
                "ORDER BY sort_index", null);
    }

    public q<Publication> loadNonChannelContent(int count) {
        return readRowsAsync(KioskContentRepository::queryNonChannelPublicationsFallback, Publication::new)
                .flatMap(publication -> loadNonChannelPublicationContent(count, publication));
    }

    private v loadNonChannelPublicationContent(int count, Publication publication) throws Exception {
        return loadPublicationWithLatestIssues(publication, count);
    }

    private static Cursor queryChannelPublications(b_2 db) throws Exception {
        return db.a("SELECT p.*\n" +
                "FROM publications AS p INNER JOIN properties AS prop ON p.id = prop.publication_id\n" +
                "WHERE prop.name = 'channel' AND prop.value = 'true'", null);
    }

    public q<Publication> loadChannelPublications() {
        return readRowsAsync(KioskContentRepository::queryChannelPublications, Publication::new)
                .flatMap(this::loadFullPublication);
    }

    private static Cursor queryChannelPublicationsAlt(b_2 db) throws Exception {
        return db.a("SELECT p.*\n" +
                "FROM publications AS p INNER JOIN properties AS prop ON p.id = prop.publication_id\n" +
                "WHERE prop.name = 'channel' AND prop.value = 'true'", null);
    }

    public q<Publication> loadChannelContent(int count) {
        return readRowsAsync(KioskContentRepository::queryChannelPublicationsAlt, Publication::new)
                .flatMap(publication -> loadChannelContentFor(count, publication));
    }

    private v loadChannelContentFor(int count, Publication publication) throws Exception {
        return loadPublicationWithLatestIssues(publication, count);
    }

    public q<Subscription> loadSubscriptions(Publication publication) {
        return readRowsAsync(
                db -> querySubscriptions(publication, db),
                Subscription::new
        ).flatMap(this::loadFullSubscription);
    }

    private static Cursor querySubscriptions(Publication publication, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("subscriptions", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public q<Issue> loadIssues(Publication publication) {
        return readRowsAsync(
                db -> queryIssues(publication, db),
                Issue::new
        ).flatMap(this::loadFullIssue);
    }

    private static Cursor queryIssues(Publication publication, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("issues", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public q<Issue> loadLatestIssues(Publication publication, int count) {
        return readRowsAsync(
                db -> queryLatestIssues(count, publication, db),
                Issue::new
        ).flatMap(this::loadFullIssue);
    }

    private static Cursor queryLatestIssues(int count, Publication publication, b_2 db) throws Exception {
        return db.a(String.format(Locale.ROOT,
                "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC LIMIT %d",
                "issues",
                "publication_id",
                "publication_date",
                count
        ), toArgs(publication.getId()));
    }

    public k_2<PreviewIssue> loadPreviewIssue(String uid) {
        return readRowsAsync(
                db -> queryPreviewIssue(uid, db),
                PreviewIssue::new
        ).flatMap(this::loadFullPreview).firstElement();
    }

    private static Cursor queryPreviewIssue(String uid, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere(
                        "preview_issues",
                        "issue_id"),
                toArgs(uid)
        );
    }

    private static Cursor queryPromoContents(b_2 db) throws Exception {
        return db.a(buildSelectAll("promo_contents"), null);
    }

    public z<k<PromoContent>> loadPromoContent() {
        return readRowsAsync(
                KioskContentRepository::queryPromoContents,
                PromoContent::new
        ).map(k::b)
                .single(k.e())
                .a((h<k<PromoContent>, ad<? extends k<PromoContent>>>) optionalPromo -> loadOptionalPromoAssets(optionalPromo));
    }

    private ad loadOptionalPromoAssets(k<PromoContent> optionalPromo) throws Exception {
        if (optionalPromo.b()) {
            PromoContent promo = optionalPromo.c();
            return z.a(
                    loadPromoAssets(promo).toList(),
                    loadPromoBundles(promo).toList(),
                    (assets, bundles) -> {
                        promo.setResources(assets);
                        promo.setSections(bundles);
                        return optionalPromo;
                    }
            );
        }
        return z.a(optionalPromo);
    }

    public q<Thumbnail> loadThumbnails(Issue issue) {
        return readRowsAsync(
                db -> queryIssueThumbnails(issue, db),
                Thumbnail::new
        );
    }

    private static Cursor queryIssueThumbnails(Issue issue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("thumbnails", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public q<Thumbnail> loadPublicationThumbnails(Publication publication) {
        return readRowsAsync(
                db -> queryPublicationThumbnails(publication, db),
                Thumbnail::new
        );
    }

    private static Cursor queryPublicationThumbnails(Publication publication, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("thumbnails", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public z<TableOfContents> loadTocSettings(Publication publication) {
        return readRowsAsync(
                db -> queryTocSettings(publication, db),
                TableOfContents::new
        ).single(new TableOfContents());
    }

    private static Cursor queryTocSettings(Publication publication, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("toc_settings", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public q<Property2> loadIssueProperties(Issue issue) {
        return readRowsAsync(
                db -> queryIssueProperties(issue, db),
                Property2::new);
    }

    private static Cursor queryIssueProperties(Issue issue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("properties", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public q<Property2> loadPublicationProperties(Publication publication) {
        return readRowsAsync(
                db -> queryPublicationProperties(publication, db),
                Property2::new
        );
    }

    private static Cursor queryPublicationProperties(Publication publication, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("properties", "publication_id"),
                toArgs(publication.getId())
        );
    }

    public q<Property2> loadSubscriptionProperties(Subscription subscription) {
        return readRowsAsync(
                db -> querySubscriptionProperties(subscription, db),
                Property2::new
        );
    }

    private static Cursor querySubscriptionProperties(Subscription subscription, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("properties", "subscription_id"),
                toArgs(subscription.getId())
        );
    }

    public q<Property2> loadCategoryProperties(Category category) {
        return readRowsAsync(
                db -> queryCategoryProperties(category, db),
                Property2::new
        );
    }

    private static Cursor queryCategoryProperties(Category category, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("properties", "category_id"),
                toArgs(category.getIdentifier())
        );
    }

    public q<Resource> loadIssueAssets(Issue issue) {
        return readRowsAsync(
                db -> queryIssueAssets(issue, db),
                Resource::new
        );
    }

    private static Cursor queryIssueAssets(Issue issue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("assets", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public q<Resource> loadPreviewAssets(PreviewIssue previewIssue) {
        return readRowsAsync(
                db -> queryPreviewAssets(previewIssue, db),
                Resource::new
        );
    }

    private static Cursor queryPreviewAssets(PreviewIssue previewIssue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("assets", "preview_issue_id"),
                toArgs(previewIssue.getId())
        );
    }

    public q<Resource> loadPromoAssets(PromoContent promoContent) {
        return readRowsAsync(
                db -> queryPromoContentAssets(promoContent, db),
                Resource::new
        );
    }

    private static Cursor queryPromoContentAssets(PromoContent promoContent, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("assets", "promo_content_id"),
                toArgs(promoContent.getId())
        );
    }

    public q<Section> loadIssueBundles(Issue issue) {
        return readRowsAsync(
                db -> queryIssueBundles(issue, db),
                Section::new
        );
    }

    private static Cursor queryIssueBundles(Issue issue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("content_bundles", "issue_id"),
                toArgs(issue.getId())
        );
    }

    public q<Section> loadPreviewBundles(PreviewIssue previewIssue) {
        return readRowsAsync(
                db -> queryPreviewBundles(previewIssue, db),
                Section::new
        );
    }

    private static Cursor queryPreviewBundles(PreviewIssue previewIssue, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("content_bundles", "preview_issue_id"),
                toArgs(previewIssue.getId())
        );
    }

    public q<Section> loadPromoBundles(PromoContent promoContent) {
        return readRowsAsync(
                db -> queryPromoBundles(promoContent, db),
                Section::new
        );
    }

    private static Cursor queryPromoBundles(PromoContent promoContent, b_2 db) throws Exception {
        return db.a(
                buildSelectWhere("content_bundles", "promo_content_id"),
                toArgs(promoContent.getId())
        );
    }

    public z<List<Category>> loadCategories() {
        return database.categoryDao().getAll()
                .d(KioskContentRepository::asIterable)
                .flatMap(this::loadCategoryContent)
                .toList()
                .g(KioskContentRepository::groupCategories);
    }

    // Nests every category under its parent; only top-level categories stay in the returned list.
    private static List groupCategories(List<Category> flatList) throws Exception {
        Map<String, Category> categoriesMap = m.d(
                flatList,
                Category::getIdentifier
        );
        List<Category> groupedList = new ArrayList<>(flatList.size());
        for (Category category : flatList) {
            String parentId = category.getParentId();
            if (TextUtils.isEmpty(parentId)) {
                groupedList.add(category);
            } else {
                Category parentCategory = categoriesMap.get(parentId);
                if (parentCategory != null) {
                    List<Category> parentSubcategories = parentCategory.getSubcategories();
                    parentSubcategories.add(category);
                }
            }
        }
        return groupedList;
    }

    private v runTransactionAsync(h transaction) throws Exception {
        return q.fromCallable(() -> runTransaction(transaction));
    }

    private Object runTransaction(h transaction) throws Exception {
        return runInTransaction(database.b().a(), transaction);
    }

    @Override
    public <T> q<T> query(h<b_2, T> query) {
        return q.defer(() -> runTransactionAsync(query))
                .subscribeOn(serialScheduler);
    }

    public <T> T runInTransaction(b_2 db, h<b_2, T> transaction) throws Exception {
        db.a();
        try {
            T result = transaction.apply(db);
            db.c();
            return result;
        } finally {
            db.b();
        }
    }

    @Override
    public <T> T transaction(h<b_2, Cursor> query, h<ContentValues, T> itemMapper) throws Exception {
        return runInTransaction(database.b().b(),
                db -> readFirstRow(query, itemMapper, db));
    }

    // Maps only the first row; returns null when the query yields no rows.
    private static <T> T readFirstRow(h<b_2, Cursor> query, h<ContentValues, T> itemMapper, b_2 db) throws Exception {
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

    public <T> List<T> readAll(h<b_2, Cursor> query, h<ContentValues, T> itemMapper) throws Exception {
        return runInTransaction(database.b().b(),
                db -> readAllRows(query, itemMapper, db));
    }

    private static List readAllRows(h query, h itemMapper, b_2 db) throws Exception {
        try (Cursor cursor = (Cursor) query.apply(db)) {
            List<Object> content = new ArrayList<>(cursor.getCount());
            ContentValues row = new ContentValues(cursor.getColumnCount());
            while (cursor.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                //noinspection ConstantConditions
                content.add(itemMapper.apply(row));
            }
            return content;
        }
    }

    private <T> q<T> readRowsAsync(h<b_2, Cursor> query, h<ContentValues, T> itemMapper) {
        return q
                .defer(() -> readListAsync(query, itemMapper))
                .subscribeOn(parallelScheduler);
    }

    private v readListAsync(h query, h itemMapper) throws Exception {
        return q.fromCallable(() -> readList(query, itemMapper))
                .flatMap(q::fromIterable);
    }

    private List readList(h query, h itemMapper) throws Exception {
        return readAll(query, itemMapper);
    }

    private q<Publication> loadFullPublication(Publication publication) {
        return q.zip(
                loadIssues(publication).toList().f(),
                loadSubscriptions(publication).toList().f(),
                loadPublicationProperties(publication).toList().f(),
                loadPublicationThumbnails(publication).toList().f(),
                loadTocSettings(publication).f(),
                (issues, subscriptions, properties, thumbnails, tocSettings) -> {
                    publication.setIssues(issues);
                    publication.setSubscriptions(subscriptions);
                    publication.setProperties(properties);
                    publication.setThumbnails(thumbnails);
                    publication.setTableOfContents(tocSettings);
                    return publication;
                }
        );
    }


    private q<Publication> loadPublicationWithLatestIssues(Publication publication, int count) {
        return q.zip(
                loadLatestIssues(publication, count).toList().f(),
                loadSubscriptions(publication).toList().f(),
                loadPublicationProperties(publication).toList().f(),
                loadPublicationThumbnails(publication).toList().f(),
                loadTocSettings(publication).f(),
                (issues, subscriptions, properties, thumbnails, tocSettings) -> {
                    publication.setIssues(issues);
                    publication.setSubscriptions(subscriptions);
                    publication.setProperties(properties);
                    publication.setThumbnails(thumbnails);
                    publication.setTableOfContents(tocSettings);
                    return publication;
                }
        );
    }

    private q<Issue> loadFullIssue(Issue issue) {
        return q.zip(
                loadIssueProperties(issue).toList().f(),
                loadThumbnails(issue).toList().f(),
                loadIssueBundles(issue).toList().f(),
                loadIssueAssets(issue).toList().f(),
                loadPreviewIssue(issue.getId()).g(k::b).c(k.e()).f(),
                (issueProperties, thumbnails, bundles, assets, previewContent) -> {
                    issue.setProperties(issueProperties);
                    issue.setThumbnails(thumbnails);
                    issue.setSections(bundles);
                    issue.setResources(assets);
                    issue.setPreviewIssue(previewContent.d());
                    return issue;
                }
        );
    }

    private q<PreviewIssue> loadFullPreview(PreviewIssue previewIssue) {
        return q.zip(
                loadPreviewBundles(previewIssue).toList().f(),
                loadPreviewAssets(previewIssue).toList().f(),
                (issueBundles, assets) -> {
                    previewIssue.setSections(issueBundles);
                    previewIssue.setResources(assets);
                    return previewIssue;
                }
        );
    }

    private q<Subscription> loadFullSubscription(Subscription subscription) {
        return loadSubscriptionProperties(subscription)
                .toList()
                .f()
                .flatMap(properties -> mergeSubscriptionData(subscription, properties));
    }

    private static v mergeSubscriptionData(Subscription subscription, List<Property2> properties) throws Exception {
        subscription.setProperties(properties);
        return q.just(subscription);
    }

    private q<Category> loadCategoryContent(Category category) {
        return loadCategoryProperties(category)
                .toList()
                .f()
                .flatMap(properties -> mergeCategoryData(category, properties));
    }

    private static v mergeCategoryData(Category category, List<Property2> properties) throws Exception {
        category.setProperties(properties);
        return q.just(category);
    }

    private static String buildSelectAll(String table) {
        return String.format("SELECT * FROM %s", table);
    }

    private static String buildSelectWhere(
            String table,
            String column) {
        return String.format(
                "SELECT * FROM %s WHERE %s = ?",
                table, column);
    }

    private static Object[] toArgs(Object... args) {
        return args;
    }

    private static Iterable asIterable(List list) throws Exception {
        return list;
    }
}
