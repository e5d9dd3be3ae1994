package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.commons.deeplink.SchemeNormalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0016\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\u001a\u000e\u0010\0\u001a\u0004\u0018\u00010\u0001*\u00020\u0002H\u0002\u001a\u0012\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004*\u00020\u0001H\u0002\u00a8\u0006\u0006", d2 = {"appMenuNavigationOrNull", "Lcom/raltalor/purple/android/commons/bundle/Navigation;", "Lcom/raltalor/purple/android/app/purple/menu/AppMenuDto;", "convertToMenuEntries", "", "Lcom/raltalor/purple/android/app/menu/AppMenuEntry;", "app-purple_release"})
public final class MenuNavigationKt {

    private static final List<AppMenuEntry> convertToMenuEntries(Navigation navigation) {
        List navigationNodes = navigation.getNavigationNodes();
        Intrinsics.checkNotNullExpressionValue(navigationNodes, "navigationNodes");
        Iterable<NavigationNode> nodes = (Iterable) navigationNodes;
        Collection entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(nodes, 10));
        for (NavigationNode node : nodes) {
            AppMenuEntry it = new AppMenuEntry();
            Intrinsics.checkNotNullExpressionValue(node, "navigationNode");
            it.setTitle(ContentBundleLoader.selectLocalized(node.getTitles()));
            it.setActiveIconUrl(node.getActiveIconUrl());
            it.setIconUrl(node.getIconUrl());
            it.setTargetUrl(DeepLinkMapper.resolve(SchemeNormalizer.normalize(node.getTargetUrl())));
            it.setAccess(node.getAccess());
            entries.add(it);
        }
        return CollectionsKt.toList((Iterable) ((List) entries));
    }

    private static final Navigation appMenuNavigationOrNull(AppMenuDto dto) {
        Object obj;
        List navigation = dto.getNavigation();
        Intrinsics.checkNotNullExpressionValue(navigation, "navigation");
        Iterable navigations = (Iterable) navigation;
        Iterator iterator = navigations.iterator();
        Navigation it;
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
            it = (Navigation)obj;
            Intrinsics.checkNotNullExpressionValue(it, "it");
        } while (!Intrinsics.areEqual((Object) "app_menu", (Object) it.getType()));
        return (Navigation)obj;
    }

    public static final Navigation getAppMenuNavigation(AppMenuDto dto) {
        return MenuNavigationKt.appMenuNavigationOrNull(dto);
    }

    public static final List toMenuEntries(Navigation navigation) {
        return MenuNavigationKt.convertToMenuEntries(navigation);
    }
}
