/*
 * Zero-control settings read from JSON by Gson, with the common header, mode, barcode, picklist,
 * order-line and confirmation keys and none of the extras of the other zero-control classes.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ZeroControlRegistrationMasterData {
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
    /**
     * This gets an empty-string default when picklist_closeid is absent; prefixsuffix below works
     * the same way.
     */
    @SerializedName("picklist_closeid")
    public String picklistIdCloseAll = "";
    /**
     * This has no initializer, so it is null when its key is missing.
     */
    @SerializedName("added_order_line_group")
    public String addedOrderLineGroup;
    @SerializedName("added_order_line_type")
    public String addedOrderLineType;
    @SerializedName("prefixsuffix")
    public String prefixsuffix = "";
    /**
     * The confirmation and button-hiding flags start false and turn on only when the JSON sets
     * them.
     */
    @SerializedName("confirmcancel")
    public boolean confirmCancel = false;
    @SerializedName("confirmok")
    public boolean confirmOk = false;
    @SerializedName("checkbox_as_scanned")
    public boolean mark_check_as_scanned = false;
    @SerializedName("hidebutton_scan")
    public boolean hideButtonScan = false;
    @SerializedName("hidebutton_manual")
    public boolean hideButtonManual = false;
}
