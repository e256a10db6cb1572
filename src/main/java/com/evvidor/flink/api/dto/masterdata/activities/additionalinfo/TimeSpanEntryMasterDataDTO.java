/*
 * JSON entry with an id, a header and a minuteStep that defaults to 1.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TimeSpanEntryMasterDataDTO {
    /**
     * A Type for parsing a JSON array into List<DatetimeEntryMasterDataDTO>; Gson skips it because
     * it is static.
     */
    public static final transient Type TYPE_TOKEN = new TypeToken<List<DatetimeEntryMasterDataDTO>>() {
    }.getType();
    @SerializedName("id")
    public String id;
    @SerializedName("header")
    public String header;
    @SerializedName("minute_step")
    public int minuteStep = 1;
}
