/*
 * Holds label-printing settings read by Gson: header, body, font and size, a selection, order
 * status, type and ordering lists, label head and foot texts, filter-selection options, and a
 * simulate-OK flag.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrintlabelDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("body")
    public String body;

    public String font = "7";

    public String size = "0";

    @SerializedName("selection")
    public String selection;

    /**
     * The three list fields stay null when their keys are absent; "orderingField" fills
     * orderingFields.
     */
    @SerializedName("orderStatus")
    public List<String> orderStatus;

    @SerializedName("orderTypes")
    public List<String> orderTypes;

    @SerializedName("orderingField")
    public List<String> orderingFields;

    @SerializedName("labelhead")
    public String labelheader;

    @SerializedName("labelfoot")
    public String labelfooter;

    @SerializedName("allowFilterSelection")
    public boolean allowFilterSelection = false;

    @SerializedName("filterField")
    public String filterField = "";

    /**
     * Has no annotation and defaults to an empty string; Gson still matches it by its Java field
     * name.
     */
    public String filterField_ValueSelected = "";

    @SerializedName("hidefilter")
    public boolean hideFilterSelection = false;

    @SerializedName("simulate_ok")
    public boolean simulateOK = false;
}
