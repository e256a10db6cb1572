/*
 * An order with customer number, type and subtype, a datetime string, a customer record, a
 * reference, order lines, grid lines, additional info and deleted/hidden flags. It hands
 * additionalInfo to BaseAdditionalInfo through getAdditionalInfo.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.List;
import java.util.Map;

public class OrderDTO extends BaseAdditionalInfo {
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("order_type")
    public String orderType;
    /**
     * Defaults to an empty string, so a subtype the JSON omits is not null.
     */
    @SerializedName("order_subtype")
    public String orderSubtype = "";
    @SerializedName("order_datetime")
    public String orderDatetime;
    @SerializedName("customer")
    public CustomerDTO customer;
    @SerializedName("reference")
    public String reference;
    @SerializedName("order_lines")
    public List<OrderLineDTO> orderLines;
    @SerializedName("grid_lines")
    public List<OrderGridLineDTO> gridLines;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo;
    @SerializedName("deleted")
    public boolean deleted;
    @SerializedName("hidden")
    public Boolean hidden = false;
    /**
     * Has no SerializedName, so Gson uses the key "md5".
     */
    public String md5;


    /**
     * Returns the field itself rather than a copy, so changes made through the result alter this
     * order.
     */
    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
}
