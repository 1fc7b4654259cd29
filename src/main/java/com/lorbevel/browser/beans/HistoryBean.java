/*
 * Row type for the History table, keyed by urlHash, the String hashCode of the url, which adds
 * most-visited, count, position and time columns to those inherited from BookmarkHistoryBaseBean.
 * urlHash is computed only in the two url-and-title constructors; setUrl, the copy constructor and
 * the no-arg constructor leave it unchanged or at 0. equals and hashCode both depend only on image
 * id, title, url and folder, while compareTo sorts by title and then by url.
 */
package com.lorbevel.browser.beans;

import com.google.android.gms.internal.gtm.MiscHelpers;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.common.base.Preconditions;

@DatabaseTable(tableName = "History")
public class HistoryBean extends BookmarkHistoryBaseBean implements Comparable<HistoryBean> {

    public HistoryBean() {
        super();
    }

    @Override
    public int compareTo(HistoryBean other) {
        // Orders by title first and falls back to url only on equal titles; for example, two
        // entries titled "A" with urls "x" and "y" give a negative result. A null mTitle or mUrl
        // on either side throws NullPointerException.
        int titleVal = mTitle.compareTo(other.mTitle);
        if (titleVal == 0) {
            int urlVal = mUrl.compareTo(other.mUrl);
            return urlVal;
        }
        return titleVal;
    }

    /**
     * Copies url, title, folder, order and the folder flag only; every other field keeps its
     * default, so the copy has urlHash 0, mIsMostVisited true and count 0.
     */
    public HistoryBean(HistoryBean other) {
        mUrl = other.mUrl;
        mTitle = other.mTitle;
        mFolder = other.mFolder;
        mOrder = other.mOrder;
        mIsFolder = other.mIsFolder;
    }

    public HistoryBean(String url, String title) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        // String.hashCode depends only on the characters, so the same url always produces the same
        // key, and saving the same url again targets the same row.
        urlHash = url.hashCode();
    }

    public HistoryBean(String url, String title, int imageId) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        this.mImageId = imageId;
        urlHash = url.hashCode();
    }

    /**
     * Defaults to true, so every new or copied entry counts as most visited until
     * setMostVisited(false) is called.
     */
    @DatabaseField
    protected boolean mIsMostVisited = true;

    @DatabaseField
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Primary key; id = true makes ORMLite use this value as given instead of generating one, and
     * canBeNull = false forbids a null column value.
     */
    @DatabaseField(canBeNull = false, id = true)
    int urlHash;

    @DatabaseField
    long position;

    public int getUrlHash() {
        return urlHash;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof HistoryBean))
            return false;

        HistoryBean other = (HistoryBean) obj;
        // Count, time, position, bitmap and urlHash play no part, so two rows that differ only in
        // visit data are equal.
        if (mImageId != other.mImageId
                || !mTitle.equals(other.mTitle)
                || !mUrl.equals(other.mUrl)
                || !mFolder.equals(other.mFolder)) {
            return false;
        }

        return true;
    }

    public byte[] getBitmap() {
        return mBitmap;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getTitle() {
        return mTitle;
    }


    public String getUrl() {
        return mUrl;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isMostVisited() {
        return mIsMostVisited;
    }

    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }


    public void setFolder(String folder) {
        this.mFolder = (folder == null) ? "" : folder;
    }

    public void setImageId(int imageId) {
        this.mImageId = imageId;
    }

    public void setIsFolder(boolean isFolder) {
        this.mIsFolder = isFolder;
    }

    public void setMostVisited(boolean isMostVisited) {
        mIsMostVisited = isMostVisited;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setTitle(String title) {
        this.mTitle = (title == null) ? "" : title;
    }

    public void setUrl(String url) {
        this.mUrl = (url == null) ? "" : url;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        // Combines the url hash and image id, then mixes in title and folder through
        // MiscHelpers.hashStep and adds mImageId again. It reads only the four fields that equals
        // compares.
        int res = (mUrl.hashCode() * 31 + mImageId) * 31;
        res = MiscHelpers.hashStep(mTitle, res, 32);
        return MiscHelpers.hashStep(mFolder, res, 31) + mImageId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * No constructor sets this, so it stays 0 until setTime is called.
     */
    @DatabaseField
    long time;
}
