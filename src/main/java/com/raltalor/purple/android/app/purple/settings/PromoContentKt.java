/*
 * Tells whether a content package is the kiosk's promo content by comparing its id with the id
 * built from "Kiosk" and "promoContent"; areEqual also handles null ids.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import kotlin.jvm.internal.Intrinsics;

public final class PromoContentKt
{
  public static final boolean isPromoContent(ContentPackage contentPackage)
  {
    Object contentId = contentPackage.getId();
    Object promoContentId = ContentIdUtil.createContentId("Kiosk", "promoContent");
    return Intrinsics.areEqual(contentId, promoContentId);
  }
}
