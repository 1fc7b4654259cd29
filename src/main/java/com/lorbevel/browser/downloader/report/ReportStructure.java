/*
 * Builds a download's progress snapshot in one of two ways: populate computes it from a
 * DownloadTask row with its segments and slices, and the Parcelable constructor rebuilds it from a
 * broadcast. populate derives the byte total, per-segment percentages, finished-slice counts and
 * overall progress. The parcel carries scalar fields only, so a received report has empty segment
 * and chunk lists and its speed set from statusText.
 */
package com.lorbevel.browser.downloader.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import model.Chunk;
import model.DownloadTask;
import model.Segment;

/**
 * The progress report of one download task (the screens call it DownloadInfo): filled from the
 * task, its segments and its slices, updated by the engine and sent with the running broadcast.
 */
public class ReportStructure implements Parcelable {
    public int id;
    public String fileName;
    public String url;
    public String path;
    /** The task's state code (2 running, 3 failed or paused, 4 merging, 5 complete). */
    public int status;
    /** Why the task stopped, e.g. "Paused". */
    public String state;
    public double progress;
    public long downloadedBytes;
    public long totalBytes;
    public boolean sizeKnown;
    public String statusText = "";
    public String speed = "";
    public String remainingTime = "";
    public long updatedAt;
    public long modifiedTime;
    public int completedParts;
    public int totalParts;
    public int completedChunks;
    public ArrayList segments = new ArrayList();
    public ArrayList segmentProgress = new ArrayList();
    public ArrayList chunks = new ArrayList();

    public ReportStructure() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any change to one side must be made to the
     * other, or every later field is read from the wrong place.
     */
    protected ReportStructure(Parcel in) {
        this.id = in.readInt();
        this.fileName = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.status = in.readInt();
        this.state = in.readString();
        this.progress = in.readDouble();
        this.downloadedBytes = in.readLong();
        this.totalBytes = in.readLong();
        this.sizeKnown = in.readInt() == 1;
        this.statusText = in.readString();
        // No separate speed value is sent, so speed takes the status text.
        this.speed = this.statusText;
        this.updatedAt = in.readLong();
        this.modifiedTime = in.readLong();
        this.completedParts = in.readInt();
        // The parcel carries one finished count; it fills both completedParts and completedChunks,
        // and totalParts is the sender's chunk count.
        this.completedChunks = this.completedParts;
        this.totalParts = in.readInt();
    }

    public static final Creator<ReportStructure> CREATOR = new Creator<ReportStructure>() {
        @Override
        public ReportStructure createFromParcel(Parcel in) {
            return new ReportStructure(in);
        }

        @Override
        public ReportStructure[] newArray(int size) {
            return new ReportStructure[size];
        }
    };

    /** Fills the report from the task row, its segments and its slices. */
    public void populate(DownloadTask task, List segments, List slices) {
        this.id = task.id;
        this.fileName = task.fileName;
        this.url = task.url;
        // Directory and name are joined with no separator added, so directory must end with its
        // own separator.
        this.path = task.directory + task.fileName;
        this.status = task.state;
        this.state = task.failReason;
        this.totalBytes = task.totalBytes;
        this.sizeKnown = task.totalBytes > 0;
        // A finished task dates from its finish time; a task whose finishTime is 0 uses its
        // creation time.
        this.modifiedTime = task.finishTime > 0 ? task.finishTime : task.createTime;
        this.updatedAt = System.currentTimeMillis();
        // Copied into new lists, so later changes to the caller's lists do not reach the report;
        // null gives an empty list.
        this.segments = segments == null ? new ArrayList() : new ArrayList(segments);
        this.chunks = slices == null ? new ArrayList() : new ArrayList(slices);
        this.downloadedBytes = 0;
        this.segmentProgress = new ArrayList();
        for (Segment segment : (List<Segment>) this.segments) {
            this.downloadedBytes += segment.downloaded;
            // Integer percent per segment, e.g. 50 of 200 bytes gives 25; a segment whose total is
            // 0 shows 0.
            this.segmentProgress.add(segment.total > 0 ? (int) (segment.downloaded * 100 / segment.total) : 0);
        }
        this.completedChunks = 0;
        for (Chunk chunk : (List<Chunk>) this.chunks) {
            // A slice in state 5 counts as finished, the same code the task uses for complete.
            if (chunk.state == 5) {
                this.completedChunks++;
            }
        }
        this.completedParts = this.completedChunks;
        this.totalParts = this.chunks.size();
        // Progress order: a complete task is 100; otherwise finished slices decide, e.g. 3 of 4
        // gives 75.0; otherwise bytes, capped at the total, e.g. 150 of 100 gives 100.0; with no
        // slices and no known size, progress keeps its earlier value.
        if (task.state == 5) {
            this.progress = 100.0d;
        } else if (!this.chunks.isEmpty()) {
            this.progress = this.completedChunks * 100.0d / this.chunks.size();
        } else if (this.sizeKnown) {
            this.progress = Math.min(this.downloadedBytes, this.totalBytes) * 100.0d / this.totalBytes;
        }
    }

    public int getTaskId() {
        return this.id;
    }

    public long getDownloadedSize() {
        return this.downloadedBytes;
    }

    public long getTotalSize() {
        return this.totalBytes;
    }

    public String getFilePath() {
        return this.path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // completedChunks and chunks.size() are written here and read back as completedParts and
        // totalParts.
        dest.writeInt(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeInt(this.status);
        dest.writeString(this.state);
        dest.writeDouble(this.progress);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.sizeKnown ? 1 : 0);
        dest.writeString(this.statusText);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.modifiedTime);
        dest.writeInt(this.completedChunks);
        dest.writeInt(this.chunks.size());
    }
}
