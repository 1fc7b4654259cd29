package com.lorbevel.browser.beans;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonName;

/**
 * Response envelope for the affinity list. The "data" list may be null when the key is absent.
 */
public class AffinityApiResponse implements Serializable {

    @JsonName("data")
    private ArrayList<AffinityQuickAccessBean> data;

    @JsonName("error")
    private int error;

    /**
     * Filled from the "errormsg" key, not "error".
     */
    @JsonName("errormsg")
    private String errorMessage;

    public ArrayList<AffinityQuickAccessBean> getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
