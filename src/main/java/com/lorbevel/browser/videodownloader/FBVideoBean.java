package com.lorbevel.browser.videodownloader;

/**
 * One stream of a Facebook video as its page describes it: the MIME type, the quality label,
 * width and bandwidth, and the address of the file.
 */
public class FBVideoBean {
    /**
     * Every field is null until set.
     */
    private String mimeType;
    private String fBQualityLabel;
    /**
     * Width and bandwidth stay as the page's text; comparing them as numbers needs parsing first.
     */
    private String width;
    private String bandwidth;
    private String sourceURL;

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getfBQualityLabel() {
        return this.fBQualityLabel;
    }

    public void setfBQualityLabel(String fBQualityLabel) {
        this.fBQualityLabel = fBQualityLabel;
    }

    public String getWidth() {
        return this.width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getBandwidth() {
        return this.bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getSourceURL() {
        return this.sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }
}
