/*
 * Holds a hint text and a simulate_ok flag read by Gson; the flag defaults to false.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class HintMasterData {
    @SerializedName("hint_text")
    public String hintText;

    @SerializedName("simulate_ok")
    public boolean simulateok = false;
}
