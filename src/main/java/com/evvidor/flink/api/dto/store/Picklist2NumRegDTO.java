/*
 * Pairs a pick item with a second one under afv_pickitem_id, plus two optional numbers that are
 * each null when their key is absent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class Picklist2NumRegDTO {
    @SerializedName("pickitem_id")
    public String pickitemId;

    @SerializedName("afv_pickitem_id")
    public String afv_pickitemId;

    @SerializedName("number1")
    public Double number1;

    @SerializedName("number2")
    public Double number2;
}
