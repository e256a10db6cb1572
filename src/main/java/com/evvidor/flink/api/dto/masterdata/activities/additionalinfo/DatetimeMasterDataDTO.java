/*
 * Groups a list of DatetimeEntryMasterDataDTO entries with a required flag; entries is null when
 * the JSON omits the key.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DatetimeMasterDataDTO {
    @SerializedName("entries")
    public List<DatetimeEntryMasterDataDTO> entries;

    @SerializedName("required")
    public boolean required;
}
