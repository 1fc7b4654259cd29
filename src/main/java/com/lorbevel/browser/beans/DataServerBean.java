/*
 * Carries one record of client and request details in two roles: an ORMLite row in the DataServer
 * table with a generated id, and a Gson body whose keys match the field names. Every field except
 * id is a public String, so unixtime and file_date are also kept as text. Response is the separate
 * Gson shape of the server reply; it maps statusCode and reads the "body" key into message.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "DataServer")
public class DataServerBean implements Serializable {

    @DatabaseField
    @SerializedName("target_url")
    public String target_url;

    /**
     * Package-private with no setter; ORMLite fills it in when the row is created.
     */
    @DatabaseField(generatedId = true)
    Integer id;

    @DatabaseField
    @SerializedName("user_agent")
    public String user_agent;

    @DatabaseField
    @SerializedName("appVersion")
    public String appVersion;

    @DatabaseField
    @SerializedName("app_name")
    public String app_name;

    @DatabaseField
    @SerializedName("file_date")
    public String file_date;

    @DatabaseField
    @SerializedName("mcc")
    public String mcc;


    @DatabaseField
    @SerializedName("os_version")
    public String os_version;

    @DatabaseField
    @SerializedName("referrer_url")
    public String referrer_url;

    @DatabaseField
    @SerializedName("unixtime")
    public String unixtime;

    @DatabaseField
    @SerializedName("user_id")
    public String user_id;

    @DatabaseField
    @SerializedName("user_index")
    public String user_index;

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    /**
     * These setters keep the field spelling after the word set, such as setappVersion, so they
     * don't follow JavaBean capitalization and must be called by these exact names.
     */
    public void setappVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setapp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setfile_date(String file_date) {
        this.file_date = file_date;
    }

    public void setmcc(String mcc) {
        this.mcc = mcc;
    }

    public void setos_version(String os_version) {
        this.os_version = os_version;
    }

    public void setreferrer_url(String referrer_url) {
        this.referrer_url = referrer_url;
    }

    public void settarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setunixtime(String unixtime) {
        this.unixtime = unixtime;
    }

    public void setuser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setuser_index(String user_index) {
        this.user_index = user_index;
    }

    /**
     * Static nested class, so Gson can create it without a DataServerBean instance.
     */
    public static class Response implements Serializable {

        @SerializedName("statusCode")
        private Integer statusCode;

        /**
         * The JSON key body is read into message, so getMessage returns the reply body text.
         */
        @SerializedName("body")
        private String message;

        public String getMessage() {
            return message;
        }

        public Integer getStatusCode() {
            return statusCode;
        }

    }

}
