/*
 * Holds a header and three picklist ids read by Gson: one for lines, one for columns and one for
 * cells. Any id whose key is missing stays null.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class GridDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("line_picklist_id")
    public String linePicklistId;

    @SerializedName("column_picklist_id")
    public String columnPicklistId;

    @SerializedName("cell_picklist_id")
    public String cellPicklistId;
}
