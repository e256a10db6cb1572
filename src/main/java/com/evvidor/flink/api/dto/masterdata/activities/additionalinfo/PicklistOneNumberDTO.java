/*
 * Holds the settings of a picklist paired with one number input, read by Gson. It carries the
 * picklist id, headers, sorting, optional preset lines (PicklistLineOneNumberDTO), filter and
 * dropdown flags, per-field disable flags with override field/value pairs, number bounds,
 * add/delete blocks, and a larger-only rule. Every field that has an initializer keeps that value
 * when its key is absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistOneNumberDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("picklist_id")
    public String picklistId;

    @SerializedName("header_number1")
    public String headerNumber1;

    @SerializedName("header_picklist")
    public String headerPicklist;

    /**
     * Defaults to an ascending sort on pickitem_value when "list_sorting" is missing.
     */
    @SerializedName("list_sorting")
    public String picklistSorting = "pickitem_value ASC";

    /**
     * Stays null unless the JSON provides picklist_lines.
     */
    @SerializedName("picklist_lines")
    public List<PicklistLineOneNumberDTO> picklistlines = null;

    @SerializedName("no_dropdown")
    public boolean removeDropdownArrow = false;

    @SerializedName("hide_filter")
    public boolean hideFilter = false;

    @SerializedName("search_entire_filter")
    public boolean searchEntireFilter = false;

    @SerializedName("edit_number1_disabled")
    public boolean editNumberDisabled = false;

    @SerializedName("edit_picklist_disabled")
    public boolean editPicklistDisabled = false;

    /**
     * The number bounds are strings, and null marks a missing key.
     */
    @SerializedName("number1_minvalue")
    public String number1_min_value = null;

    @SerializedName("number1_maxvalue")
    public String number1_max_value = null;

    public String descriptionFieldOrderline = "Description";

    @SerializedName("block_add")
    public boolean blockAdd = false;

    @SerializedName("block_delete")
    public boolean blockDelete = false;

    /**
     * Together with its _val partner, this names a field and a value, held as strings that default
     * to empty; the same pattern follows for the number1 input.
     */
    @SerializedName("edit_picklist_disabled_ow")
    public String overwritePicklistDisabledField = "";

    @SerializedName("edit_picklist_disabled_ow_val")
    public String overwritePicklistDisabledValue = "";

    @SerializedName("edit_number1_disabled_ow")
    public String overwriteNumberDisabledField = "";

    @SerializedName("edit_number1_disabled_ow_val")
    public String overwriteNumberDisabledValue = "";

    /**
     * Stays false unless "number1_onlylarger" is true in the JSON.
     */
    @SerializedName("number1_onlylarger")
    public boolean onlyLargerValue = false;
}
