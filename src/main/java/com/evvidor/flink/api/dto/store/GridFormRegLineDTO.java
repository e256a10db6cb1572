/*
 * One grid form line, a line id with its cells; a missing cells key leaves the list null.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridFormRegLineDTO {
    @SerializedName("line_id")
    public String lineId;

    @SerializedName("cells")
    public List<GridFormRegCellDTO> cells;
}
