/*
 * Server response that carries three notify IDs, a server action code with its text, an error
 * object and a master-data update flag. It also holds lists of stops, order summaries, orders and
 * trips.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiException;

import java.util.List;

public class DataResponseDTO {
    public DataResponseDTO() {
    }

    @SerializedName("masterDataNotifyID")
    public long masterDataNotifyID;

    @SerializedName("serverActionText")
    public String ServerActionText;

    /**
     * Gson reads the "error" object into ApiException. The field stays null when the JSON has no
     * error.
     */
    @SerializedName("error")
    public ApiException apiException;

    @SerializedName("messageNotifyID")
    public long messageNotifyID;
    @SerializedName("tripNotifyID")
    public long tripNotifyID;

    @SerializedName("serverAction")
    public int ServerAction;

    @SerializedName("UpdateMasterdata")
    public boolean updateMasterdata;

    @SerializedName("stops")
    public List<StopDTO> stops;

    @SerializedName("order_list")
    public List<OrderListDTO> orderList;

    @SerializedName("orders")
    public List<OrderDTO> orders;

    @SerializedName("trips")
    public List<TripDTO> trips;
}
