/*
 * Zero-control settings read from JSON by Gson, sharing the show and hide field keys of
 * ZeroControlMSMasterData but without its delete flag and item-type selection.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ZeroControlMasterData {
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
     * This defaults to true, so the flag is on unless the JSON sets markscan to false.
     */
    @SerializedName("markscan")
    public boolean markscan = true;
    @SerializedName("deliverytab")
    public boolean delivery_tab = false;
    /**
     * These use the same field-name defaults as ZeroControlMSMasterData: Pickup_Quantity,
     * RegisterAsPrefillNumber, Delivery_Quantity and Beskrivelse2.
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
     * This field and the next stay null when their keys are missing, while prefixsuffix and
     * picklist_closeid fall back to empty strings.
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
     * The confirmation and button flags start false.
     */
    @SerializedName("checkbox_as_scanned")
    public boolean mark_check_as_scanned = false;
    @SerializedName("hidebutton_scan")
    public boolean hideButtonScan = false;
    @SerializedName("hidebutton_manual")
    public boolean hideButtonManual = false;
}
