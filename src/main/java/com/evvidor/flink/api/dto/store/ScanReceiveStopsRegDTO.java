/*
 * A scanned barcode plus a flag under key receive_all, which is false when absent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ScanReceiveStopsRegDTO {
    @SerializedName("barcode")
    public String barcode;

    @SerializedName("receive_all")
    public boolean receiveAll;
}
