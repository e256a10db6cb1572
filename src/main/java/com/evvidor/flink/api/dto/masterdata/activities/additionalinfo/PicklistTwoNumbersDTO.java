/*
 * Holds the settings of a picklist paired with two number inputs, read by Gson. It carries the
 * picklist id, three headers, sorting, optional preset lines (PicklistLineTwoNumbersDTO), dropdown
 * and filter flags, separate string bounds for each number, a remove-if-used flag, add/delete
 * blocks, and a second picklist id. Fields with initializers keep those values when their keys are
 * absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistTwoNumbersDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("picklist_id")
    public String picklistId;

    @SerializedName("header_number1")
    public String headerNumber1;

    @SerializedName("header_number2")
    public String headerNumber2;

    @SerializedName("header_picklist")
    public String headerPicklist;

    /**
     * Unlike the other picklist settings here, the default sort on pickitem_value is descending.
     */
    @SerializedName("list_sorting")
    public String picklistSorting = "pickitem_value DESC";

    /**
     * Stays null unless the JSON provides picklist_lines.
     */
    @SerializedName("picklist_lines")
    public List<PicklistLineTwoNumbersDTO> picklistlines = null;

    @SerializedName("no_dropdown")
    public boolean removeDropdownArrow = false;

    @SerializedName("hide_filter")
    public boolean hideFilter = false;

    @SerializedName("search_entire_filter")
    public boolean searchEntireFilter = false;

    /**
     * Each number has its own string bounds; null marks a missing key.
     */
    @SerializedName("number1_minvalue")
    public String number1_min_value = null;

    @SerializedName("number1_maxvalue")
    public String number1_max_value = null;

    @SerializedName("number2_minvalue")
    public String number2_min_value = null;

    @SerializedName("number2_maxvalue")
    public String number2_max_value = null;

    @SerializedName("remove_element_if_used")
    public boolean removeElementIfUsed = false;

    @SerializedName("block_add")
    public boolean blockAdd = false;

    @SerializedName("block_delete")
    public boolean blockDelete = false;

    /**
     * The JSON key "afv_picklist_id" fills afv_picklistId, which stays null when the key is
     * absent.
     */
    @SerializedName("afv_picklist_id")
    public String afv_picklistId = null;

}
