/*
 * Holds one boolean, read from and written to the key not_present.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class TextDataRegDTO {

    @SerializedName("not_present")
    public boolean signature_not_present;
}
