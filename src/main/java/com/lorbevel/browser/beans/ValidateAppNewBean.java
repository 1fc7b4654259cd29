/*
 * Pairs a request that carries only an id with a response made of a string data field and an
 * integer error code, each mapped to its JSON key for Gson.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ValidateAppNewBean implements Serializable {

    /**
     * An inner rather than static class, so creating a Request needs an enclosing
     * ValidateAppNewBean instance.
     */
    public class Request implements Serializable {

        @SerializedName("id")
        Integer id;

        public Request(Integer id) {
            this.id = id;
        }
    }

    public static class Response implements Serializable {

        @SerializedName("data")
        private String data;

        @SerializedName("error")
        private int error;

        public String getData() {
            return data;
        }

        public int getError() {
            return error;
        }

    }
}
