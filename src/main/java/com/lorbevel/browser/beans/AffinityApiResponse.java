/*
 * Gson envelope for an affinity list reply: "data" becomes a list of AffinityQuickAccessBean,
 * "error" an int that is 0 when absent, and "errormsg" is read into errorMessage.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AffinityApiResponse implements Serializable {

    @SerializedName("data")
    private ArrayList<AffinityQuickAccessBean> data;

    @SerializedName("error")
    private int error;

    @SerializedName("errormsg")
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
