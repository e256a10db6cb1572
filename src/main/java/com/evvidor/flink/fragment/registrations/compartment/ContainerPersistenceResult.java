/*
 * Gson holder for a single RumregistreringUtils container record, written under the JSON key set
 * in its annotation.
 */
package com.evvidor.flink.fragment.registrations.compartment;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.utils.RumregistreringUtils;

public class ContainerPersistenceResult {
    @SerializedName("CotainerPersistence")
    public RumregistreringUtils.container container;
}
