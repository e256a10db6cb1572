/*
 * Holds a delivery number, a destination name, ETA text and two ETA flags, with no JSON
 * annotations.
 */
package com.evvidor.flink.api.dto.store;

public class ExpectedArrivalRegDTO {
    public String LeveringNo;
    public String ToLocationName;
    public String ETA;
    public boolean ETAMeldt;
    public boolean ETARegistered;

}
