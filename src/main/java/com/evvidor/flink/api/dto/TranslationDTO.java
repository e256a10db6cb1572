/*
 * Holds one translated text for a key and locale, read through Gson.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class TranslationDTO {
    @SerializedName("key")
    public String key;

    @SerializedName("text")
    public String text;

    @SerializedName("locale")
    public String locale;

    /**
     * This is not transient and has no key annotation, so Gson uses the name rowId.
     */
    public Long rowId;
}
