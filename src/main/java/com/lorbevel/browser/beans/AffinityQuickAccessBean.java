/*
 * Serves both as the Gson target for one affinity entry and as an ORMLite row in the AffinityApps
 * table, so an entry parsed from JSON can be stored without conversion. Several field names differ
 * from their JSON keys: rurl fills ad_redirect_url, iurl fills brand_image_url and impurl fills
 * impression_pixel_url. Getters and setters keep the underscore spelling of the fields.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "AffinityApps")
public class AffinityQuickAccessBean implements Serializable {

    /**
     * Filled from the JSON key rurl, not from a key matching the field name.
     */
    @SerializedName("rurl")
    @DatabaseField
    private String ad_redirect_url;

    @SerializedName("brand")
    @DatabaseField
    private String brand;

    @SerializedName("iurl")
    @DatabaseField
    private String brand_image_url;

    @SerializedName("category")
    @DatabaseField
    private String category;

    @SerializedName("impurl")
    @DatabaseField
    private String impression_pixel_url;


    /**
     * Primitive int, so an entry without a rank key parses as 0 rather than null, and that 0 is
     * stored as-is in the column.
     */
    @SerializedName("rank")
    @DatabaseField
    private int rank;

    public String getAd_redirect_url() {
        return ad_redirect_url;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrand_image_url() {
        return brand_image_url;
    }

    public String getCategory() {
        return category;
    }

    public String getImpression_pixel_url() {
        return impression_pixel_url;
    }

    public int getRank() {
        return rank;
    }

    public void setAd_redirect_url(String ad_redirect_url) {
        this.ad_redirect_url = ad_redirect_url;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrand_image_url(String brand_image_url) {
        this.brand_image_url = brand_image_url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImpression_pixel_url(String impression_pixel_url) {
        this.impression_pixel_url = impression_pixel_url;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
