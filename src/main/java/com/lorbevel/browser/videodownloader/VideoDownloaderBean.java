/*
 * Holds one detected video's download data: SD and HD addresses with their sizes as strings, title
 * and derived bare name, page and preview links, user agent, task id, report, base URI, a chunk
 * list and a list of size variants. Only setVideoTitle does extra work: every call re-derives
 * videoNameOnly, so a later setVideoNameOnly call overrides that value until the title is set
 * again. VideoDownloaderItem creates, fills and reads these beans and keeps them in per-tab lists.
 */
package com.lorbevel.browser.videodownloader;

import android.text.TextUtils;

import com.lorbevel.browser.downloader.report.ReportStructure;

import model.Chunk;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloaderBean {
    private URI baseUrl;
    private int duration;
    private String hdurl;
    private String hdurlSize;
    private String onLoadResourceUrl;
    private String originalpostlink;
    private String othervideourl;
    private String previewlink;
    private String sdurl;
    /**
     * Starts as "0", which VideoDownloaderItem.setOnLoadResourceUrl treats as not yet measured
     * before looking the size up; afterwards it holds the looked-up value or an empty string.
     */
    private String sdurlSize = "0";
    private String taskID = null;
    private String useragent;
    private String videoNameOnly;
    private String videoTitle;
    private String videotype;
    private String websiteDomain;
    private ReportStructure reportStructure = null;
    /**
     * Starts empty, not null; setSlices stores the list it is given, so the caller and this bean
     * share that list.
     */
    private List<Chunk> task_slices = new ArrayList();
    /**
     * Size variants of the video; VideoDownloaderItem.setAudioOption may append an estimated audio
     * entry to this list in place.
     */
    private List<VideoSizesBean> sizes = new ArrayList();

    /**
     * Strips only the last extension, so "clip.final.mp4" gives "clip.final". A null or empty
     * title, or one without a dot, is stored unchanged, so null stays null.
     */
    private void setVideoNameOnly() {
        String title = this.videoTitle;
        if (!(TextUtils.isEmpty(title) || !title.contains(".") || title.lastIndexOf(".") == -1)) {
            title = title.substring(0, title.lastIndexOf("."));
        }
        setVideoNameOnly(title);
    }

    public String getUserAgent() {
        return this.useragent;
    }

    public void setUserAgent(String useragent) {
        this.useragent = useragent;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    /**
     * Each call also recomputes videoNameOnly from the new title, which overwrites any value set
     * directly.
     */
    public void setVideoTitle(String videotitle) {
        this.videoTitle = videotitle;
        setVideoNameOnly();
    }

    public String getVideoNameOnly() {
        return this.videoNameOnly;
    }

    /**
     * Stores the value as given, without stripping an extension.
     */
    public void setVideoNameOnly(String videoTitle) {
        this.videoNameOnly = videoTitle;
    }

    public String getPreviewlink() {
        return this.previewlink;
    }

    public void setPreviewlink(String previewlink) {
        this.previewlink = previewlink;
    }

    public String getOthervideourl() {
        return this.othervideourl;
    }

    public void setOthervideourl(String othervideourl) {
        this.othervideourl = othervideourl;
    }

    public String getHdurl() {
        return this.hdurl;
    }

    public void setHdurl(String hdurl) {
        this.hdurl = hdurl;
    }

    public String getSdurl() {
        return this.sdurl;
    }

    public void setSdurl(String sdurl) {
        this.sdurl = sdurl;
    }

    public String getWebsiteDomain() {
        return this.websiteDomain;
    }

    public void setWebsiteDomain(String websiteDomain) {
        this.websiteDomain = websiteDomain;
    }

    public String getVideotype() {
        return this.videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getOriginalpostlink() {
        return this.originalpostlink;
    }

    public void setOriginalpostlink(String originalpostlink) {
        this.originalpostlink = originalpostlink;
    }

    public String getHdurlSize() {
        return this.hdurlSize;
    }

    public void setHdurlSize(String hdurlSize) {
        this.hdurlSize = hdurlSize;
    }

    public String getSdurlSize() {
        return this.sdurlSize;
    }

    public void setSdurlSize(String sdurlSize) {
        this.sdurlSize = sdurlSize;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getOnLoadResourceUrl() {
        return this.onLoadResourceUrl;
    }

    public void setOnLoadResourceUrl(String onLoadResourceUrl) {
        this.onLoadResourceUrl = onLoadResourceUrl;
    }

    public String getTaskID() {
        return this.taskID;
    }

    public void setTaskID(String mTaskID) {
        this.taskID = mTaskID;
    }

    public ReportStructure getReportStructure() {
        return this.reportStructure;
    }

    public void setReportStructure(ReportStructure reportStructure) {
        this.reportStructure = reportStructure;
    }

    public URI getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(URI baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String toString() {
        // Lists every field, including the slice and size lists through their own toString, so the
        // output grows with the number of chunks and sizes.
        return "VideoDownloaderBean{useragent='" + this.useragent + "', videotitle='" + this.videoTitle + "', videoNameOnly='" + this.videoNameOnly + "', previewlink='" + this.previewlink + "', othervideourl='" + this.othervideourl + "', hdurl='" + this.hdurl + "', sdurl='" + this.sdurl + "', websiteDomain='" + this.websiteDomain + "', videotype='" + this.videotype + "', originalpostlink='" + this.originalpostlink + "', hdurlSize='" + this.hdurlSize + "', duration=" + this.duration + ", sdurlSize='" + this.sdurlSize + "', onLoadResourceUrl='" + this.onLoadResourceUrl + "', taskID='" + this.taskID + "', reportStructure=" + this.reportStructure + ", baseUrl=" + this.baseUrl + ", task_slices=" + this.task_slices + ", sizes=" + this.sizes + '}';
    }

    public List<Chunk> getSlices() {
        return this.task_slices;
    }

    /**
     * Replaces the list reference, so a null argument makes getSlices return null.
     */
    public void setSlices(List<Chunk> m3u8Slices) {
        this.task_slices = m3u8Slices;
    }

    public List<VideoSizesBean> getSizes() {
        return this.sizes;
    }

    public void setSizes(List<VideoSizesBean> sizes) {
        this.sizes = sizes;
    }
}
