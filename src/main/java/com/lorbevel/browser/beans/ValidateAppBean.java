/*
 * Models both sides of an app validation exchange for Gson. The outer bean starts with an empty
 * Response, exposed through getValidateAppResponse, whose data key parses into DataBean: customer
 * name, id, server version and notification status. Request has three constructors: a language
 * profile, a full device and campaign profile, or just an id with a gcmId. Any field a constructor
 * skips stays null. Request is an inner class, so creating one needs an enclosing ValidateAppBean
 * instance.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ValidateAppBean implements Serializable {

    /**
     * The Response is created with the bean, so the getter returns one with error 0 and data null
     * before anything is parsed into it.
     */
    Response response = new Response();
    public Response getValidateAppResponse() {
        return response;
    }


    public static class Response implements Serializable {


        @SerializedName("data")
        private DataBean data;

        /**
         * A primitive int, so a missing error key reads as 0.
         */
        @SerializedName("error")
        private int error;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        /**
         * A static nested class, so a DataBean can be created without an enclosing Response
         * instance.
         */
        public static class DataBean {

            @SerializedName("customerName")
            private String customerName;

            @SerializedName("id")
            private Integer id;

            /**
             * The JSON key version goes into serverVersion and the key notification goes into
             * notification_status. Renaming these Java fields keeps parsing intact, because only
             * the annotation strings must match the JSON.
             */
            @SerializedName("version")
            private Integer serverVersion;

            /**
             * customerName and notification_status have getters but no setters, so only the parser
             * assigns them.
             */
            @SerializedName("notification")
            private Integer notification_status;

            public String getCustomerName() {
                return customerName;
            }


            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public Integer getServerVersion() {
                return serverVersion;
            }

            public void setServerVersion(Integer serverVersion) {
                this.serverVersion = serverVersion;
            }

            public Integer getNotification_status() {
                return notification_status;
            }



        }
    }

    /**
     * A non-static inner class: callers write outer.new Request(...), and each instance holds a
     * reference to its enclosing ValidateAppBean.
     */
    public class Request implements Serializable {

        @SerializedName("id")
        Integer id;

        @SerializedName("appVersion")
        String appVersion;

        /**
         * Sent under the key serVersion, while DataBean reads the server's value from the key
         * version.
         */
        @SerializedName("serVersion")
        Integer serVersion;

        @SerializedName("brandName")
        String brandName;

        @SerializedName("customerName")
        String customerName;

        @SerializedName("gcmId")
        String gcmId;

        @SerializedName("imei")
        String imei;

        @SerializedName("state")
        String state;

        @SerializedName("language")
        String language;

        @SerializedName("state_language")
        String state_language;

        @SerializedName("news_language")
        String news_language;

        @SerializedName("video_language")
        String video_language;

        @SerializedName("deviceId")
        String deviceId;

        @SerializedName("apiVersion")
        String apiVersion;

        @SerializedName("modelNumber")
        String modelNumber;

        /**
         * deviceRAM is a StringBuffer, unlike the other String fields. How it appears in JSON
         * depends on the serializer behind SerializedName.
         */
        @SerializedName("deviceRAM")
        StringBuffer deviceRAM;

        @SerializedName("screenSize")
        String screenSize;

        @SerializedName("osVersion")
        String osVersion;

        @SerializedName("downloadType")
        String downloadType;

        @SerializedName("downloadReferer")
        String downloadReferer;

        @SerializedName("mobileNumber")
        String mobileNumber;

        @SerializedName("email")
        String email;

        @SerializedName("latitude")
        String latitude;

        @SerializedName("longitude")
        String longitude;

        @SerializedName("utm_medium")
        String utmMedium;

        @SerializedName("utm_term")
        String utmTerm;

        /**
         * Sets identity, versions, state and the four language preferences. Device details,
         * contact, location, download and utm fields stay null.
         */
        public Request(Integer id, String appVersion, Integer serVersion, String brandName,
                       String customerName, String gcmId, String imei, String state, String language,
                       String state_language, String news_language, String video_language) {
            this.id = id;
            this.appVersion = appVersion;
            this.serVersion = serVersion;
            this.brandName = brandName;
            this.customerName = customerName;
            this.gcmId = gcmId;
            this.imei = imei;
            this.state = state;
            this.language = language;
            this.state_language = state_language;
            this.news_language = news_language;
            this.video_language = video_language;
        }

        /**
         * Fills all 26 fields of Request, but the parameter order differs from the field order,
         * with serVersion, utmMedium and utmTerm last. Positional arguments must follow this
         * signature, not the field layout.
         */
        public Request(Integer id, String deviceId, String gcmId, String imei, String apiVersion,
                       String appVersion, String modelNumber, String brandName, StringBuffer deviceRAM,
                       String screenSize, String osVersion, String downloadType, String downloadReferer,
                       String mobileNumber, String email, String customerName, String latitude,
                       String longitude, String state, String language, String state_language,
                       String news_language, String video_language, Integer serVersion, String utmMedium, String utmTerm) {
            this.id = id;
            this.deviceId = deviceId;
            this.gcmId = gcmId;
            this.imei = imei;
            this.apiVersion = apiVersion;
            this.appVersion = appVersion;
            this.modelNumber = modelNumber;
            this.brandName = brandName;
            this.deviceRAM = deviceRAM;
            this.screenSize = screenSize;
            this.osVersion = osVersion;
            this.downloadType = downloadType;
            this.downloadReferer = downloadReferer;
            this.mobileNumber = mobileNumber;
            this.email = email;
            this.customerName = customerName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.state = state;
            this.language = language;
            this.state_language = state_language;
            this.news_language = news_language;
            this.video_language = video_language;
            this.serVersion = serVersion;
            this.utmMedium = utmMedium;
            this.utmTerm = utmTerm;

        }

        /**
         * Sets only id and gcmId and leaves every other field null. A default Gson omits null
         * fields when serializing, so such a request would carry just these two keys.
         */
        public Request(Integer id, String gcmId) {
            this.id = id;
            this.gcmId = gcmId;


        }
    }
}
