/*
 * One cell of a grid form line, giving the column's id and name and the entered value.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class GridFormRegCellDTO {
    @SerializedName("column_id")
    public String columnId;

    @SerializedName("column_name")
    public String columnName;

    @SerializedName("value")
    public String value;
}
