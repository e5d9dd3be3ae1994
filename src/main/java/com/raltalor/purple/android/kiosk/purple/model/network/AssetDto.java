/*
 * An asset part of an issue: the shared download fields plus its own id.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

/** An asset element of kiosk.xml. */
public class AssetDto extends IssueContentDto {

    private String assetId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(final String assetId) {
        this.assetId = assetId;
    }
}
