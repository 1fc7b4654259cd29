/*
 * Defines the column set shared by bookmark and history rows; ORMLite stores each annotated
 * protected field in the table of the subclass, since this class carries no table annotation. The
 * url-and-title constructors reject a null url or title through Guava's checkNotNull, and the
 * setters for url, title and folder turn null into an empty string. Subclasses such as HistoryBean
 * rely on those strings being non-null when they compare them.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import com.google.common.base.Preconditions;

public class BookmarkHistoryBaseBean
{
    public BookmarkHistoryBaseBean(String url, String title)
    {
        // checkNotNull throws NullPointerException before any field is assigned, so construction
        // fails outright on a null url or title.
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
    }

    public BookmarkHistoryBaseBean(String url, String title, int imageId)
    {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        this.mImageId = imageId;
    }

    @DatabaseField
    protected String mUrl = "";

    @DatabaseField
    protected String mTitle = "";

    @DatabaseField
    protected String mFolder = "";

    @DatabaseField
    protected int mImageId = 0;

    @DatabaseField
    protected int mOrder = 0;

    @DatabaseField
    protected boolean mIsFolder = false;

    /**
     * Stored as a raw byte array column; setBitmap and getBitmap pass the same array reference in
     * and out without copying it.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] mBitmap;

    /**
     * No constructor sets this, so it stays 0 until setVisitedTime is called.
     */
    @DatabaseField
    protected long mVisitedTime;

    public String getFolder()
    {
        return mFolder;
    }

    public int getImageId()
    {
        return mImageId;
    }

    public int getOrder()
    {
        return mOrder;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public boolean isFolder()
    {
        return mIsFolder;
    }

    public void setBitmap(byte[] bitmap)
    {
        mBitmap = bitmap;
    }

    public byte[] getBitmap()
    {
        return mBitmap;
    }

    public long getVisitedTime()
    {
        return mVisitedTime;
    }

    public void setFolder(String folder)
    {
        // Null becomes an empty string so later comparisons, such as the equals and compareTo
        // calls in HistoryBean, do not fail on null.
        this.mFolder = (folder == null) ? "" : folder;
    }

    public void setImageId(int imageId)
    {
        this.mImageId = imageId;
    }

    public void setIsFolder(boolean isFolder)
    {
        this.mIsFolder = isFolder;
    }

    public void setOrder(int order)
    {
        this.mOrder = order;
    }

    public void setTitle(String title)
    {
        this.mTitle = (title == null) ? "" : title;
    }

    public void setUrl(String url)
    {
        this.mUrl = (url == null) ? "" : url;
    }

    public void setVisitedTime(long time)
    {
        this.mVisitedTime = time;
    }

    @Override
    public String toString()
    {
        // Returns only the title, so anything that renders the bean through toString shows its
        // title.
        return mTitle;
    }

    /**
     * Persisted like the other columns, so a selection flag survives a save and reload.
     */
    @DatabaseField
    protected boolean mIsSelected;

    public boolean isIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }


    /**
     * Needed by ORMLite to build instances when it reads rows; fields keep their declared defaults
     * until the loaded values are set.
     */
    public BookmarkHistoryBaseBean()
    {
    }
}
