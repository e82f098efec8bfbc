package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.util.IssueFiles;

/**
 * One issue of a title, as the server sends it. The field names are the JSON keys. humanPrice,
 * priceMicros and currencyLocale are filled on the device from the store's price list.
 * It travels in a Parcel as its own JSON, so every field survives a Bundle or an Intent.
 */
public class Issue extends JsonParcelable {

    public String CountryCode;

    private int Id;
    private String Guid;
    private String Name;
    private int TitleId;
    private String TitleGuid;
    private String TitleName;
    private String TitleSynopsis;
    private String IssueSynopsis;
    /**
     * Base URL of the issue's files, ending in '/'; pages sit at {IssueUrl}{low|mid|high}/NNNN.bin.
     */
    private String IssueUrl;
    private String LowCoverUrl;
    private String MidCoverUrl;
    private int NumberOfPages;
    private boolean IsRtl;
    private boolean AllowSearch;
    private boolean IsOwned;
    private boolean IsFree;
    private boolean IsCustom;
    private boolean IsCustomOnly;
    private boolean IsSpecial;
    private boolean IsCustomRetina;
    private String AndroidInAppPurchaseString;
    private String AmazonSku;
    private int PricingTier;
    private String ContentSubCategoryName;
    private int ContentSubCategoryOrder;

    private String humanPrice;
    private long priceMicros;
    private String currencyLocale;

    public Issue() {
    }

    /**
     * An issue rebuilt from a stored bookmark, enough to open it and show its pages.
     */
    public Issue(PMBookmarkIssue bookmark) {
        Guid = bookmark.issueGuid;
        TitleGuid = bookmark.titleGuid;
        Name = bookmark.issueName;
        TitleName = bookmark.titleName;
        IssueUrl = bookmark.issueUrl;
    }

    public int getId() {
        return Id;
    }

    public String getGuid() {
        return Guid;
    }

    public String getName() {
        return Name;
    }

    public int getTitleId() {
        return TitleId;
    }

    public String getTitleGuid() {
        return TitleGuid;
    }

    public String getTitleName() {
        return TitleName;
    }

    public String getTitleSynopsis() {
        return TitleSynopsis;
    }

    public String getIssueSynopsis() {
        return IssueSynopsis;
    }

    public String getLowCoverUrl() {
        return LowCoverUrl;
    }

    public String getMidCoverUrl() {
        return MidCoverUrl;
    }

    public String getLowPageUrl(int page) {
        return IssueUrl + "low/" + IssueFiles.pageFileName4(page);
    }

    public String getIssueUrl() {
        return IssueUrl;
    }

    public int getNumberOfPages() {
        return NumberOfPages;
    }

    /**
     * The page number shown at a position of the pager. Right-to-left issues run backwards, so
     * their first page is the last position.
     */
    public int getPageNumber(int index) {
        return IsRtl ? NumberOfPages - 1 - index : index;
    }

    public boolean getIsRtl() {
        return IsRtl;
    }

    public boolean isAllowSearch() {
        return AllowSearch;
    }

    public boolean isOwned() {
        return IsOwned;
    }

    public boolean isFree() {
        return IsFree;
    }

    public boolean isCustom() {
        return IsCustom;
    }

    public boolean isCustomOnly() {
        return IsCustomOnly;
    }

    public boolean isSpecial() {
        return IsSpecial;
    }

    public boolean isCustomRetina() {
        return IsCustomRetina;
    }

    public String getAndroidInAppPurchaseString() {
        return AndroidInAppPurchaseString;
    }

    public String getAmazonSku() {
        return AmazonSku;
    }

    public int getPricingTier() {
        return PricingTier;
    }

    public String getContentSubCategoryName() {
        return ContentSubCategoryName;
    }

    public int getContentSubCategoryOrder() {
        return ContentSubCategoryOrder;
    }

    public String getHumanPrice() {
        return humanPrice;
    }

    public void setHumanPrice(String humanPrice) {
        this.humanPrice = humanPrice;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setCurrencyLocale(String currencyLocale) {
        this.currencyLocale = currencyLocale;
    }

    /**
     * Fills the title fields that an issue list of one title leaves out.
     */
    public void setTitle(Magazine magazine) {
        if (TitleGuid == null) TitleGuid = magazine.getTitleGuid();
        if (TitleName == null) TitleName = magazine.getName();
        if (TitleId == 0) TitleId = magazine.getTitleId();
        if (TitleSynopsis == null) TitleSynopsis = magazine.getTitleSynopsis();
    }

    public static final Parcelable.Creator<Issue> CREATOR = creator(Issue.class);
}
