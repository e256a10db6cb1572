/*
 * Holds barcode-scanning settings that Gson reads from JSON master data, each @SerializedName
 * naming the JSON key for its field. Keys missing from the JSON leave the field initializers in
 * place, so every flag starts false, the min and max limits start as empty strings and the profile
 * list stays null.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScanBarcodesMasterDataDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("allow_edit")
    public boolean allowEdit;
    @SerializedName("close_orderline")
    public boolean closeOrderline = false;
    @SerializedName("minvalue")
    public String minValue = "";
    @SerializedName("maxvalue")
    public String maxValue = "";
    public boolean onlyAcceptScan_From_AllOrdersInStop = false;
    @SerializedName("hide_scanbutton")
    public boolean hide_ScanButton = false;
    @SerializedName("skip_confirm_add")
    public boolean skip_confirm_before_add = false;
    @SerializedName("allow_duplicate_barcodes")
    public boolean allow_dublicate_barcodes = false;
    @SerializedName("allow_remove_barcode")
    public boolean allow_remove_barcode = false;
    @SerializedName("remove_barcode_longclick")
    public boolean remove_barcode_longclick = false;
    @SerializedName("barcodeprofiles")
    public List<BarcodeProfileDTO> barcodeProfileList = null;
    @SerializedName("confirmok")
    public boolean confirmOk = false;
    @SerializedName("confirmcancel")
    public boolean confirmCancel = false;
    @SerializedName("not_present")
    public boolean use_barcodes_not_present = false;
}
