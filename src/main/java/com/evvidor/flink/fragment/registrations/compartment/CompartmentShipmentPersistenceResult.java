/*
 * Gson holder that puts the list of RumregistreringUtils compartment shipment records under the
 * JSON key CompartmentShipmentPersistence.
 */
package com.evvidor.flink.fragment.registrations.compartment;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.utils.RumregistreringUtils;

import java.util.List;

public class CompartmentShipmentPersistenceResult {
    @SerializedName("CompartmentShipmentPersistence")
    public List<RumregistreringUtils.compartmentshipment> compartmentshipmentlist;
}
