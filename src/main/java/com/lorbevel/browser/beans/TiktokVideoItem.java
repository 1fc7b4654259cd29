/*
 * A plain bean for one of two shapes of data: a TikTok video entry or a link tile of the page.
 * Nothing here ties the two groups together, so one group is usually filled while the other stays
 * null. Cover, resolution and width have setters only.
 */
package com.lorbevel.browser.beans;

/**
 * A video a TikTok page lists in its page data (id, author, play address, cover) or a link tile
 * of the page (href, image, description).
 */
public class TiktokVideoItem {
    /**
     * id, authorUniqueId, playAddress and zoomCover describe the video entry from the page data.
     */
    private String id;
    private String authorUniqueId;
    private String playAddress;
    private String zoomCover;
    private String cover;
    private String resolution;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;
    /**
     * href, imageSrc and description describe a link tile of the page.
     */
    private String href;
    private String imageSrc;
    private String description;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorUniqueId() {
        return this.authorUniqueId;
    }

    public void setAuthorUniqueId(String authorUniqueId) {
        this.authorUniqueId = authorUniqueId;
    }

    public String getPlayAddress() {
        return this.playAddress;
    }

    public void setPlayAddress(String playAddress) {
        this.playAddress = playAddress;
    }

    public String getZoomCover() {
        return this.zoomCover;
    }

    public void setZoomCover(String zoomCover) {
        this.zoomCover = zoomCover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getImageSrc() {
        return this.imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
