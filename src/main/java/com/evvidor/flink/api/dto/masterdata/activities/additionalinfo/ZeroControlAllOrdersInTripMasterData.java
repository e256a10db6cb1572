/*
 * Zero-control settings read from JSON through Gson, extending the keys of
 * ZeroControlAllOrdersInStopMasterData with use_partial_loaded and orderline_type.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ZeroControlAllOrdersInTripMasterData {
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
     * With an empty-string default, an absent key gives "" rather than null, here and for
     * prefixsuffix and orderline_type.
     */
    @SerializedName("picklist_closeid")
    public String picklistIdCloseAll = "";
    @SerializedName("added_order_line_group")
    public String addedOrderLineGroup;
    @SerializedName("added_order_line_type")
    public String addedOrderLineType;
    @SerializedName("prefixsuffix")
    public String prefixsuffix = "";
    /**
     * The confirmation and button-hiding flags all start false.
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
     * Both of these default to true, so the JSON must set them to false explicitly to turn them
     * off.
     */
    @SerializedName("remove_if_completed")
    public boolean removeIfCompleted = true;
    @SerializedName("use_partial_loaded")
    public boolean usePartialLoaded = true;
    @SerializedName("orderline_type")
    public String orderlineType = "";
}
