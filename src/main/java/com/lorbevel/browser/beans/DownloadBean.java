package com.lorbevel.browser.beans;

import com.lorbevel.browser.downloader.report.ReportStructure;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

@DatabaseTable(tableName = "BBDownloads")
public class DownloadBean {

    public ReportStructure reportStructure;
    @DatabaseField
    public String location;
    /**
     * Primary key set by the caller, not generated; two saves with the same id write to the same
     * row.
     */
    @DatabaseField(id = true)
    int id;
    /**
     * Returns the download Id
     *
     * @return the download Id
     */
    @DatabaseField
    public int downloadId;
    /**
     * Returns the name of the file
     *
     * @return the name of the file
     */
    @DatabaseField
    public String fileName;
    /**
     * Returns the downloded size of the file
     *
     * @return downloadedSize
     */
    @DatabaseField
    public Long downloadedSize;
    @DatabaseField
    /**
     * Returns the progress value of the file
     *
     * @return progress value
     */
    public String progress;
    @DatabaseField
    /**
     * Returns the file_path of the file
     *
     * @return the path of the file
     */
    public String file_path;
    /**
     * Returns the boolean value of the restart download method
     */
    @DatabaseField
    public boolean restart_status;
    /**
     * Returns true if the download is paused by the user
     * This shows that we user has paused the downloaded method
     *
     * @return boolean value of the paused state of the download
     */
    @DatabaseField
    public boolean is_paused;

    /**
     * Returns true if the download is restarted
     * This shows that we user has restarted the download method
     *
     * @return boolean value of the restart state of the download
     */
    @DatabaseField
    public boolean auto_restart_download;

    /**
     * Returns the status of the downloaded file
     *
     * @return the status of the downloaded file
     */
    @DatabaseField
    public String status;

    /**
     * Returns mime type of current data
     */
    @DatabaseField
    public String mimeType = "";
    /**
     * Boxed Long, so null means the size is not known yet; callers must unbox with care.
     */
    @DatabaseField
    public Long file_size;

    @DatabaseField
    public String downloadUrl;

    @DatabaseField
    public String cookies;

    @DatabaseField
    public boolean is_fileSize_updated;

    @DatabaseField
    public Long modifiedTime;

    @DatabaseField
    public boolean is_update_progress;
    @DatabaseField
    public boolean is_manual_paused;

    public boolean canWrite;


    /**
     * Equality covers only fileName, file_path, file_size, canWrite and modifiedTime; id, status
     * and progress do not take part. hashCode is not overridden, so do not use this as a hash key.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null)
            return false;
        // Subclasses count as equal when those five fields match.
        if(o instanceof DownloadBean){
            DownloadBean other = (DownloadBean) o;
            if(
                    (!Objects.equals(this.fileName, other.fileName))
                            ||
                            (!Objects.equals(this.file_path, other.file_path))
                            ||
                            (!Objects.equals(this.file_size, other.file_size))
                            ||
                            (!Objects.equals(this.canWrite,other.canWrite))
                            ||
                            (!Objects.equals(this.modifiedTime, other.modifiedTime))
            ){
                return false ;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the boolean value of the restart download method
     */
    public boolean getAuto_restart_download() {
        return auto_restart_download;
    }

    /**
     * Returns cookies
     *
     * @return cookies(String)
     */
    public String getCookies() {
        return cookies;
    }

    /**
     * Returns the download Id
     *
     * @return the download Id
     */
    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Returns the Url of the download
     *
     * @return the Url of the download
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @return last size of the file
     */
    public Long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Returns the name of the file
     *
     * @return the name of the file
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the path of the file
     *
     * @return the path of the file
     */
    public String getFile_path() {
        return file_path;
    }

    public int getId() {
        return id;
    }

    public boolean getIs_fileSize_Updated() {
        return this.is_fileSize_updated;
    }

    /**
     * Returns true if the download is paused by the user
     * This shows that we user has paused the downloaded method
     *
     * @return boolean value of the paused state of the download
     */
    public boolean getIs_manual_paused() {
        return this.is_manual_paused;
    }

    /**
     * Returns true if the download is paused
     * This shows that we user has paused the downloaded method
     *
     * @return boolean value of the paused state of the download
     */
    public boolean getIs_paused() {
        return is_paused;
    }

    public boolean getIs_update_progress() {
        return is_update_progress;
    }

    /**
     * @return location of the file
     */
    public String getLocation() {
        return location;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }


    /**
     * Returns the progress value of the file
     *
     * @return progress value
     */
    public String getProgress() {
        return progress;
    }

    public ReportStructure getRS() {
        return reportStructure;
    }

    /**
     * Returns the boolean value of the restart download method
     */
    public boolean getRestart_status() {
        return restart_status;
    }

    /**
     * Returns the status of the downloaded file
     *
     * @return the status of the downloaded file
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the total size of the file
     *
     * @return the total size of the file
     */
    public Long getTotalFile_size() {
        return file_size;
    }

    /**
     * Set true if the download is restarted
     * This shows that we user has restarted the download method
     *
     * @param auto_restart_download true or false
     */
    public void setAuto_restart_download(boolean auto_restart_download) {
        this.auto_restart_download = auto_restart_download;
    }

    /**
     * Set the selected file as can write true or false
     *
     * @param canWrite TRUE or FALSE
     */
    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    /**
     * Sets the cookies for current data
     *
     * @param cs  cookie string
     */

    public void setCookies(String cs) {
        this.cookies = cs;
    }

    /**
     * set the download Id
     *
     * @param downloadId - the download ID of the file
     */
    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * set the Url of the download
     *
     * @param downloadUrl url of the download
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * set the name of the file
     *
     * @param fileName - the name of the download file
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setIs_fileSize_Updated(boolean is_fileSize_updated) {
        this.is_fileSize_updated = is_fileSize_updated;
    }

    /**
     * Set true if the download is paused by the user
     * This shows that we user has paused the downloaded method
     *
     * @param pausedFlag true or false
     */
    public void setIs_manual_paused(boolean pausedFlag) {
        this.is_manual_paused = pausedFlag;
    }

    /**
     * Set true if the download is paused by the user
     * This shows that we user has paused the downloaded method
     *
     * @param pausedFlag true or false
     */
    public void setIs_paused(boolean pausedFlag) {
        this.is_paused = pausedFlag;
    }

    public void setIs_update_progress(boolean is_update_progress) {
        this.is_update_progress = is_update_progress;
    }

    /**
     * Set the location of the file
     *
     * @param location location of the file
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * @param progress - the progress of the downloaded
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Set RS
     */
    public void setRS(ReportStructure rs) {
        this.reportStructure = rs;
    }

    /**
     * Set the boolean value of the restart download method
     */
    public void setRestart_status(boolean restart_status) {
        this.restart_status = restart_status;
    }

    /**
     * Set the status of the downloaded file
     *
     * @param status of the downloaded
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Set the total size of the file
     *
     * @param total_file_size value of the total file
     */
    public void setTotalFile_size(Long total_file_size) {
        this.file_size = total_file_size;
    }
}
