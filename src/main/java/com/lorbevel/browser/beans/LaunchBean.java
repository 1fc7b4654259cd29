/*
 * Gson shapes for a launch call: Request sends an appId, and Response reads an int error plus a
 * string data. Request is a non-static inner class, so building one needs an enclosing LaunchBean
 * instance.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LaunchBean implements Serializable {

    public class Request implements Serializable {
        @SerializedName("appId")
        Integer appId;
        public Request(Integer appId) {
            this.appId = appId;
        }
    }

    public static class Response implements Serializable {
        /**
         * Primitive int, so a reply without an error key reads as 0.
         */
        @SerializedName("error")
        private int error;

        @SerializedName("data")
        private String data;

        public String getData() {
            return data;
        }

        public int getError() {
            return error;
        }
    }

}
