/*
 * Zero-control settings read from JSON by Gson, adding field-name pairs for shown and hidden
 * values, a delete flag and an item-type selection.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ZeroControlMSMasterData {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("zero_control_mode")
    public String zeroControlMode;
    @SerializedName("barcodeField")
    public String barcodeField;
    @SerializedName("itemText")
    public String itemText;
    @SerializedName("picklist_closeid")
    public String picklistIdCloseAll = "";
    /**
     * This defaults to false here, whereas ZeroControlMasterData defaults markscan to true.
     */
    @SerializedName("markscan")
    public boolean markscan = false;
    @SerializedName("deliverytab")
    public boolean delivery_tab = false;
    /**
     * Field names to show or hide, which default to Pickup_Quantity, RegisterAsPrefillNumber,
     * Delivery_Quantity and Beskrivelse2 when their keys are absent.
     */
    @SerializedName("showfield")
    public String vareShowField = "Pickup_Quantity";
    @SerializedName("showfieldscanned")
    public String varescannedShowField = "RegisterAsPrefillNumber";
    @SerializedName("hidefield")
    public String vareHideField = "Delivery_Quantity";
    @SerializedName("hidefieldscanned")
    public String varescannedHideField = "Beskrivelse2";
    /**
     * This field and the next stay null when absent, unlike prefixsuffix and picklist_closeid,
     * which default to empty strings.
     */
    @SerializedName("added_order_line_group")
    public String addedOrderLineGroup;
    @SerializedName("added_order_line_type")
    public String addedOrderLineType;
    @SerializedName("prefixsuffix")
    public String prefixsuffix = "";
    @SerializedName("confirmcancel")
    public boolean confirmCancel = false;
    @SerializedName("confirmok")
    public boolean confirmOk = false;
    /**
     * Read from the key usedelete; false by default.
     */
    @SerializedName("usedelete")
    public boolean useDeleteIfScanned = false;
    @SerializedName("checkbox_as_scanned")
    public boolean mark_check_as_scanned = false;
    @SerializedName("hidebutton_scan")
    public boolean hideButtonScan = false;
    @SerializedName("hidebutton_manual")
    public boolean hideButtonManual = false;
    /**
     * Kept as one string that is empty by default; nothing here parses its contents.
     */
    @SerializedName("itemtype_selection")
    public String listOfItemType = "";
}
