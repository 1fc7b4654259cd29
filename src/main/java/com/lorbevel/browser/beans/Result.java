/*
 * Maps one JSON result object (a category, an image, a time, and lists of products and center
 * values) for Gson. Only category, image and time are stored, as columns of the ORMLite table
 * Result.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "Result")
public class Result {

    @SerializedName("category")
    @DatabaseField
    private String category;

    @SerializedName("image")
    @DatabaseField
    private String image;
    @SerializedName("products")
    private List<Product> products = null;
    /**
     * time is a boxed Double, so a missing time key leaves null rather than 0.0.
     */
    @SerializedName("time")
    @DatabaseField
    private Double time;
    @SerializedName("center")
    private List<Double> center = null;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Double> getCenter() {
        return center;
    }

    public void setCenter(List<Double> center) {
        this.center = center;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

}
