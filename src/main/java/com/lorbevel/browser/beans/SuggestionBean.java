/*
 * Represents one suggestion entry: a URL, a title, a redirect URL, an image URL, an image id and
 * an optional in-memory Bitmap. equals, hashCode and compareTo all work on the URL and title, and
 * equals and hashCode also count the image id. The Bitmap and the two extra URLs therefore never
 * affect identity or ordering.
 */
package com.lorbevel.browser.beans;

import android.graphics.Bitmap;

import com.google.android.gms.internal.gtm.MiscHelpers;
import com.j256.ormlite.field.DatabaseField;

import com.google.common.base.Preconditions;

public class SuggestionBean implements Comparable<SuggestionBean> {

    /**
     * mUrl and mTitle are never null. They start empty, the constructor rejects null, and their
     * setters turn null into an empty string, which lets compareTo, equals and hashCode call
     * methods on them without checks.
     */
    private String mUrl = "";
    private String mTitle = "";
    private String mRedirectUrl = "";
    private String mImageUrl = "";


    private Bitmap mBitmap = null;
    @DatabaseField
    private int mImageId = 0;

    public SuggestionBean() {
    }

    /**
     * Orders by title, and by URL only when the titles match. The image id plays no part, so two
     * beans that differ only in image id compare as 0.
     */
    @Override
    public int compareTo(SuggestionBean s) {

        int titleCompare = mTitle.compareTo(s.mTitle);

        if (titleCompare == 0)
            return mUrl.compareTo(s.mUrl);
        else
            return titleCompare;
    }

    public SuggestionBean(String url, String title, int imageId) {

        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imageId;

    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof SuggestionBean))
            return false;

        SuggestionBean bean = (SuggestionBean) obj;

        return mImageId == bean.mImageId && mTitle.equals(bean.mTitle) && mUrl.equals(bean.mUrl);

    }

    /**
     * Uses the same three fields that equals compares. For example, URL "a" has hash 97, and with
     * image id 2 this gives 31 * 97 + 2 = 3009. The value 93279 then goes to hashStep along with
     * the title, and 2 is added to its result.
     */
    @Override
    public int hashCode() {
        int hashCode;

        hashCode = mUrl.hashCode();

        hashCode = 31 * hashCode + mImageId;

        // the title is mixed in by the shared hash helper
        return MiscHelpers.hashStep(mTitle, 31 * hashCode, 31) + mImageId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        this.mImageId = imageId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url == null ? "" : url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title == null ? "" : title;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * Unlike setUrl and setTitle, this setter and setImageUrl store null as given, so
     * getRedirectUrl and getImageUrl may return null.
     */
    public void setRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
