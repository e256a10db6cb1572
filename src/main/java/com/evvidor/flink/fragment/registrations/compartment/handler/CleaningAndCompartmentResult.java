/*
 * Gson model pairing the compartment result and the cleaning result with an integer transport-form
 * flag, which stays 0 when the JSON omits it.
 */
package com.evvidor.flink.fragment.registrations.compartment.handler;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResult;

public class CleaningAndCompartmentResult {
    @SerializedName("AssembleCompartment")
    public CompartmentResult content;
    @SerializedName("AssembleCleaning")
    public CleaningResult content2;
    @SerializedName("TransportFormPresent")
    public int transportFormPresent = 0;
}
