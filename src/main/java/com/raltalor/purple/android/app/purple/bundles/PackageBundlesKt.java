/*
 * Helpers that turn catalog issues into content-manager records and answer questions about them.
 * getPackageBundles maps an issue's sections and then its resources through toPackageBundle. That
 * method takes the file name from the URL's last path segment and stamps each bundle with the
 * issue's content id and version. toContentPackage builds the package record, and
 * purchaseOptionsAvailable checks kiosk settings, then the product id, then subscriptions.
 */
package com.raltalor.purple.android.app.purple.bundles;

import android.net.Uri;

import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Asset;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Resource;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Section;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class PackageBundlesKt {
    /**
     * The overload is picked by the argument's declared type at compile time: a BaseIssue goes to
     * isChannel, and an Issue goes to isChannelItem.
     */
    public static final boolean isChannelIssue(BaseIssue baseIssue) {
        return IssueUtils.isChannel(baseIssue);
    }

    public static final boolean isChannelIssue(Issue issue) {
        return IssueUtils.isChannelItem(issue);
    }

    /**
     * Returns true at the first test that passes. For example, entitlements enabled but hidden,
     * with coupons and print subscriptions off, fails the kiosk test and falls through to the
     * product id.
     */
    public static final boolean purchaseOptionsAvailable(Issue issue, KioskConfiguration kioskConfigurationManager) {
        if ((kioskConfigurationManager.isKioskEntitlementEnabled() && !kioskConfigurationManager.isKioskSubscriptionsEntitlementHidden())
                || kioskConfigurationManager.isKioskCouponsEnabled()
                || kioskConfigurationManager.isPrintSubscriptionEnabled()) {
            return true;
        }
        String productId = issue.getProductId();
        if (productId != null && !StringsKt.isBlank(productId)) {
            return true;
        }
        Publication publication = issue.getPublication();
        List<Subscription> subscriptions = publication.getSubscriptions();
        // any subscription of the publication that covers this issue
        for (Subscription subscription : subscriptions) {
            // With no subscriptions the loop never runs and the result is false, even when this
            // issue is the publication's current one.
            if (Intrinsics.areEqual(issue.getPublication().getCurrentIssueId(), issue.getId()) || subscription.isUnlocksAllContentDuringPeriod()) {
                return true;
            }
        }
        return false;
    }

    public static final ContentPackage toContentPackage(BaseIssue baseIssue, String storageId) {
        Object companion = ContentPackage.Companion;
        String contentId = baseIssue.getContentId();
        int version = baseIssue.getVersion();
        String displayName = baseIssue.getDisplayName();
        // New packages start in the UNKNOWN install state; storageId is passed through as given.
        PackageInstallState packageInstallState = PackageInstallState.UNKNOWN;
        return new ContentPackage(contentId, version, displayName, storageId, packageInstallState);
    }

    public static final List<PackageBundle> getPackageBundles(final BaseIssue baseIssue) {
        List<Section> contentBundles = baseIssue.getSections();
        // content bundles in catalog order (the catalog gives them no priority)
        List<PackageBundle> listOfContentBundles = SequencesKt.toList(SequencesKt.map(CollectionsKt.asSequence(contentBundles),
                new Function1<Section, PackageBundle>() {
            @Override
            public PackageBundle invoke(Section contentBundle) {
                return toPackageBundle(contentBundle, baseIssue);
            }
        }));
        List<Resource> assets = baseIssue.getResources();
        // The initial capacity is the resource count. Resource bundles keep their order and come
        // after all section bundles in the returned list.
        List<PackageBundle> listOfAssetBundles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(assets, 10));
        for (Resource asset : assets) {
            listOfAssetBundles.add(toPackageBundle(asset, baseIssue));
        }
        return CollectionsKt.plus(listOfContentBundles, listOfAssetBundles);
    }

    public static final PackageBundle toPackageBundle(Asset issueContent, BaseIssue issue) {
        String id = issueContent.getIdentifier();
        String url = issueContent.getUrl();
        // For example, a URL whose path is /issues/5/pages.zip gives the file name pages.zip.
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();
        // A URL with no path segment has a null last segment, and throwNpe then throws a
        // NullPointerException instead of building a bundle.
        if (lastPathSegment == null) {
            Intrinsics.throwNpe();
        }
        long size = issueContent.getContentLength();
        String contentId = issue.getContentId();
        int version = issue.getVersion();
        // Each bundle carries its issue's content id and version, so the same asset in two issue
        // versions yields bundles with different versions.
        return new PackageBundle(id, lastPathSegment, size, contentId, version);
    }
}
