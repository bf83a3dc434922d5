/*
 * Gson model for the app list response: appdetail_data holds entries that each carry an id, a
 * name, a store package id and an icon file name, matched to JSON keys by @SerializedName.
 */
package com.renvevel.videodownload.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class splashmodelclass {

    @SerializedName("appdetail_data")
    @Expose
    public List<AppdetailDatum> appdetailData = null;

    public class AppdetailDatum {

        @SerializedName("appid")
        @Expose
        public String appid;
        @SerializedName("appname")
        @Expose
        public String appname;
        @SerializedName("applink")
        @Expose
        public String applink;
        @SerializedName("appicon")
        @Expose
        public String appicon;

    }

}
