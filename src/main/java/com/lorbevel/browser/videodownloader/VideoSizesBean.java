package com.lorbevel.browser.videodownloader;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import model.Chunk;

/**
 * One downloadable size of a detected video: the page's domain, the stream's bandwidth and
 * resolution, its size in bytes as text, and the URL it is fetched from.
 */
public class VideoSizesBean {
    /**
     * Only the domain is fixed at construction; every other field can change later through its
     * setter.
     */
    private final String domain;
    private String bandwidth;
    private String resolution;
    private String size;
    private URI baseUrl;
    /**
     * Null until setAudioUrl is called.
     */
    private URI audioUrl;
    private String mimeType;
    private boolean addedForAudioFile;
    private boolean alreadyAudioFile;
    private boolean fileSaved;
    private boolean selected;
    /**
     * Final and created empty, so getSlices never returns null; callers fill this same list in
     * place.
     */
    private final List<Chunk> slices = new ArrayList<>();

    public VideoSizesBean(String domain, String bandwidth, String resolution, String size, URI baseUrl) {
        this.domain = domain;
        this.bandwidth = bandwidth;
        this.resolution = resolution;
        this.size = size;
        this.baseUrl = baseUrl;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getBandwidth() {
        return this.bandwidth;
    }

    public String getResolution() {
        return this.resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public URI getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * Replaces the URL this size is fetched from.
     */
    public void setSecUrl(URI url) {
        this.baseUrl = url;
    }

    public URI getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(URI audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isAddedForAudioFile() {
        return this.addedForAudioFile;
    }

    public void setAddedForAudioFile(boolean addedForAudioFile) {
        this.addedForAudioFile = addedForAudioFile;
    }

    public boolean isAlreadyAudioFile() {
        return this.alreadyAudioFile;
    }

    public void setAlreadyAudioFile(boolean alreadyAudioFile) {
        this.alreadyAudioFile = alreadyAudioFile;
    }

    public void setFileSaved(boolean fileSaved) {
        this.fileSaved = fileSaved;
    }

    /** The media slices of an HLS size, once its playlist has been read; empty before. */
    public List<Chunk> getSlices() {
        return this.slices;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
