/*
 * Maps the same {"ads": {"ad": {...}}} nesting as the other suggestion beans, but the leaf carries
 * only brand, durl and rurl. Because it has no image field, Gson skips any image value found in
 * the reply.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AdsSuggestionsExpress implements Serializable {

    @SerializedName("ads")
    private AdsBean ads;

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    /**
     * Wrapper held under the "ads" key; getAd returns null when the reply has no "ad" object.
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
         * Three string fields only; each getter returns null for a key absent from the parsed
         * JSON.
         */
        public static class AdBean {
            @SerializedName("brand")
            private String brand;
            @SerializedName("durl")
            private String durl;
            @SerializedName("rurl")
            private String rurl;

            public String getBrand() {
                return brand;
            }

            public String getDurl() {
                return durl;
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

            public void setRurl(String rurl) {
                this.rurl = rurl;
            }
        }

    }

}
