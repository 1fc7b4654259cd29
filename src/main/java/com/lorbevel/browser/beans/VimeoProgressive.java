package com.lorbevel.browser.beans;

/**
 * One progressive (single file) stream of a Vimeo player config: its size, URL and profile.
 */
public class VimeoProgressive {
    /**
     * Filled through setters. Only width and url can be read back.
     */
    private int height;
    private int width;
    private String url;
    private String profile;

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The direct URL of this one stream.
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
