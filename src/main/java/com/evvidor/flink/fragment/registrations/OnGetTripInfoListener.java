/*
 * Declares one callback, GetTripInfo, that returns a RegistrationTripInfo on request.
 */
package com.evvidor.flink.fragment.registrations;

public interface OnGetTripInfoListener {
    public RegistrationTripInfo GetTripInfo();
}
