package com.lorbevel.browser.beans;

import java.io.Serializable;

import json.JsonName;

/**
 * JSON-mapped wrapper for an ad suggestion response: the "ads" object holds one "ad" entry. Any
 * level may be null when its key is absent, so callers must null-check each step.
 */
public class AdsSuggestionsBean implements Serializable {

    @JsonName("ads")
    private AdsBean ads;

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    /**
     * Holds a single ad, not a list; a payload with an array under "ad" does not fit this shape.
     */
    public static class AdsBean {

        @JsonName("ad")
        private AdBean ad;

        public AdBean getAd() {
            return ad;
        }

        public void setAd(AdBean ad) {
            this.ad = ad;
        }

        public static class AdBean {
            @JsonName("brand")
            private String brand;
            @JsonName("durl")
            private String durl;
            @JsonName("image")
            private String image;
            @JsonName("rurl")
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
