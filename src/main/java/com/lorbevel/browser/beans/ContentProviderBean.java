/*
 * Gson envelope for a content provider list: "data" becomes a list of CPAPIs, and "error" becomes
 * a nullable Integer read through getErrorCode. Each CPAPIs entry is also an ORMLite row in the
 * CPAPIs table, keyed by the id taken from the JSON rather than a generated one.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ContentProviderBean implements Serializable {

    @SerializedName("data")
    private ArrayList<CPAPIs> data;

    /**
     * Integer rather than int, so a missing key yields null, and callers must check for it before
     * unboxing.
     */
    @SerializedName("error")
    private Integer error;

    public ArrayList<CPAPIs> getData() {
        return data;
    }

    public Integer getErrorCode() {
        return error;
    }

    public void setData(ArrayList<CPAPIs> data) {
        this.data = data;
    }


    @DatabaseTable(tableName = "CPAPIs")
    public static class CPAPIs {

        @SerializedName("id")
        @DatabaseField(id = true)
        private Integer id;

        /**
         * The only field without a setter; it is filled by Gson or ORMLite through reflection.
         */
        @SerializedName("image_url")
        @DatabaseField
        private String image_url;

        @SerializedName("launch_url")
        @DatabaseField
        private String launchUrl;

        @SerializedName("name")
        @DatabaseField
        private String name;

        public Integer getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getLaunchUrl() {
            return launchUrl;
        }

        public String getName() {
            return name;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLaunchUrl(String launchUrl) {
            this.launchUrl = launchUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
