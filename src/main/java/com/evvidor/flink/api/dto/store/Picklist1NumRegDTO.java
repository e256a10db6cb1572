/*
 * One pick item with a number read from key number1; org_number and orderLineId are written under
 * their own names, and description never is.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class Picklist1NumRegDTO {
    @SerializedName("pickitem_id")
    public String pickitemId;

    @SerializedName("number1")
    public Double number;
    public Double org_number;
    public String orderLineId=null;
    public transient String description;
}
