/*
 * Callback telling the host whether date-time ordering validation failed.
 */
package com.evvidor.flink.fragment.registrations.datetimes;

public interface IOnDatetimesValidationListener {
    void OnDatetimesValidation(boolean validationError);
}
