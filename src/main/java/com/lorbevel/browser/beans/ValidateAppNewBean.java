package com.lorbevel.browser.beans;

import java.io.Serializable;

import n8.b_2;

public class ValidateAppNewBean implements Serializable {

    /**
     * This is a non-static inner class, so it needs an enclosing ValidateAppNewBean to be created.
     */
    public class Request implements Serializable {

        @b_2("id")
        Integer id;

        public Request(Integer id) {
            this.id = id;
        }
    }

    public static class Response implements Serializable {

        @b_2("data")
        private String data;

        /**
         * The primitive int means a missing key reads as 0. data stays null when it is absent.
         */
        @b_2("error")
        private int error;

        public String getData() {
            return data;
        }

        public int getError() {
            return error;
        }

    }
}
