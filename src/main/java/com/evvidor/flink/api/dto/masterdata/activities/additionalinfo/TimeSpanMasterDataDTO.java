/*
 * Holds a required flag plus the entries list of TimeSpanEntryMasterDataDTO, which is null when
 * the entries key is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSpanMasterDataDTO {
    @SerializedName("required")
    public boolean required;
    @SerializedName("entries")
    public List<TimeSpanEntryMasterDataDTO> entries;
}
