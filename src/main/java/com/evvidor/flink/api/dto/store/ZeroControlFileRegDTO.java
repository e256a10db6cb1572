/*
 * Plain data holder that Gson maps to and from JSON through the SerializedName keys, pairing a
 * barcode, order and order line with a count and flags. It also carries container, message, date,
 * position and weight values, all as strings, plus two transient fields that live only in memory.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.OrderLineDTO;

public class ZeroControlFileRegDTO {


    /**
     * Both picklist fields start as empty strings, so Gson writes them as "" instead of leaving
     * them out as it would for null.
     */
    @SerializedName("picklist_value")
    public String picklist_value = "";

    @SerializedName("picklist_keyid")
    public String picklist_keyid = "";

    @SerializedName("manual_edited")
    public boolean manualEdited;

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("order_id")
    public String orderid;

    @SerializedName("orderlineid")
    public String orderlineid;

    @SerializedName("number")
    public double number;

    @SerializedName("added")
    public boolean added;

    /**
     * These keys use capitalised JSON names, unlike the snake_case keys above, so renaming them
     * would change the payload.
     */
    @SerializedName("ContainerId")
    public String ContainerId;
    @SerializedName("MessageId")
    public String MessageId;
    @SerializedName("Date")
    public String Date;
    @SerializedName("Latitude")
    public String Latitude;
    @SerializedName("Longitude")
    public String Longitude;
    @SerializedName("Weight")
    public String Weight;

    /**
     * Transient, so Gson never writes or reads it; after a JSON round trip it is null and must be
     * set again in code.
     */
    public transient OrderLineDTO _orderLine = null;


    /**
     * Also transient: the Uri list never reaches the JSON and stays null until code assigns it.
     */
    public transient java.util.List<android.net.Uri> list_of_uri;
}
