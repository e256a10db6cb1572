/*
 * A grid line with a line ID, a line key ID, a sequence number and its list of cells.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderGridLineDTO {
    @SerializedName("line_id")
    public String lineId;
    @SerializedName("line_keyid")
    public String lineKeyId;
    /**
     * The Java name differs from the JSON key line_sequence_no.
     */
    @SerializedName("line_sequence_no")
    public int sequence_no;
    @SerializedName("grid_cells")
    public List<OrderGridCellDTO> gridCells;
}
