/*
 * Gson holder that puts the list of RumregistreringUtils compartment records under the JSON key
 * CompartmentPersistence.
 */
package com.evvidor.flink.fragment.registrations.compartment;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.utils.RumregistreringUtils;

import java.util.List;

public class CompartmentPersistenceResult {
    @SerializedName("CompartmentPersistence")
    public List<RumregistreringUtils.compartment> compartmentlist;
}
