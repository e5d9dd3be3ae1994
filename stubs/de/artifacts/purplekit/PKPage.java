// Stand-in for the maker's de.artifacts.purplekit library (not available): one page of an issue (bean "PKPage" of pages*.xml),
// filled by PKBeanFactory from the bean's properties (URLs of type url, numbers integer, flags boolean).
package de.artifacts.purplekit;

import android.net.Uri;

public class PKPage extends PKObject {

    private String alias;
    private Uri url;
    private Integer pageIndex;
    private Integer pageNumber;
    private String pageLabel;
    private String title;
    private String shortTitle;
    private String uti;
    private Uri thumbnailURL;
    private String contentsFitStrategy;
    private boolean placeholder;
    private boolean excludeFromPaging;
    private boolean showPurchaseSuggestion;
    private boolean sharingEnabled;
    private Uri sharingURL;
    private String sharingText;
    private String customData;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Uri getURL() {
        return url;
    }

    public void setURL(Uri url) {
        this.url = url;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getUTI() {
        return uti;
    }

    public void setUTI(String uti) {
        this.uti = uti;
    }

    public Uri getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(Uri thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getContentsFitStrategy() {
        return contentsFitStrategy;
    }

    public void setContentsFitStrategy(String contentsFitStrategy) {
        this.contentsFitStrategy = contentsFitStrategy;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isExcludeFromPaging() {
        return excludeFromPaging;
    }

    public void setExcludeFromPaging(boolean excludeFromPaging) {
        this.excludeFromPaging = excludeFromPaging;
    }

    public boolean isShowPurchaseSuggestion() {
        return showPurchaseSuggestion;
    }

    public void setShowPurchaseSuggestion(boolean showPurchaseSuggestion) {
        this.showPurchaseSuggestion = showPurchaseSuggestion;
    }

    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    public void setSharingEnabled(boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    public Uri getSharingURL() {
        return sharingURL;
    }

    public void setSharingURL(Uri sharingURL) {
        this.sharingURL = sharingURL;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
