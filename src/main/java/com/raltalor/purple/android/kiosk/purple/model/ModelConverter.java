package com.raltalor.purple.android.kiosk.purple.model;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Asset;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseCatalog;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Resource;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Section;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.catalog.TableOfContents;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueContentDto;
import com.raltalor.purple.android.kiosk.purple.model.network.AssetDto;
import com.raltalor.purple.android.kiosk.purple.model.network.BaseIssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.DisplayDataDto;
import com.raltalor.purple.android.kiosk.purple.model.network.CategoryDto;
import com.raltalor.purple.android.kiosk.purple.model.network.ContentBundleDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PromoContentDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PublicationDto;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PreviewIssueDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PropertyDto;
import com.raltalor.purple.android.kiosk.purple.model.network.ThumbnailDto;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionDto;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchasableItemDto;
import com.raltalor.purple.android.kiosk.purple.model.network.TocSettingsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the parsed network models into catalog models.
 */
public final class ModelConverter {
    /**
     * The class has only static methods, and the private constructor blocks instances.
     */
    private ModelConverter() {
        // Empty constructor
    }

    /**
     * Converts this entity and sub-entities to the corresponding {@link Bundle} of models.
     *
     * @return the kiosk version of {@link Bundle}
     */
    public static Bundle2 convertToc(KioskDto kioskDto) {
        // Null in, null out. The DTO's publication and category lists must be non-null, because
        // the list converters call size() on them without a check.
        if (kioskDto == null) {
            return null;
        }
        final Bundle2 bundle = new Bundle2();
        // A missing promo stays null, since convertCover passes null through.
        bundle.setPromo(convertCover(kioskDto.getPromoContent()));
        bundle.setSections(convertPublications(kioskDto.getPublications()));
        bundle.setLinks(convertTocNodes(kioskDto.getCategories()));
        return bundle;
    }

    /**
     * Converts the given list of {@link IssueDetails} into list of {@link Publication} instances.
     *
     * @param tocEntryDtos parsed list of entities
     * @return list of {@link Publication} instances
     */
    public static List<Publication> convertPublications(List<PublicationDto> tocEntryDtos) {
        // The list itself must not be null. Size and order are kept, and a null element becomes a
        // null entry instead of being skipped.
        final List<Publication> result = new ArrayList<>(tocEntryDtos.size());
        for (int i = 0; i < tocEntryDtos.size(); i++) {
            result.add(convertPublication(tocEntryDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link SubscriptionItem} into list of
     * {@link Subscription} instances.
     *
     * @param subscriptionItemDtos parsed list of entities
     * @return list of {@link Subscription} instances
     */
    public static List<Subscription> convertChapters(List<SubscriptionDto> subscriptionItemDtos) {
        // The rules of convertPublications apply here and to every list converter below except
        // convertTocNodes: the list must be non-null, size and order are kept, and null elements
        // stay null entries.
        final List<Subscription> result = new ArrayList<>(subscriptionItemDtos.size());
        for (int i = 0; i < subscriptionItemDtos.size(); i++) {
            result.add(convertChapter(subscriptionItemDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link IssueDto} into list of {@link Issue} instances.
     *
     * @param issueDtos parsed list of entities
     * @return list of {@link Issue} instances
     */
    public static List<Issue> convertArticles(List<IssueDto> issueDtos) {
        final List<Issue> result = new ArrayList<>(issueDtos.size());
        for (int i = 0; i < issueDtos.size(); i++) {
            result.add(convertArticle(issueDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link ContentBundleDto} into list of {@link Section} instances.
     *
     * @param contentBundleDtos parsed list of entities
     * @return list of {@link Section} instances
     */
    public static List<Section> convertContentItems(List<ContentBundleDto> contentBundleDtos) {
        final List<Section> result = new ArrayList<>(contentBundleDtos.size());
        for (int i = 0; i < contentBundleDtos.size(); i++) {
            result.add(convertContentItem(contentBundleDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link AssetDto} into list of {@link Resource} instances.
     *
     * @param assetDtos parsed list of entities
     * @return list of {@link Resource} instances
     */
    public static List<Resource> convertMetadataList(List<AssetDto> assetDtos) {
        final List<Resource> result = new ArrayList<>(assetDtos.size());
        for (int i = 0; i < assetDtos.size(); i++) {
            result.add(convertMetadata(assetDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link StringPair} into list of {@link Thumbnail} instances.
     *
     * @param issueRefDtos parsed list of entities
     * @return list of {@link Thumbnail} instances
     */
    public static List<Thumbnail> convertIssueRefs(List<ThumbnailDto> issueRefDtos) {
        final List<Thumbnail> result = new ArrayList<>(issueRefDtos.size());
        for (int i = 0; i < issueRefDtos.size(); i++) {
            result.add(convertIssueRef(issueRefDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given list of {@link PropertyDto} into list of {@link Property2} instances.
     *
     * @param tocEntryDtos parsed list of entities
     * @return list of {@link Property2} instances
     */
    public static List<Property2> convertTocEntries(List<PropertyDto> tocEntryDtos) {
        final List<Property2> result = new ArrayList<>(tocEntryDtos.size());
        for (int i = 0; i < tocEntryDtos.size(); i++) {
            result.add(convertTocEntry(tocEntryDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param tocEntryDto entity
     * @return the kiosk version of {@link Publication}
     */
    public static Publication convertPublication(PublicationDto tocEntryDto) {
        if (tocEntryDto == null) {
            return null;
        }
        final Publication publication = new Publication();
        // The display fields are set first, and the setters below add the publication's own
        // fields.
        copyElementFields(tocEntryDto, publication);
        publication.setId(tocEntryDto.getPublicationId());
        // The DTO's index is stored as the sort index.
        publication.setSortIndex(tocEntryDto.getIndex());
        publication.setVersion(tocEntryDto.getVersion());
        publication.setCurrentIssueId(tocEntryDto.getCurrentIssueId());
        publication.setPrintSubscriptionEnabled(tocEntryDto.isPrintSubscriptionEnabled());
        publication.setFreeConsumable(tocEntryDto.isFreeConsumable());
        publication.setFreeConsumptionDays(tocEntryDto.getFreeConsumptionDays());
        publication.setHideInNativeKiosk(tocEntryDto.isHideInNativeKiosk());
        // From here on the DTO getter and model setter names differ, and the converter called
        // fixes the types: TocSettingsDto to TableOfContents, IssueDto to Issue, SubscriptionDto
        // to Subscription, PropertyDto to Property2. Each list getter must return non-null.
        publication.setToc(convertAsset(tocEntryDto.getTocSettings()));
        publication.setThumbnails(convertArticles(tocEntryDto.getChapters()));
        publication.setSubscriptions(convertChapters(tocEntryDto.getSections()));
        publication.setProperties(convertTocEntries(tocEntryDto.getBookmarks()));
        return publication;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param subscriptionItemDto entity
     * @return the kiosk version of {@link Subscription}
     */
    public static Subscription convertChapter(SubscriptionDto subscriptionItemDto) {
        if (subscriptionItemDto == null) {
            return null;
        }
        final Subscription chapter = new Subscription();
        // Sets the display fields and the product id, which is taken from the DTO's label.
        copyBaseFields(subscriptionItemDto, chapter);
        chapter.setId(subscriptionItemDto.getSubscriptionId());
        chapter.setUnlocksAllContentDuringPeriod(subscriptionItemDto.isUnlocksAllContentDuringPeriod());
        chapter.setHidden(subscriptionItemDto.isHidden());
        chapter.setSortIndex(subscriptionItemDto.getIndex());
        // The DTO's duration is stored as the period.
        chapter.setPeriod(subscriptionItemDto.getDuration());
        chapter.setProperties(convertTocEntries(subscriptionItemDto.getItems()));
        return chapter;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param issueDto entity
     * @return the kiosk version of {@link Issue}
     */
    public static Issue convertArticle(IssueDto issueDto) {
        if (issueDto == null) {
            return null;
        }
        final Issue issue = new Issue();
        // Fills the display, product and issue fields, including the converted content bundles and
        // assets, before the issue's own id is set.
        copyIssueFields(issueDto, issue);
        issue.setId(issueDto.getIssueId());
        issue.setExternalId(issueDto.getExternalIssueId());
        // The alias is stored as the identifier, while id and external id are kept separately.
        issue.setIdentifier(issueDto.getAlias());
        issue.setPaid(issueDto.isPaid());
        issue.setLocked(issueDto.isLocked());
        // A missing preview stays null.
        issue.setPreview(convertSection(issueDto.getPreview()));
        // The DTO's force flag is stored under the plain content-page-share name.
        issue.setContentPageShareEnabled(issueDto.isForceContentPageShareEnabled());
        issue.setContentShareIconDisabled(issueDto.isContentShareIconDisabled());
        issue.setProperties(convertTocEntries(issueDto.getProperties()));
        // Categories and tags are handed over without conversion.
        issue.setCategories(issueDto.getCategories());
        issue.setTags(issueDto.getTags());
        return issue;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param coverEntity entity
     * @return the kiosk version of {@link PromoContent}
     */
    public static PromoContent convertCover(PromoContentDto coverEntity) {
        if (coverEntity == null) {
            return null;
        }
        final PromoContent promo = new PromoContent();
        // A promo has only the shared issue fields, so no id is set.
        copyIssueFields(coverEntity, promo);
        return promo;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param previewIssueDto entity
     * @return the kiosk version of {@link PreviewIssue}
     */
    public static PreviewIssue convertSection(PreviewIssueDto previewIssueDto) {
        if (previewIssueDto == null) {
            return null;
        }
        PreviewIssue preview = new PreviewIssue();
        copyIssueFields(previewIssueDto, preview);
        // The preview's id comes from the DTO's node id.
        preview.setId(previewIssueDto.getNodeId());
        return preview;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param propertyDto entity
     * @return the kiosk version of {@link Property2}
     */
    public static Property2 convertTocEntry(PropertyDto propertyDto) {
        if (propertyDto == null) {
            return null;
        }
        final Property2 tocEntry = new Property2();
        tocEntry.setName(propertyDto.getName());
        tocEntry.setValue(propertyDto.getValue());
        return tocEntry;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param stringPair entity
     * @return the kiosk version of {@link Thumbnail}
     */
    public static Thumbnail convertIssueRef(ThumbnailDto stringPair) {
        if (stringPair == null) {
            return null;
        }
        final Thumbnail issueRef = new Thumbnail();
        // The first element is the kind and the second is the URL.
        issueRef.setKind(stringPair.getFirst());
        issueRef.setUrl(stringPair.getSecond());
        return issueRef;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param tocSettingsDto entity
     * @return the kiosk version of {@link TableOfContents}
     */
    public static TableOfContents convertAsset(TocSettingsDto tocSettingsDto) {
        if (tocSettingsDto == null) {
            return null;
        }
        final TableOfContents toc = new TableOfContents();
        toc.setPageLabelsEnabled(tocSettingsDto.isPageLabelsEnabled());
        // The style is passed over unconverted.
        toc.setStyle(tocSettingsDto.getStyle());
        return toc;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param contentBundleDto entity
     * @return the kiosk version of {@link Section}
     */
    public static Section convertContentItem(ContentBundleDto contentBundleDto) {
        if (contentBundleDto == null) {
            return null;
        }
        final Section element = new Section();
        // The shared URL, version and content length are set first, then the bundle id as
        // identifier.
        copyArticleMetaFields(contentBundleDto, element);
        element.setIdentifier(contentBundleDto.getContentBundleId());
        element.setNumberOfPages(contentBundleDto.getNumberOfPages());
        return element;
    }

    /**
     * Converts the given object to an kiosk object.
     *
     * @param assetDto entity
     * @return the kiosk version of {@link Resource}
     */
    public static Resource convertMetadata(AssetDto assetDto) {
        if (assetDto == null) {
            return null;
        }
        final Resource asset = new Resource();
        copyArticleMetaFields(assetDto, asset);
        // The asset id becomes the resource's identifier.
        asset.setIdentifier(assetDto.getAssetId());
        return asset;
    }

    /**
     * Copy fields inherited from {@link TitledItem}.
     *
     * @param baseModel entity
     * @param base      kiosk version of {@link TitledItem}
     */
    public static void copyBaseFields(PurchasableItemDto baseModel, Product base) {
        // Display fields are set first, then the product id from the DTO's label.
        copyElementFields(baseModel, base);
        base.setProductId(baseModel.getLabel());
    }

    /**
     * Copy fields inherited from {@link BaseModel}.
     *
     * @param baseModel entity
     * @param base      kiosk version of {@link BaseModel}
     */
    public static void copyElementFields(DisplayDataDto baseModel, BaseCatalog base) {
        base.setDisplayDescription(baseModel.getDisplayDescription());
        base.setDisplayName(baseModel.getDisplayName());
        base.setName(baseModel.getName());
        base.setLocale(baseModel.getLocale());
        base.setThumbnailUrl(baseModel.getThumbnailUrl());
        // The DTO's thumbnail list must be non-null, and the converted list is stored as pages.
        base.setPages(convertIssueRefs(baseModel.getThumbnails()));
    }

    /**
     * Copy fields inherited from {@link BaseDto}.
     *
     * @param baseDto entity
     * @param base    kiosk version of {@link BaseDto}
     */
    public static void copyIssueFields(BaseIssueDto baseDto, BaseIssue base) {
        // Chains through copyBaseFields and copyElementFields, so every issue-like model also gets
        // the display fields and a product id.
        copyBaseFields(baseDto, base);
        base.setPublicationDate(baseDto.getPubDate());
        base.setVersion(baseDto.getVersion());
        base.setComingSoon(baseDto.isComingSoon());
        // The DTO's index is stored as the sort index.
        base.setSortIndex(baseDto.getIndex());
        base.setContentLength(baseDto.getContentLength());
        base.setNumberOfPages(baseDto.getNumberOfPages());
        // Both the content bundle list and the asset list must be non-null.
        base.setSections(convertContentItems(baseDto.getContentBundles()));
        base.setResources(convertMetadataList(baseDto.getAssets()));
    }

    /**
     * Copy fields inherited from {@link ArticleMetaEntity}.
     *
     * @param articleMetaEntity entity
     * @param asset             kiosk version of {@link ArticleMetaEntity}
     */
    public static void copyArticleMetaFields(IssueContentDto articleMetaEntity, Asset asset) {
        // Only these three fields are shared, and each caller sets its own identifier afterwards.
        asset.setUrl(articleMetaEntity.getUrl());
        asset.setVersion(articleMetaEntity.getVersion());
        asset.setContentLength(articleMetaEntity.getContentLength());
    }

    /**
     * Converts the given list of {@link CategoryDto} into list of {@link Category} instances.
     *
     * @param linkDtos list of network DTOs
     * @return list of {@link Category} instances
     */
    public static List<Category> convertTocNodes(List<CategoryDto> linkDtos) {
        // Unlike the other list converters, null elements are not allowed, because convertTocNode
        // reads its argument without a null check.
        final List<Category> result = new ArrayList<>(linkDtos.size());
        for (int i = 0; i < linkDtos.size(); i++) {
            result.add(convertTocNode(linkDtos.get(i)));
        }
        return result;
    }

    /**
     * Converts the given object and its subcategories to an kiosk object.
     *
     * @param linkDto network DTO
     * @return the kiosk version of {@link Category}
     */
    public static Category convertTocNode(CategoryDto linkDto) {
        // linkDto, its subcategory list and its property list must all be non-null.
        final Category tocNode = new Category();
        tocNode.setIdentifier(linkDto.getId());
        tocNode.setName(linkDto.getName());
        tocNode.setThumbnailUrl(linkDto.getThumbnailUrl());

        // Recurses once per subcategory, so the call depth grows with the depth of the category
        // tree.
        final List<Category> subcategories = new ArrayList<>(linkDto.getCategories().size());
        for (CategoryDto subcategoryDto : linkDto.getCategories()) {
            subcategories.add(convertTocNode(subcategoryDto));
        }
        tocNode.setSubcategories(subcategories);

        final List<Property2> properties = new ArrayList<>(linkDto.getProperties().size());
        for (PropertyDto propertyDto : linkDto.getProperties()) {
            // A null property becomes a null entry, since convertTocEntry passes null through.
            properties.add(convertTocEntry(propertyDto));
        }
        tocNode.setProperties(properties);

        return tocNode;
    }
}
