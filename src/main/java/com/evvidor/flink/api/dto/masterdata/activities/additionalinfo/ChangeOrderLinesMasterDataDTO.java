/*
 * Holds settings for editing order lines, read by Gson. The content list defines the line columns
 * as OrderLineContentDTO entries, and defaultvalue holds OrderLineDefaultValuesDTO entries. The
 * boolean flags switch adding, deleting, copying and order changes on or off.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeOrderLinesMasterDataDTO {
    @SerializedName("content")
    public List<OrderLineContentDTO> content;

    /**
     * The JSON key is camel-case "showTab", while the field is lowercase showtab.
     */
    @SerializedName("showTab")
    public boolean showtab;

    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("allowadd")
    public boolean allowadd;

    @SerializedName("allowdelete")
    public boolean allowdelete;

    @SerializedName("allowchangetoorder")
    public boolean allowchangetoorder;

    @SerializedName("defaultvalue")
    public List<OrderLineDefaultValuesDTO> defaultvalue;

    /**
     * An initializer like this one applies only when Gson creates the object through its
     * no-argument constructor and the key is absent; a present key overwrites it.
     */
    @SerializedName("one_group_only")
    public boolean useOnlyOneGroup = false;

    @SerializedName("allowcopy")
    public boolean allowcopy = false;
}
