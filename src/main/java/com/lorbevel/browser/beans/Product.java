/*
 * Holds one product record with two mappings over the same fields: @SerializedName ties each field
 * to a JSON key for Gson, and @DatabaseField marks the fields ORMLite stores as columns. hex and
 * vendors have only the JSON mapping, so they are read from JSON but not stored. Plain getters and
 * setters are the only logic.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit public no-argument constructor is the one reflective
 * builders such as Gson and ORMLite can call.
 */
public class Product {


    /**
     * Numeric and flag fields use boxed Integer and Boolean, so a key missing from the JSON leaves
     * null rather than 0 or false. Callers that unbox a getter's result must check for null first.
     */
    @SerializedName("brand")
    @DatabaseField
    private String brand;
    @SerializedName("checked")
    @DatabaseField
    private Boolean checked;
    @SerializedName("description")
    @DatabaseField
    private String description;
    @SerializedName("discount")
    @DatabaseField
    private Integer discount;
    @SerializedName("dl_url")
    @DatabaseField
    private String dlUrl;
    @SerializedName("hex")
    private String hex;
    @SerializedName("id")
    @DatabaseField
    private String id;
    @SerializedName("image_url")
    @DatabaseField
    private String imageUrl;
    @SerializedName("is_in_stock")
    @DatabaseField
    private Boolean isInStock;
    @SerializedName("max_price")
    @DatabaseField
    private Integer maxPrice;
    @SerializedName("product_name")
    @DatabaseField
    private String productName;
    @SerializedName("selling_price")
    @DatabaseField
    private Integer sellingPrice;
    @SerializedName("similar_product")
    @DatabaseField
    private Boolean similarProduct;
    @SerializedName("url")
    @DatabaseField
    private String url;
    /**
     * Starts null and stays null when the JSON has no vendors key. It has no column mapping, so
     * the list is not restored when a Product is read back from the database.
     */
    @SerializedName("vendors")
    private List<Vendor> vendors = null;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Boolean getIsInStock() {
        return isInStock;
    }

    public void setIsInStock(Boolean isInStock) {
        this.isInStock = isInStock;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Boolean getSimilarProduct() {
        return similarProduct;
    }

    public void setSimilarProduct(Boolean similarProduct) {
        this.similarProduct = similarProduct;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }

    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;
    }

}
