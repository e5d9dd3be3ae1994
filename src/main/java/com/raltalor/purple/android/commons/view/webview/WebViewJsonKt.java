/*
 * Translates issue and content-bundle models into the state strings and JSON used by a web view's
 * JavaScript API. toJsApiState maps an issue's install and download states to a state name.
 * convertContentToJson and convertNavigationNodeToJson each build one flat object, and the two
 * array builders apply them to every page in the bundle index or every node of the
 * table-of-contents navigation. URLs go through stripScheme before output, and a shared Gson that
 * writes null fields is exposed for other serialisation.
 */
package com.raltalor.purple.android.commons.view.webview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.bundle.SharingProperties;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewJsonKt {

  /**
   * Converts the {@link IssueState} of a {@link BaseIssue} into the state string of the JavaScript
   * API, using the purchase information provided by a {@link KioskService}.
   *
   * @param progressiveLoadingEnabled true if progressive loading is enabled in general and false
   *     otherwise.
   */
  public static final String toJsApiState(
      IssueState $this$toJsApiState,
      BaseIssue issue,
      KioskService purchasesManager,
      boolean progressiveLoadingEnabled) {
    // Checked before ownership, so an issue marked coming soon with no sections reports
    // COMING_SOON even when it is owned; past that, an unowned issue reports PURCHASABLE whatever
    // is installed.
    if (isComingSoonWithoutContentBundles(issue)) {
      return "COMING_SOON";
    }
    if (!purchasesManager.isOwned(issue)) {
      return "PURCHASABLE";
    }
    // For owned issues the install state picks the branch; in partial or incomplete installs, the
    // download state and the progressive-loading flag refine it.
    switch ($this$toJsApiState.getInstallState()) {
      case COMPLETELY_INSTALLED:
        return "INSTALLED";
      case PARTIALLY_INSTALLED:
        // Example: PARTIALLY_INSTALLED with FAILED gives PARTIALLY_INSTALLED_PAUSED here, but
        // AVAILABLE in the switch below when the flag is false.
        if (progressiveLoadingEnabled) {
          switch ($this$toJsApiState.getDownloadState()) {
            // PAUSING is grouped with the active states until the download state reaches PAUSED.
            case PAUSING:
            case IDLE:
            case QUEUED:
            case DOWNLOADING:
              return "PARTIALLY_INSTALLED_DOWNLOADING";
            case PAUSED:
              return "PARTIALLY_INSTALLED_PAUSED";
            case FAILED:
              return "PARTIALLY_INSTALLED_PAUSED";
            default:
              // Reached only for a download state not listed in the cases above.
              throw new NoWhenBranchMatchedException();
          }
        }
        switch ($this$toJsApiState.getDownloadState()) {
          case PAUSING:
          case IDLE:
          case QUEUED:
          case DOWNLOADING:
            return "DOWNLOADING";
          case PAUSED:
            return "DOWNLOAD_PAUSED";
          case FAILED:
            return "AVAILABLE";
          default:
            throw new NoWhenBranchMatchedException();
        }
      case INCOMPLETE:
        // Example: INCOMPLETE with PAUSED gives INDEXING here, but DOWNLOAD_PAUSED in the switch
        // below when the flag is false; FAILED gives AVAILABLE either way.
        if (progressiveLoadingEnabled) {
          switch ($this$toJsApiState.getDownloadState()) {
            case PAUSING:
            case IDLE:
            case QUEUED:
            case DOWNLOADING:
              return "INDEXING";
            case PAUSED:
              return "INDEXING";
            case FAILED:
              return "AVAILABLE";
            default:
              throw new NoWhenBranchMatchedException();
          }
        }
        switch ($this$toJsApiState.getDownloadState()) {
          case PAUSING:
          case IDLE:
          case QUEUED:
          case DOWNLOADING:
            return "DOWNLOADING";
          case PAUSED:
            return "DOWNLOAD_PAUSED";
          case FAILED:
            // FAILED leaves the switch and reaches the AVAILABLE return after it.
            break;
          default:
            throw new NoWhenBranchMatchedException();
        }
        return "AVAILABLE";
      case NOT_INSTALLED:
      case TEMPORARILY_UNAVAILABLE:
        return "AVAILABLE";
      // With progressive loading off this reports DOWNLOADING, so the page sees no separate
      // indexing state.
      case INDEXING:
        {
          if (progressiveLoadingEnabled) {
            return "INDEXING";
          }
          return "DOWNLOADING";
        }
      default:
        throw new NoWhenBranchMatchedException();
    }
  }

  /**
   * Both conditions are required; a coming-soon issue that already lists sections is judged by
   * ownership and install state instead.
   */
  private static final boolean isComingSoonWithoutContentBundles(BaseIssue $this$isComingSoonWithoutContentBundles) {
    return $this$isComingSoonWithoutContentBundles.isComingSoon() && $this$isComingSoonWithoutContentBundles.getSections().isEmpty();
  }

  public static final JSONObject convertContentToJson(Content $this$convertContentToJson) {
    JSONObject result = new JSONObject();
    // Every put is inside one try block, and any JSONException is turned into an
    // IllegalStateException without the original exception attached as cause.
    try {
      JsonObjectUtil.putString(result, "id", $this$convertContentToJson.getId());
      result.put("pageIndex", $this$convertContentToJson.getPageIndex());
      result.put("pageNumber", $this$convertContentToJson.getPageNumber());
      JsonObjectUtil.putString(result, "pageLabel", $this$convertContentToJson.getPageLabel());
      JsonObjectUtil.putString(result, "title", ContentBundleLoader.selectLocalized($this$convertContentToJson.getTitles()));
      // shortTitle is filled from the localized sections, not from a short-title field.
      JsonObjectUtil.putString(result, "shortTitle", ContentBundleLoader.selectLocalized($this$convertContentToJson.getSections()));
      JsonObjectUtil.putString(result, "alias", $this$convertContentToJson.getAlias());
      // The preview flag is exposed under the key showPurchaseSuggestion.
      result.put("showPurchaseSuggestion", $this$convertContentToJson.isPreviewContent());
      result.put("placeholder", $this$convertContentToJson.isPlaceholder());
      String targetUrl = $this$convertContentToJson.getTargetUrl();
      // The scheme is stripped before output; a null URL is passed on as null.
      JsonObjectUtil.putString(result, "targetURL", targetUrl != null ? stripScheme(targetUrl) : null);
      result.put("excludeFromPaging", $this$convertContentToJson.isExcludeFromPaging());
      String str = "thumbnailURL";
      String thumbnailUrl = $this$convertContentToJson.getThumbnailUrl();
      JsonObjectUtil.putString(result, str, thumbnailUrl != null ? stripScheme(thumbnailUrl) : null);
      SharingProperties sharing = $this$convertContentToJson.getSharing();
      // sharingEnabled is written in both branches, and without sharing properties null is passed
      // for sharingText and sharingURL.
      if (sharing != null) {
        result.put("sharingEnabled", true);
        JsonObjectUtil.putString(result, "sharingText", sharing.getText());
        JsonObjectUtil.putString(result, "sharingURL", sharing.getExternalUrl());
      } else {
        result.put("sharingEnabled", false);
        JsonObjectUtil.putString(result, "sharingText", null);
        JsonObjectUtil.putString(result, "sharingURL", null);
      }
      // Custom data is wrapped in a new JSONObject; when there is none, null is passed.
      JsonObjectUtil.putJsonObject(result, "customData", $this$convertContentToJson.getCustomData() != null ? new JSONObject($this$convertContentToJson.getCustomData()) : null);
      return result;
    } catch (JSONException e) {
      throw new IllegalStateException("Could not convert Content to JSON");
    }
  }

  /**
   * Unlike the content conversion there is no try block here; the icon URL goes under
   * thumbnailURL, the same key that page objects use.
   */
  public static final JSONObject convertNavigationNodeToJson(NavigationNode $this$toJsonObject) {
    JSONObject result = new JSONObject();
    JsonObjectUtil.putString(result, "pageId", $this$toJsonObject.getPageId());
    JsonObjectUtil.putString(result, "pageAlias", $this$toJsonObject.getPageAlias());
    JsonObjectUtil.putString(result, "title", ContentBundleLoader.selectLocalized($this$toJsonObject.getTitles()));
    JsonObjectUtil.putString(result, "section", ContentBundleLoader.selectLocalized($this$toJsonObject.getSections()));
    JsonObjectUtil.putString(result, "shortTitle", $this$toJsonObject.getShortTitle());
    JsonObjectUtil.putString(result, "teaser", ContentBundleLoader.selectLocalized($this$toJsonObject.getDescriptions()));
    String str = "thumbnailURL";
    String iconUrl = $this$toJsonObject.getIconUrl();
    JsonObjectUtil.putString(result, str, iconUrl != null ? stripScheme(iconUrl) : null);
    return result;
  }

  private static final String stripScheme(String url) {
    return UriUtils.stripScheme(url);
  }

  /**
   * Builds one object per content, in index order; a conversion failure throws
   * IllegalStateException, so no partial array is returned.
   */
  public static final JSONArray getPagesJsonArray(ContentBundle $this$getPagesJsonArray) {
    Index index = $this$getPagesJsonArray.getIndex();
    List<Content> contents = index.getContents();

    JSONArray jsonArray = new JSONArray();
    for (Content it : contents) {
      jsonArray.put(convertContentToJson(it));
    }
    return jsonArray;
  }

  public static final JSONArray getTocJsonArray(ContentBundle $this$getTocJsonArray) {
    Navigation navigation = ContentBundleLoader.findTocNavigation($this$getTocJsonArray);
    // Without a table-of-contents navigation the result is an empty array, not null.
    if (navigation == null) {
      return new JSONArray();
    }
    List<NavigationNode> navigationNodes = navigation.getNavigationNodes();

    JSONArray jsonArray = new JSONArray();
    // The node list is converted flat, in the order returned.
    for (NavigationNode it : navigationNodes) {
      jsonArray.put(convertNavigationNodeToJson(it));
    }
    return jsonArray;
  }

  /**
   * serializeNulls writes null-valued fields as explicit null entries instead of leaving them out.
   */
  private static final Gson gson = new GsonBuilder().serializeNulls().create();

  public static final Gson getGson() {
    return gson;
  }
}
