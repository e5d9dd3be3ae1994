package com.raltalor.purple.android.kiosk.purple.model.network;

/** The promoContent element of kiosk.xml. */
public class PromoContentDto extends BaseIssueDto {
}
