/*
 * One scanned barcode with position-validity and manual-edit flags; orderId has no annotation and
 * is nulled by clearTransientFields before sending.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ScanBarcodeRegDTO {
    @SerializedName("barcode")
    public String barcode;

    @SerializedName("valid_position")
    public boolean validPosition;

    public String orderId;

    @SerializedName("manual_edited")
    public boolean manualEdited;
}
