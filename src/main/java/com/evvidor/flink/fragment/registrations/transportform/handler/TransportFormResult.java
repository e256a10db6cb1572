/*
 * Gson maps a JSON property named TransportForm, a list of TransportFormRegDTO items, onto
 * content.
 */
package com.evvidor.flink.fragment.registrations.transportform.handler;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.store.TransportFormRegDTO;

import java.util.List;

public class TransportFormResult {

    @SerializedName("TransportForm")
    public List<TransportFormRegDTO> content;

}
