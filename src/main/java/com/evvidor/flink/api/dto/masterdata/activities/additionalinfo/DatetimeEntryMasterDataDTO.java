/*
 * Describes one date/time entry read by Gson. It has a header, an id, flags for showing the date
 * and the time, an optional datetime field name, and a validation flag with its message text. A
 * shared TYPE_TOKEN lets callers deserialize a JSON array of these entries into a typed list.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DatetimeEntryMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("show_date")
    public boolean showDate;

    @SerializedName("show_time")
    public boolean showTime;

    @SerializedName("id")
    public String id;

    /**
     * Defaults to an empty string rather than null, so a missing key still yields a usable String.
     */
    @SerializedName("datetime_field")
    public String useDateTimeField = "";

    @SerializedName("validation_more_then_previous")
    public boolean validationMoreThenPrevious;

    @SerializedName("validation_more_then_previous_translation")
    public String validationMorethenPreviousTranslation;

    /**
     * Captures the generic type List<DatetimeEntryMasterDataDTO>, which a class literal cannot
     * express because of erasure. It is static and transient, so Gson never treats it as data.
     */
    public static final transient Type TYPE_TOKEN = new TypeToken<List<DatetimeEntryMasterDataDTO>>() {
    }.getType();
}
