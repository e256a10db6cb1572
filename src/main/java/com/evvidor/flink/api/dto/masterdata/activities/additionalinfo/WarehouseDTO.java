/*
 * Warehouse settings read from JSON by Gson; the key warehouse_mode fills a field named
 * zeroControlMode, unlike the ZeroControl classes, which read zero_control_mode.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class WarehouseDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("warehouse_mode")
    public String zeroControlMode;
    @SerializedName("barcodeField")
    public String barcodeField;
    @SerializedName("itemText")
    public String itemText;
    /**
     * This field and prefixsuffix default to empty strings rather than null, while barcodeField,
     * itemText and the added_order_line fields stay null when their keys are absent.
     */
    @SerializedName("picklist_closeid")
    public String picklistIdCloseAll = "";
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
    @SerializedName("checkbox_as_scanned")
    public boolean mark_check_as_scanned = false;
    @SerializedName("hidebutton_scan")
    public boolean hideButtonScan = false;
    @SerializedName("hidebutton_manual")
    public boolean hideButtonManual = false;
}
