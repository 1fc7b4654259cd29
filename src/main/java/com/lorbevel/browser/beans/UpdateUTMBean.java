/*
 * Wraps a Response whose string data and integer error Gson maps from the JSON keys data and
 * error. The outer bean starts with an empty Response, so error reads 0 and data reads null until
 * something is parsed in.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UpdateUTMBean implements Serializable {

    Response response = new Response();

    public static class Response implements Serializable {

        @SerializedName("data")
        private String data;

        @SerializedName("error")
        private int error;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

    }

}
