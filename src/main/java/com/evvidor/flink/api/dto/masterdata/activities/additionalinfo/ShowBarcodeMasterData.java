/*
 * Gson target for a barcode's text, type and size, with width and height defaulting to 10, plus
 * two display flags.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ShowBarcodeMasterData {
    @SerializedName("header")
    public String header;
    @SerializedName("barcode")
    public String barcode;
    @SerializedName("barcodetype")
    public String barcodetype;
    @SerializedName("barcodewidth")
    public int barcodeWidth = 10;
    @SerializedName("barcodeheight")
    public int barcodeHeight = 10;
    /**
     * Because this is a Boolean, an explicit JSON null sets it to null and replaces the default.
     */
    @SerializedName("rotate90")
    public Boolean rotate_90 = false;
    @SerializedName("fittownd")
    public Boolean fit_to_window = true;
}
