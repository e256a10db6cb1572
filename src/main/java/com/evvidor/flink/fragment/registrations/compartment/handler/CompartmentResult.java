/*
 * Gson model holding the compartment entry list under the AssembleCompartment key.
 */
package com.evvidor.flink.fragment.registrations.compartment.handler;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompartmentResult {
    @SerializedName("AssembleCompartment")
    public List<CompartmentResultEntry> content;
}
