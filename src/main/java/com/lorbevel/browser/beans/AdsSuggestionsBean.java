/*
 * Maps a nested ad suggestion JSON reply through Gson, shaped as {"ads": {"ad": {...}}}, so
 * callers reach the ad values through getAds().getAd(). Nothing checks the nesting: a missing key
 * leaves its field null, and each getter passes that null on to the caller.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AdsSuggestionsBean implements Serializable {

    @SerializedName("ads")
    private AdsBean ads;

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    /**
     * Wrapper held under the "ads" key; its single field holds the object found under "ad".
     */
    public static class AdsBean {

        @SerializedName("ad")
        private AdBean ad;

        public AdBean getAd() {
            return ad;
        }

        public void setAd(AdBean ad) {
            this.ad = ad;
        }

        /**
         * Leaf object holding four strings keyed brand, durl, image and rurl, with each Java field
         * named the same as its JSON key.
         */
        public static class AdBean {
            @SerializedName("brand")
            private String brand;
            @SerializedName("durl")
            private String durl;
            @SerializedName("image")
            private String image;
            @SerializedName("rurl")
            private String rurl;

            public String getBrand() {
                return brand;
            }

            public String getDurl() {
                return durl;
            }

            public String getImage() {
                return image;
            }

            public String getRurl() {
                return rurl;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public void setDurl(String durl) {
                this.durl = durl;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setRurl(String rurl) {
                this.rurl = rurl;
            }
        }

    }

}
