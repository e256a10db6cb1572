/*
 * Master-data response that combines the three notify IDs with GPS settings, master data, message
 * templates, designs, colors, parameters and an error object.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiException;
import com.evvidor.flink.api.dto.masterdata.MasterDataDTO;
import com.evvidor.flink.api.dto.store.ColorsDTO;

import java.util.List;

public class GetMasterDataDTO {
    @SerializedName("masterDataNotifyID")
    public long masterDataNotifyID;

    @SerializedName("messageNotifyID")
    public long messageNotifyID;
    @SerializedName("tripNotifyID")
    public long tripNotifyID;

    @SerializedName("gps")
    public GpsDTO gps;

    @SerializedName("master_data")
    public MasterDataDTO masterData;

    @SerializedName("message_templates")
    public List<String> messageTemplates;

    @SerializedName("designs")
    public List<DesignDTO> designs;

    /**
     * Starts as null and stays null when "colors" is absent, so callers must check it before they
     * iterate.
     */
    @SerializedName("colors")
    public List<ColorsDTO> colors = null;

    @SerializedName("error")
    public ApiException apiException;

    @SerializedName("parameters")
    public ParametersDTO parameters;
}
