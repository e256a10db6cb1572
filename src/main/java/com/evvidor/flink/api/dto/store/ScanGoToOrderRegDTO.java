/*
 * Carries one scanned barcode string under the JSON key barcode.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ScanGoToOrderRegDTO {
    @SerializedName("barcode")
    public String barcode;
}
