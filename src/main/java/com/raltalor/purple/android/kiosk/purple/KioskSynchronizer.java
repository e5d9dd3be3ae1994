/*
 * Mirrors a catalog bundle into the kiosk's SQLite tables: promo content, publications with their
 * issues, previews, subscriptions, properties and table-of-contents settings, and then the
 * category tree. Each run walks the bundle top-down. Parent rows are upserted by id, and child
 * rows keyed by the parent id are replaced. Stored records the bundle no longer holds are then
 * removed, but only those a subclass accepts through acceptsPublication and acceptsIssue. Removed
 * issues and previews, and promo content removed when the bundle has none, go into a
 * SynchronizationResult. All work runs inside one DatabaseAccess.query callback, as deferred
 * RxJava streams forced in order by blocking calls, and one ContentValues buffer is reused for
 * every row written.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.common.base.Optional;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Resource;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Section;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.catalog.TableOfContents;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronizes the catalog data of a {@link Bundle} with the kiosk database.
 */
public abstract class KioskSynchronizer {

	/**
	 * Collects the catalog entries removed during one run: issues and preview issues dropped from
	 * the catalog, and stored promo content when the bundle carries none. Equality and hash code
	 * depend only on that list, including its order.
	 */
	public static class SynchronizationResult {
		private final List<BaseIssue> mDeletedIssues = new ArrayList<>();

		public void addDeletedIssue(final BaseIssue deletedIssue) {
			mDeletedIssues.add(deletedIssue);
		}

		/**
		 * Returns a read-only view, so callers cannot add entries but still see entries the
		 * synchronizer adds later.
		 */
		public List<BaseIssue> getDeletedIssues() {
			return Collections.unmodifiableList(mDeletedIssues);
		}

		@Override
		public String toString() {
			return String.format(Locale.ENGLISH, "SynchronizationResult{mDeletedIssues=%s}", mDeletedIssues);
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			final SynchronizationResult that = (SynchronizationResult) o;

			return mDeletedIssues.equals(that.mDeletedIssues);

		}

		@Override
		public int hashCode() {
			return mDeletedIssues.hashCode();
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(KioskSynchronizer.class);

	protected final DatabaseAccess database;

	protected KioskSynchronizer(final DatabaseAccess database) {
		this.database = database;
	}

	/**
	 * Builds a cold Observable, so nothing touches the database until it is subscribed, and each
	 * subscription runs a full pass. On success it emits one SynchronizationResult and completes.
	 * A RuntimeException from the hooks or the database work ends it with onError carrying a
	 * KioskSynchronizationException.
	 */
	public Observable<SynchronizationResult> synchronize(final Bundle2 bundle) {
		return Observable.create(emitter -> {
			try {

				logger.debug("Kiosk synchronization started");
				final SynchronizationResult syncResult = new SynchronizationResult();

				onSynchronizationStarted();

				// A one-slot array is used because the error lambda below cannot assign a local
				// variable. The error is recorded here and rethrown after the blocking call
				// returns.
				final Throwable[] syncError = new Throwable[1];
				// Promo content goes first, then publications with full removal of stale
				// publications and issues, then the category tree. All three share the same cache
				// buffer and result.
				database.query(db -> {
					final ContentValues cache = new ContentValues();
					syncPromo(db, bundle.getPromo(), cache, syncResult);
					syncPublicationList(syncResult, db, cache, bundle.getSections());
					syncCategories(syncResult, db,
							cache, bundle.getLinks());
					// The callback yields no value; only its database side effects matter.
					return Optional.absent();
				}).blockingSubscribe(optional -> {
					//do nothing
				}, error -> {
					logger.warn("Error during synchronization: {}", error.getMessage(), error);
					syncError[0] = error;
				});

				// Rethrowing hands the recorded error to the catch below, which reports it through
				// the emitter. onSynchronized and onNext are then skipped.
				if (syncError[0] != null) {
					throw new RuntimeException(syncError[0]);
				}

				onSynchronized();

				emitter.onNext(syncResult);
				emitter.onComplete();

				logger.debug("Kiosk synchronization finished");
			} catch (RuntimeException e) {
				logger.error("Error: {}", e.getMessage(), e);
				emitter.onError(new KioskSynchronizationException(e));
			}
		});
	}

	/**
	 * Writes publications, issues and categories on the calling thread and skips promo content and
	 * both removal passes, so stored publications and issues absent from the bundle stay in place.
	 * Neither hook is called, and the collected result is discarded.
	 */
	public void synchronizeBlocking(final Bundle2 bundle) {
		database.query(db -> {

			final ContentValues cache = new ContentValues();
			final SynchronizationResult
					result = new SynchronizationResult();
			// With both flags false, stored publications missing from the bundle are kept, and so
			// are stored issues missing from a publication.
			syncPublicationListWithFlags(result, db, cache, bundle.getSections(), false, false);
			syncCategories(result, db, cache, bundle.getLinks());
			return Optional.absent();
		}).blockingSubscribe();
	}

	/**
	 * Called when the synchronization is initiated.
	 */
	protected void onSynchronizationStarted() {
		// override in subclasses
	}

	/**
	 * Called when the synchronization is finished.
	 */
	protected void onSynchronized() {
		// override in subclasses
	}

	/**
	 * Replaces the stored promo content with the bundle's. With a bundle promo, stored promos
	 * whose version differs are removed with their content bundles and assets, and the bundle
	 * promo, its sections and its resources are then upserted. Without one, every stored promo is
	 * removed with its children and reported. For example, a stored promo of version 3 and a
	 * bundle promo of version 4 cause the stored row, its bundles and its assets to be deleted
	 * before version 4 is written.
	 */
	private void syncPromo(final SupportSQLiteDatabase db, final PromoContent bundlePromo, final ContentValues cache,
						   final SynchronizationResult syncResult) {

		if (bundlePromo != null) {

			//replace stored promo contents that differ from the promo content of the bundle
			queryAsObservable(() -> db.query("SELECT * FROM promo_contents", null), PromoContent::new)
					.filter(dbPromo -> dbPromo.getVersion() != bundlePromo.getVersion())
					.flatMap(dbPromo ->
							deleteRowsAsync(db, "promo_contents", whereIdSql("id"), dbPromo.getIdentifier())
									.flatMap(count -> Observable.just(dbPromo))
					).blockingForEach(promoContent -> {

				// The promo row was already deleted in the flatMap above; these deletes remove the
				// rows that still point to it.
				deleteRows(db, "content_bundles", whereIdSql("promo_content_id"), promoContent.getIdentifier());
				deleteRows(db, "assets", whereIdSql("promo_content_id"), promoContent.getIdentifier());

			});

			// A stored promo with the bundle's version passes the filter untouched, and if it has
			// the same id this upsert updates it in place.
			bundlePromo.writeValues(cache);
			upsertRow(db, "promo_contents", cache, "id", bundlePromo.getIdentifier());
			// Each section and resource gets the promo's id before it is written, which links the
			// child rows to the promo.
			for (final Section section : bundlePromo.getSections()) {
				section.setPromoContentId(bundlePromo.getIdentifier());
				section.writeValues(cache);
				upsertRow(db, "content_bundles", cache, "id", section.getIdentifier());
			}
			for (final Resource resource : bundlePromo.getResources()) {
				resource.setPromoContentId(bundlePromo.getIdentifier());
				resource.writeValues(cache);
				upsertRow(db, "assets", cache, "id", resource.getIdentifier());
			}
		} else {

			//no promo content in the bundle: remove all stored promo contents
			queryAsObservable(() -> db.query("SELECT * FROM promo_contents", null), PromoContent::new)
					.flatMap(promoContent ->
							deleteRowsAsync(db, "promo_contents", whereIdSql("id"), promoContent.getIdentifier())
									.flatMap(count -> Observable.just(promoContent))
					).blockingForEach(promoContent -> {
				deleteRows(db, "content_bundles", whereIdSql("promo_content_id"), promoContent.getIdentifier());
				deleteRows(db, "assets", whereIdSql("promo_content_id"), promoContent.getIdentifier());
				// Only this branch reports removed promo content; promos replaced in the branch
				// above are not added to the result.
				syncResult.addDeletedIssue(promoContent);
			});

		}
	}

	/**
	 * The full pass used by synchronize, which removes both stale publications and stale issues.
	 */
	private void syncPublicationList(final SynchronizationResult result, final SupportSQLiteDatabase db,
									 final ContentValues cache, final List<Publication> publicationList) {
		syncPublicationListWithFlags(result, db, cache, publicationList, true, true);
	}

	/**
	 * Writes every publication in the list and collects their ids. deleteSync enables removal of
	 * stored publications not in the list. issueSync is passed down as the switch for removing
	 * stored issues missing from each publication. With an empty list nothing is written, and with
	 * deleteSync every stored publication becomes a removal candidate.
	 */
	private void syncPublicationListWithFlags(final SynchronizationResult result, final SupportSQLiteDatabase db,
											  final ContentValues cache, final List<Publication> publicationList,
											  boolean deleteSync, boolean issueSync) {
		final int pubSize = publicationList.size();

		// Holds the ids of the publications written in this run; syncDeletedPublications spares
		// stored publications whose id is in it.
		final Set<String> uncleanPubSet = new HashSet<>(pubSize);

		for (final Publication publication : publicationList) {
			syncPublication(db, uncleanPubSet, publication, cache, result, issueSync);
		}

		// Runs only after every bundle publication is written, so the id set is complete before
		// stored rows are compared against it.
		if (deleteSync) {
			syncDeletedPublications(db, uncleanPubSet, result);
		}
	}

	/**
	 * Writes one publication and everything beneath it. An override must still add the id to
	 * uncleanPubSet, or the removal pass counts the publication as missing from the bundle.
	 */
	protected void syncPublication(final SupportSQLiteDatabase db, final Set<String> uncleanPubSet,
								   final Publication publication, final ContentValues cache,
								   final SynchronizationResult result, boolean issueSync) {
		final String publicationId = publication.getId();
		uncleanPubSet.add(publicationId);

		publication.writeValues(cache);

		// The publication row is upserted before its children are written.
		upsertRow(db, "publications", cache, "id", publicationId);
		syncIssues(db, publication, cache, result, issueSync);
		syncPublicationSubscriptions(db, publication, cache);
		syncPublicationProperties(db, publication, cache);
		syncTocSettings(db, publication, cache);
	}

	/**
	 * Writes each issue of the publication. When doDeleteSync is set, it then removes stored
	 * issues of this publication that the bundle no longer lists and that acceptsIssue allows,
	 * reporting each one. Stored issues are read after the writes, so freshly written issues are
	 * read back too and are skipped by the id check.
	 */
	private void syncIssues(final SupportSQLiteDatabase db, final Publication publication,
                            final ContentValues cache, final SynchronizationResult result,
                            boolean doDeleteSync) {

        final String publicationId = publication.getId();

        //list of all issues
        final List<Issue> issuesList = publication.getThumbnails();

        //ids of the issues contained in the publication
        final List<String> syncedIssueIds = new ArrayList<>();

        for (final Issue issue : issuesList) {
            syncIssue(db, publication, syncedIssueIds, issue, cache, result);
        }

        // The id list is complete here because syncIssue adds each id before it writes anything.
        if (doDeleteSync) {

            // syncIssueRecords emits a stale issue only after its children and its row are
            // deleted, so each issue is reported after its removal.
            loadIssues(db, publicationId)
                    .filter(issue -> !syncedIssueIds.contains(issue.getIdentifier()))
                    .filter(issue -> acceptsIssue(issue))
                    .flatMap(issue -> syncIssueRecords(db, result, issue))
                    .blockingForEach(result::addDeletedIssue);
        }
    }

    /**
     * Deletes one issue and its dependent rows in a fixed order: thumbnails, content bundles,
     * assets, properties, preview issues with their children, then the issue row. concat
     * subscribes each deferred delete only after the previous one completes. The row counts are
     * summed and discarded. Five of the sources always emit one count, so the reduce always yields
     * a value and the issue is always emitted. For example, 12 thumbnails, 2 bundles, 3 assets, no
     * properties, no preview and 1 issue row sum to 18.
     */
    private Observable<Issue> syncIssueRecords(final SupportSQLiteDatabase db, final SynchronizationResult result, final Issue issue) {
        return Observable.concat(Arrays.asList(
                countThumbnails(db, issue),
                countContentBundlesForIssue(db, issue),
                countAssetsForIssue(db, issue),
                countIssueProperties(db, issue),
                syncPreviewIssue(db, issue, result),
                countIssueRows(db, issue)))
                .reduce((a, b) -> a + b)
                .flatMapObservable(result1 -> Observable.just(issue));
    }

    /**
     * Deletes the issue row itself and emits the number of rows removed.
     */
    private Observable<Integer> countIssueRows(final SupportSQLiteDatabase db, final Issue issue) {
        return deleteRowsAsync(db, "issues", "id = ?", issue.getId());
    }

    /**
     * For each stored preview of the issue, deletes its content bundles, its assets and its
     * preview row, in that order. It then reports the preview as removed, with the issue attached,
     * and emits the summed deletion count. An issue with no stored preview emits nothing.
     */
    private Observable<Integer> syncPreviewIssue(final SupportSQLiteDatabase db, final Issue issue,
												 final SynchronizationResult result) {

		return queryAsObservable(() ->
				db.query(selectWhereSql("preview_issues", "issue_id"), toArgs(issue.getId())), PreviewIssue::new)
				.doOnNext(previewIssue -> {
					// Attaches the parent issue so that the reported preview refers to it.
					previewIssue.setIssue(issue);
				})
				.flatMap(previewIssue ->
						Observable.concat(
								countContentBundlesForPreview(db, previewIssue),
								countAssetsForPreview(db, previewIssue),
								countPreviewRows(db, previewIssue))
								.reduce(0, (a, b) -> a + b)
								.zipWith(
										Single.just(previewIssue),
										Pair::create
								)
								.flatMapObservable(pair -> {
									// Reached only after all three deletes for this preview have
									// completed, since the reduce waits for the concat to finish.
									result.addDeletedIssue(pair.second);
									return Observable.just(pair.first);
								})
				);
	}

	/**
	 * Deletes the preview row, then emits the preview so that the caller can remove its children.
	 */
	private Observable<PreviewIssue> syncPreviewAssets(final SupportSQLiteDatabase db, final PreviewIssue previewIssue) {
		return countPreviewRows(db, previewIssue)
				.flatMap(previewIssuesRows -> Observable.just(previewIssue));
	}

	/**
	 * Deletes the preview row by its identifier and emits the number of rows removed.
	 */
	private Observable<Integer> countPreviewRows(final SupportSQLiteDatabase db, final PreviewIssue previewIssue) {
		return deleteRowsAsync(db, "preview_issues", whereIdSql("id"), previewIssue.getIdentifier());
	}

	private Observable<Integer> countAssetsForIssue(final SupportSQLiteDatabase db, final Issue issue) {
		return deleteRowsAsync(db, "assets", whereIdSql("issue_id"), issue.getIdentifier());
	}

	private Observable<Integer> countAssetsForPreview(final SupportSQLiteDatabase db, final PreviewIssue issue) {
		return deleteRowsAsync(db, "assets", whereIdSql("preview_issue_id"), issue.getIdentifier());
	}

	private Observable<Integer> countContentBundlesForIssue(final SupportSQLiteDatabase db, final Issue issue) {
		return deleteRowsAsync(db, "content_bundles", whereIdSql("issue_id"), issue.getIdentifier());
	}

	private Observable<Integer> countContentBundlesForPreview(final SupportSQLiteDatabase db, final PreviewIssue issue) {
		return deleteRowsAsync(db, "content_bundles", whereIdSql("preview_issue_id"), issue.getIdentifier());
	}

	/**
	 * Writes one issue and replaces its child rows. The id goes into syncedIssueIds first so that
	 * the removal pass in syncIssues skips it, and an override must keep that. After the upsert,
	 * each child table is cleared for this issue and refilled from the bundle, and the preview is
	 * handled last.
	 */
	protected void syncIssue(final SupportSQLiteDatabase db,
                             final Publication publication, final List<String> syncedIssueIds, final Issue issue,
                             final ContentValues cache, final SynchronizationResult result) {

        syncedIssueIds.add(issue.getIdentifier());

        issue.setPublicationId(publication.getId());
        issue.writeValues(cache);

        upsertRow(db, "issues", cache, "id", issue.getIdentifier());

        syncIssueThumbnails(db, issue, cache);
        syncIssueContentBundles(db, issue, cache);
        syncIssueAssets(db, issue, cache);
        syncIssueProperties(db, issue, cache);

        // Preview handling may delete rows and report removed previews, which is why it takes the
        // result.
        syncIssuePreview(db, issue, cache, result);
    }

    /**
     * Brings the stored previews of an issue in line with the bundle. Stored previews whose
     * version differs from the bundle preview are deleted with their content bundles and assets,
     * then reported. The bundle preview is then upserted with its sections and resources. If the
     * bundle issue has no preview, every stored preview of the issue is removed and reported.
     */
    private void syncIssuePreview(final SupportSQLiteDatabase db, final Issue issue, final ContentValues cache,
                                  final SynchronizationResult result) {
        final PreviewIssue bundlePreviewIssue = issue.getPreview();

        // A stored preview of version 2 against bundle version 2 survives the filter and is
        // updated by the upsert when the ids match; against bundle version 5 it is deleted first.
        if (bundlePreviewIssue != null) {

            //the issue of the bundle contains a PreviewIssue
            queryAsObservable(() ->
                            //these PreviewIssue rows share same Issue
                            db.query(selectWhereSql("preview_issues", "issue_id"), toArgs(issue.getId()))
                    , PreviewIssue::new
            ).filter(dbPreviewIssue -> dbPreviewIssue.getVersion() != bundlePreviewIssue.getVersion())
                    .flatMap(dbPreviewIssue -> countPreviewRows(db, dbPreviewIssue)
                            .flatMap(count -> Observable.just(dbPreviewIssue)))
                    .blockingForEach(dbPreviewIssue -> {
                        // The preview row was removed in the flatMap above; these deletes clear
                        // the rows still linked to it.
                        deleteRows(db, "content_bundles", whereIdSql("preview_issue_id"), dbPreviewIssue.getIdentifier());
                        deleteRows(db, "assets", whereIdSql("preview_issue_id"), dbPreviewIssue.getIdentifier());

                        dbPreviewIssue.setIssue(issue);
                        result.addDeletedIssue(dbPreviewIssue);
                    });


            // Preview sections and resources are upserted by id rather than cleared first. Stored
            // ones missing from the bundle are therefore removed only when the preview's version
            // changes.
            bundlePreviewIssue.writeValues(cache);
            upsertRow(db, "preview_issues", cache, "id", bundlePreviewIssue.getIdentifier());

            for (final Section previewIssueSection : bundlePreviewIssue.getSections()) {
                previewIssueSection.setPreviewIssueId(bundlePreviewIssue.getIdentifier());
                previewIssueSection.writeValues(cache);
                upsertRow(db, "content_bundles", cache, "id", previewIssueSection.getIdentifier());
            }

            for (final Resource previewIssueAssetResource : bundlePreviewIssue.getResources()) {
                previewIssueAssetResource.setPreviewIssueId(bundlePreviewIssue.getIdentifier());
                previewIssueAssetResource.writeValues(cache);
                upsertRow(db, "assets", cache, "id", previewIssueAssetResource.getIdentifier());
            }

        } else {
            //we have no PreviewIssue in the Bundle

            //remove the stored PreviewIssue rows of this issue with their assets and content bundles
            queryAsObservable(() ->
                            db.query(selectWhereSql("preview_issues", "issue_id"), toArgs(issue.getId()))
                    , PreviewIssue::new)

                    .flatMap(dbPreviewIssue -> syncPreviewAssets(db, dbPreviewIssue))
                    .blockingForEach(dbPreviewIssue -> {
                        // syncPreviewAssets has already deleted the preview row; these deletes
                        // remove its children before it is reported.
                        deleteRows(db, "content_bundles", whereIdSql("preview_issue_id"), dbPreviewIssue.getIdentifier());
                        deleteRows(db, "assets", whereIdSql("preview_issue_id"), dbPreviewIssue.getIdentifier());

                        dbPreviewIssue.setIssue(issue);

                        result.addDeletedIssue(dbPreviewIssue);
                    });
        }
    }

    /**
     * Replaces the issue's properties: every stored property with this issue id is deleted, then
     * each bundle property is tagged with the id and inserted. An empty property list leaves the
     * issue with none. Assets, content bundles, thumbnails, subscriptions and table-of-contents
     * settings below use the same delete-then-insert pattern.
     */
    private void syncIssueProperties(final SupportSQLiteDatabase db, final Issue issue, final ContentValues cache) {
		final String issueId = issue.getIdentifier();
		deleteRows(db, "properties", whereIdSql("issue_id"), issueId);
		for (final Property2 property : issue.getProperties()) {
			property.setIssueId(issueId);
			property.writeValues(cache);
			insertRow(db, "properties", cache);
		}
	}

	private void syncIssueAssets(final SupportSQLiteDatabase db, final Issue issue, final ContentValues cache) {
		final String issueId = issue.getIdentifier();
		deleteRows(db, "assets", whereIdSql("issue_id"), issueId);
		for (final Resource resource : issue.getResources()) {
			resource.setIssueId(issueId);
			resource.writeValues(cache);
			insertRow(db, "assets", cache);
		}
	}

	private void syncIssueContentBundles(final SupportSQLiteDatabase db, final Issue issue, final ContentValues cache) {
		final String issueId = issue.getIdentifier();
		deleteRows(db, "content_bundles", whereIdSql("issue_id"), issueId);
		for (final Section section : issue.getSections()) {
			section.setIssueId(issueId);
			section.writeValues(cache);
			insertRow(db, "content_bundles", cache);
		}
	}

	/**
	 * The thumbnail rows are built from the issue's pages.
	 */
	private void syncIssueThumbnails(final SupportSQLiteDatabase db, final Issue issue, final ContentValues cache) {
		final String issueId = issue.getIdentifier();
		deleteRows(db, "thumbnails", whereIdSql("issue_id"), issueId);
		for (final Thumbnail thumbnail : issue.getPages()) {
			thumbnail.setIssueId(issueId);
			thumbnail.writeValues(cache);
			insertRow(db, "thumbnails", cache);
		}
	}

	/**
	 * Replaces the publication's subscription rows. Each subscription is inserted before its
	 * properties are replaced.
	 */
	private void syncPublicationSubscriptions(final SupportSQLiteDatabase db,
											  final Publication publication, final ContentValues cache) {
		final String publicationId = publication.getId();
		deleteRows(db, "subscriptions", whereIdSql("publication_id"), publicationId);
		for (final Subscription subscription : publication.getSubscriptions()) {
			subscription.setPublicationId(publicationId);
			subscription.writeValues(cache);
			insertRow(db, "subscriptions", cache);
			// Properties are keyed by the subscription id, so they are replaced once for each
			// subscription, right after its row is written.
			syncSubscriptionProperties(db, subscription, cache);
		}
	}

	private void syncSubscriptionProperties(final SupportSQLiteDatabase db,
											final Subscription subscription, final ContentValues cache) {
		final String subscriptionId = subscription.getId();
		deleteRows(db, "properties", whereIdSql("subscription_id"), subscriptionId);
		for (final Property2 property : subscription.getProperties()) {
			property.setSubscriptionId(subscriptionId);
			property.writeValues(cache);
			insertRow(db, "properties", cache);
		}
	}

	/**
	 * These rows are keyed by publication id and share the properties table with issue,
	 * subscription and category properties.
	 */
	private void syncPublicationProperties(final SupportSQLiteDatabase db, final Publication publication, final ContentValues cache) {
		final String publicationId = publication.getId();
		deleteRows(db, "properties", whereIdSql("publication_id"), publicationId);
		for (final Property2 property : publication.getProperties()) {
			property.setPublicationId(publicationId);
			property.writeValues(cache);
			insertRow(db, "properties", cache);
		}
	}

	/**
	 * Replaces the single table-of-contents row of the publication. getToc must not return null
	 * here, or setting the publication id throws a NullPointerException.
	 */
	private void syncTocSettings(final SupportSQLiteDatabase db, final Publication publication, final ContentValues cache) {
		final String publicationId = publication.getId();
		deleteRows(db, "toc_settings", whereIdSql("publication_id"), publicationId);
		final TableOfContents tableOfContents = publication.getToc();
		tableOfContents.setPublicationId(publicationId);
		tableOfContents.writeValues(cache);
		insertRow(db, "toc_settings", cache);
	}

	/**
	 * Rebuilds the whole category table from the bundle. Every stored category row is deleted
	 * first, and categories are then written breadth-first. Each category is inserted, its
	 * subcategories are tagged with its id and queued behind the rest, and its properties are
	 * inserted with its id. Top-level categories keep whatever parent id they already carry. For
	 * roots A and B, where A has the child A1, rows are written in the order A, B, A1.
	 */
	private void syncCategories(final SynchronizationResult result, final SupportSQLiteDatabase db,
								final ContentValues cache, final List<Category> categoryList) {
		// A null where clause deletes every row in the table.
		deleteRows(db, "categories", null);
		//work on a copy, the sub categories are appended while iterating
		List<Category> deepCopy = new ArrayList<>(categoryList);
		while (deepCopy.isEmpty() == false) {
			// Taking from the front makes the walk breadth-first, so a parent is always written
			// before its subcategories.
			final Category category = deepCopy.remove(0);
			category.writeValues(cache);
			insertRow(db, "categories", cache);

			final List<Category> subCategories = category.getSubcategories();
			for (int i = 0, size = subCategories.size(); i < size; i++) {
				final Category subCategory = subCategories.get(i);
				// The parent id is set before the subcategory is dequeued and written, so its row
				// carries the parent's id.
				subCategory.setParentId(category.getIdentifier());
				deepCopy.add(subCategory);
			}
			final List<Property2> categoryProperties = category.getProperties();
			for (int i = 0, size = categoryProperties.size(); i < size; i++) {
				final Property2 property = categoryProperties.get(i);
				property.setCategoryId(category.getIdentifier());
				property.writeValues(cache);
				insertRow(db, "properties", cache);
			}
		}
	}

	/**
	 * Removes stored publications that were not written in this run and that acceptsPublication
	 * allows. The accepted issues of each candidate are deleted and reported first, and its issues
	 * are then reloaded. Only a publication with no issues left is deleted, together with its
	 * subscriptions, their properties, its own properties and its table-of-contents settings. A
	 * publication that still holds issues rejected by acceptsIssue is kept.
	 */
	protected void syncDeletedPublications(final SupportSQLiteDatabase db, final Set<String> syncedPublicationIds,
								 final SynchronizationResult result) {
		//delete the stored publications which are not part of the synchronized list, together with their database entries

		queryAsObservable(() -> db.query(selectAllSql("publications"), null), Publication::new)
				.filter(publication -> !syncedPublicationIds.contains(publication.getId()))
				.filter(publication -> acceptsPublication(publication))
				.flatMap(publication -> syncPublicationIssues(db, result, publication))
				.filter(pair -> pair.first.isEmpty())
				.map(pair -> pair.second)
				.flatMap(publication -> syncPublicationRecords(db, publication))
				.blockingForEach(
						publicationBaseIssuePair -> {
							// Each item reaching this point is a publication whose rows are
							// already deleted.
							logger.debug("Deleted publication {}", publicationBaseIssuePair);
						}
				);
	}

	/**
	 * Deletes a publication's records in order: the properties and then the row of each
	 * subscription, the publication's properties, the publication row, and last its
	 * table-of-contents settings. The three single deletes always emit a count, so the reduce
	 * yields a value even when there are no subscriptions, and the publication is emitted.
	 */
	private Observable<Publication> syncPublicationRecords(final SupportSQLiteDatabase db, final Publication publication) {
		final String publicationId = publication.getId();
		return Observable.concat(
				loadSubscriptions(db, publicationId)
						.flatMap(subscription -> countSubscriptionProperties(db, subscription))
						.flatMap(subscription -> syncSubscription(db, subscription)),
				deleteRowsAsync(db, "properties", whereIdSql("publication_id"), publicationId),
				deleteRowsAsync(db, "publications", whereIdSql("id"), publicationId),
				deleteRowsAsync(db, "toc_settings", whereIdSql("publication_id"), publicationId))
				.reduce((a, b) -> a + b)
				.flatMapObservable(result -> Observable.just(publication));
	}

	/**
	 * Deletes the subscription row once its properties have been removed.
	 */
	private Observable<Integer> syncSubscription(final SupportSQLiteDatabase db, final Subscription subscription) {
		return countSubscriptionRows(db, subscription);
	}

	/**
	 * Deletes the subscription's properties, then passes the subscription on so that its row can
	 * be deleted next.
	 */
	private Observable<Subscription> countSubscriptionProperties(final SupportSQLiteDatabase db, final Subscription subscription) {
		return deleteRowsAsync(db, "properties", whereIdSql("subscription_id"), subscription.getId())
				.flatMap(count -> Observable.just(subscription));
	}

	/**
	 * Deletes every stored issue of the publication that acceptsIssue allows, reporting each one,
	 * then reads the publication's issues again. toList waits for all deletions, so the second
	 * read sees only the issues that remain. Emits one pair of those remaining issues and the
	 * publication.
	 */
	private Observable<Pair<List<Issue>, Publication>> syncPublicationIssues(final SupportSQLiteDatabase db,
													  final SynchronizationResult result,
													  final Publication publication) {
		final String publicationId = publication.getId();
		return loadIssues(db, publicationId)
				.doOnNext(issue -> issue.setPublication(publication))
				.filter(issue -> acceptsIssue(issue))
				.flatMap(issue -> syncIssueContents(db, result, issue))
				.doOnNext(result::addDeletedIssue)
				.toList()
				.flatMap(deletedIssues -> loadIssues(db, publicationId).toList())
				.zipWith(
						Single.just(publication),
						Pair::create)
				.toObservable();
	}

	/**
	 * Runs the same deletion sequence as syncIssueRecords and converts the reduced value back into
	 * an Observable; the issue is emitted once its rows are gone.
	 */
	private Observable<Issue> syncIssueContents(final SupportSQLiteDatabase db, final SynchronizationResult result, final Issue issue) {
		return Observable.concat(Arrays.asList(
				countThumbnails(db, issue),
				countContentBundlesForIssue(db, issue),
				countAssetsForIssue(db, issue),
				countIssueProperties(db, issue),
				syncPreviewIssue(db, issue, result),
				countIssueRows(db, issue)))
				.reduce((a, b) -> a + b).toObservable()
				.flatMap(result1 -> Observable.just(issue));
	}

	/**
	 * Decides which stored publications the removal pass may delete when they are missing from the
	 * bundle; rejected ones are left untouched.
	 */
	protected abstract boolean acceptsPublication(Publication publication);

	/**
	 * Decides which stored issues the removal passes may delete; both syncIssues and
	 * syncPublicationIssues consult it.
	 */
	protected abstract boolean acceptsIssue(Issue issue);

	private Observable<Integer> countSubscriptionRows(final SupportSQLiteDatabase db, final Subscription subscription) {
		return deleteRowsAsync(db, "subscriptions", whereIdSql("id"), subscription.getId());
	}

	private Observable<Subscription> loadSubscriptions(final SupportSQLiteDatabase db, final String publicationId) {
		return queryAsObservable(
				() -> db.query(selectWhereSql("subscriptions", "publication_id"), toArgs(publicationId)),
				Subscription::new);
	}

	/**
	 * Reads the stored issues afresh on each subscription, which the second read in
	 * syncPublicationIssues relies on.
	 */
	private Observable<Issue> loadIssues(final SupportSQLiteDatabase db, final String publicationId) {
		return queryAsObservable(
				() -> db.query(selectWhereSql("issues", "publication_id"), toArgs(publicationId)),
				Issue::new);
	}

	private Observable<Integer> countIssueProperties(final SupportSQLiteDatabase db, final Issue issue) {
		return deleteRowsAsync(db, "properties", whereIdSql("issue_id"), issue.getId());
	}

	private Observable<Integer> countThumbnails(final SupportSQLiteDatabase db, final Issue issue) {
		return deleteRowsAsync(db, "thumbnails", whereIdSql("issue_id"), issue.getId());
	}

	private static String selectAllSql(final String table) {
		return String.format("SELECT * FROM %s", table);
	}

	/**
	 * Table and column names are formatted straight into the SQL, while values are bound through
	 * the ? placeholder; every call here passes literal names.
	 */
	private static String selectWhereSql(final String table, final String column) {
		return String.format("SELECT * FROM %s WHERE %s = ?", table, column);
	}

	/**
	 * For example, whereIdSql("issue_id") yields "issue_id = ?".
	 */
	private static String whereIdSql(final String column) {
		return String.format("%s = ?", column);
	}

	// reads all rows of the cursor when subscribed and emits each row mapped by the given function
	private static <T> Observable<T> queryAsObservable(final Callable<Cursor> resultCursor,
                                                       final Function<ContentValues, T> pBaseEntity) {
		return Observable.defer(() ->
				Observable.fromCallable(
                        () -> {
                    // The whole cursor is read into a list and closed by try-with-resources before
                    // any row is emitted. Downstream deletes on the same table therefore run only
                    // after the cursor is closed.
                    try (final Cursor cursor = resultCursor.call()) {
                        final List<T> objects = new ArrayList<>(cursor.getCount());
                        // The same instance is refilled for every row, so the mapping function has
                        // to take what it needs from cv during the call.
                        final ContentValues cv = new ContentValues(cursor.getColumnCount());
                        while (cursor.moveToNext()) {
                            DatabaseUtils.cursorRowToContentValues(cursor, cv);
                            objects.add(pBaseEntity.apply(cv));
                        }
                        return objects;
                    }
                })
				.flatMap(Observable::fromIterable)
		);
	}

	// deletes the matching rows when subscribed and emits the number of deleted rows
	private static Observable<Integer> deleteRowsAsync(final SupportSQLiteDatabase db, final String table, final String whereClause, final String... whereArgs) {
		// Each subscription runs the delete once and emits exactly one count, which is zero when
		// nothing matched.
		return Observable.defer(() ->
				Observable.fromCallable(() ->
                        deleteRows(db, table, whereClause, whereArgs)
                )
		);
	}

	/**
	 * Returns the number of rows removed.
	 */
	private static int deleteRows(final SupportSQLiteDatabase db, final String table, final String whereClause, final String... whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Uses the abort conflict policy; no caller here uses the returned row id.
	 */
	private static long insertRow(final SupportSQLiteDatabase db, final String table, final ContentValues values) {
		return db.insert(table, SQLiteDatabase.CONFLICT_ABORT, values);
	}

	/**
	 * cache must already hold this row's values, written by writeValues just before the call. For
	 * example, if a publication with id "p1" is already stored, the ignored insert returns -1 and
	 * the update rewrites that row.
	 */
	private static void upsertRow(final SupportSQLiteDatabase db, final String table, final ContentValues cache, final String idColumn, final String id) {
		// insert the row, or update the existing row with the same id if the insert was ignored
		if (db.insert(table, SQLiteDatabase.CONFLICT_IGNORE, cache) == -1) {
			db.update(table, SQLiteDatabase.CONFLICT_ABORT, cache, whereIdSql(idColumn), toArgs(id));
		}
	}

	/**
	 * Returns the varargs array itself, which packs single values into the String[] that query and
	 * update take.
	 */
	private static String[] toArgs(final String... args) {
		return args;
	}

}
