/*
 * Holds the settings of a single-select picklist read by Gson. It covers the picklist id and link
 * ids, the default selection and sources that select it, filter, keyboard, prefill and sorting
 * options, repeat-after-OK behaviour with a toast text, a hidden-tab flag, and a conditional
 * requirement. Primitive flags default to false, and the later string options default to empty
 * strings.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class PicklistSingleMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("setting_filter")
    public boolean settingFilter;

    @SerializedName("picklist_id")
    public String picklistId;

    @SerializedName("picklistlink_id")
    public String picklistLinkId;

    /**
     * Unlike the multi-select settings, the default selection here is a single string, not a list.
     */
    @SerializedName("default_selected")
    public String defaultSelected;

    /**
     * The JSON key "selected_by" maps to selectedByLogonInfo; the order-data variant has its own
     * key.
     */
    @SerializedName("selected_by")
    public String selectedByLogonInfo;

    @SerializedName("selected_by_order_data")
    public String selectedByOrderData;

    @SerializedName("linked_to_id")
    public String linkedTo;

    @SerializedName("using_filter")
    public boolean usingFilter;

    /**
     * The two repeat flags are separate keys; both stay false when absent.
     */
    @SerializedName("repeat_after_OK")
    public boolean repeatActivityAfterOK = false;

    @SerializedName("clear_all_values_after_repeat")
    public boolean clearAllActivityValuesAfterRepeat = false;

    @SerializedName("text_on_toast")
    public String textOnToast = "";

    @SerializedName("hideTab")
    public boolean hideTab = false;

    @SerializedName("hide_filter")
    public boolean hideFilter = false;

    @SerializedName("search_entire_filter")
    public boolean searchEntireFilter = false;

    @SerializedName("use_prefill")
    public boolean usePrefill = false;

    @SerializedName("prefill_field")
    public String prefillField = "";

    @SerializedName("show_softkeyboard")
    public boolean showSoftKeyboard = false;

    @SerializedName("update_value")
    public boolean updateFieldvalueAfterSelection = false;

    @SerializedName("list_sorting")
    public String picklistSorting = "";

    /**
     * The JSON key "json_id" fills picklistUniqueid2, so the key and the field name differ
     * entirely.
     */
    @SerializedName("json_id")
    public String picklistUniqueid2 = "";

    /**
     * Defaults to an empty string, so a missing key yields "" rather than null.
     */
    @SerializedName("requiredif")
    public String requiredif = "";
}
