/*
 * One transport form line mapped from PascalCase JSON keys. Amount and Km land as strings in
 * amount1 and amount2, and HasAmount2 flags the second. It also carries a delivery number, reason
 * code, source, unit name and description.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class TransportFormRegDTO {
    @SerializedName("LeveringNr")
    public String leveringNr;

    @SerializedName("Amount")
    public String amount1;

    @SerializedName("Km")
    public String amount2;

    @SerializedName("HasAmount2")
    public boolean hasAmount2;

    @SerializedName("ReasonCodeRef")
    public String ReasonCodeRef;

    @SerializedName("Source")
    public String source;

    @SerializedName("UnitName")
    public String unitName;

    @SerializedName("Description")
    public String description;
}
