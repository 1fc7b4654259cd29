package com.lorbevel.browser.beans;

import java.io.Serializable;

import n8.b_2;

/**
 * The outer class only holds a Response, created eagerly so it is never null.
 */
public class UpdateUTMBean implements Serializable {

    Response response = new Response();

    public static class Response implements Serializable {

        @b_2("data")
        private String data;

        /**
         * The primitive int means a missing "error" key reads as 0.
         */
        @b_2("error")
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
