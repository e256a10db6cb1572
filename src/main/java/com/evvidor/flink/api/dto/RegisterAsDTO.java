/*
 * Carries the register-as prompt: a title, a prefill number, prefill text and a scanned number.
 * Its methods turn three of them into a string map and define equality over those same three
 * fields.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RegisterAsDTO {
    @SerializedName("prefill_number")
    public Double prefillNumber;

    @SerializedName("prefill_text")
    public String prefillText;

    @SerializedName("title")
    public String title;

    @SerializedName("scanned_number")
    public Double scannedNumber;

    /**
     * Builds a fresh map on every call. String.valueOf turns a null prefillNumber into the text
     * "null" and 3.0 into "3.0". A null title or prefillText is stored as a null value, which
     * HashMap allows. scannedNumber is not included.
     */
    public HashMap<String, String> getDesignMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("register_as_title", title);
        map.put("register_as_prefill_number", String.valueOf(prefillNumber));
        map.put("register_as_prefill_text", prefillText);
        return map;
    }

    /**
     * Compares title, prefillNumber and prefillText, with two nulls counting as equal.
     * scannedNumber is ignored, so objects that differ only in it are equal. instanceof also
     * accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegisterAsDTO)) return false;

        RegisterAsDTO that = (RegisterAsDTO) o;

        if (prefillNumber != null ? !prefillNumber.equals(that.prefillNumber) : that.prefillNumber != null)
            return false;
        if (prefillText != null ? !prefillText.equals(that.prefillText) : that.prefillText != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;

        return true;
    }

    /**
     * Uses the same three fields as equals, so equal objects always hash alike. All null gives 0;
     * title "A" alone gives 65 * 31 * 31 = 62465.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (prefillNumber != null ? prefillNumber.hashCode() : 0);
        result = 31 * result + (prefillText != null ? prefillText.hashCode() : 0);
        return result;
    }
}
