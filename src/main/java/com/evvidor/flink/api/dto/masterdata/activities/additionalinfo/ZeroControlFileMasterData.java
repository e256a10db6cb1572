/*
 * Zero-control settings read from JSON by Gson, with a quantity field name in place of the added
 * order-line keys.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ZeroControlFileMasterData {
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
     * Holds a field name that defaults to Pickup_Quantity when field_quantity is absent.
     */
    @SerializedName("field_quantity")
    public String fieldQuantity = "Pickup_Quantity";
    /**
     * These have empty-string defaults, so they stay non-null when their keys are missing.
     */
    @SerializedName("picklist_closeid")
    public String picklistIdCloseAll = "";
    @SerializedName("prefixsuffix")
    public String prefixsuffix = "";
    /**
     * The confirmation and button flags default to false.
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
    /**
     * This is true by default, unlike in ZeroControlAllOrdersInStopMasterData.
     */
    @SerializedName("remove_if_completed")
    public boolean removeIfCompleted = true;
}
