/*
 * Plain holder pairing an Integer resource id with heading, title and subtitle text. The
 * constructor sets all four values together, and the setters can change them later. Nothing here
 * is persisted or parsed, and because resourceId is a boxed Integer it may be null, so callers
 * that unbox it must check first.
 */
package com.lorbevel.browser.beans;

public class DownloadHelperBeans
{
    private Integer resourceId;
    private String headingText;
    private String title;
    private String subTitle;

    public DownloadHelperBeans(Integer resourceId, String headingText, String title, String subTitle)
    {
        this.resourceId = resourceId;
        this.headingText = headingText;
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getHeadingText() {
        return headingText;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setHeadingText(String headingText) {
        this.headingText = headingText;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
