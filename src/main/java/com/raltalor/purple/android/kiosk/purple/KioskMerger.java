package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;

import mu.KLogger;
import mu.KotlinLogging;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0016\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0003\"\u000e\u0010\0\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"logger", "Lmu/KLogger;", "mergeKiosk", "Lcom/raltalor/purple/android/kiosk/purple/model/database/Kiosk;", "previousKiosk", "partialKiosk", "app-purple_release"})
public final class KioskMerger {
    private static final KLogger logger = KotlinLogging.INSTANCE.logger(LoggerInitializer.INSTANCE);

    public static final Bundle2 mergeKiosk(Bundle2 previousKiosk, Bundle2 partialKiosk) {
        Intrinsics.checkParameterIsNotNull(previousKiosk, "previousKiosk");
        Intrinsics.checkParameterIsNotNull(partialKiosk, "partialKiosk");
        Bundle2 kiosk = new Bundle2();
        List<Publication> publications = new ArrayList<>();
        List<Publication> previousPublications = previousKiosk.getSections();
        Intrinsics.checkExpressionValueIsNotNull(previousPublications, "previousKiosk.publications");
        Iterable previousPublicationList = (Iterable) previousPublications;
        Map publicationsById = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(previousPublicationList, 10)), 16));
        for (Object next : previousPublicationList) {
            Publication previous = (Publication) next;
            Intrinsics.checkExpressionValueIsNotNull(previous, "it");
            publicationsById.put(previous.getId(), next);
        }
        for (Publication publication : partialKiosk.getSections()) {
            Intrinsics.checkExpressionValueIsNotNull(publication, "publication");
            List<Issue> issues = publication.getThumbnails();
            Intrinsics.checkExpressionValueIsNotNull(issues, "publication.issues");
            HashSet issueIds = SequencesKt.toHashSet(SequencesKt.map(CollectionsKt.asSequence((Iterable) issues), IssueIdSelector.INSTANCE));
            publications.add(publication);
            Object previousPublication = publicationsById.get(publication.getId());
            if (previousPublication != null) {
                // Carry over issues of the previous kiosk that the partial kiosk does not contain
                for (Issue previousIssue : ((Publication) previousPublication).getThumbnails()) {
                    Intrinsics.checkExpressionValueIsNotNull(previousIssue, "oldIssue");
                    if (!issueIds.contains(previousIssue.getId())) {
                        publication.getThumbnails().add(previousIssue);
                    }
                }
            }
        }
        kiosk.setSections(publications);
        kiosk.setPromo(partialKiosk.getPromo());
        kiosk.setLinks(partialKiosk.getLinks());
        return kiosk;
    }
}
