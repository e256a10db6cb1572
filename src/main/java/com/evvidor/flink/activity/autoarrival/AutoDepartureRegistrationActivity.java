/*
 * Departure variant of the trampoline: the inherited onCreate shows the
 * AutoDepartureRegistrationFragment returned here, with the trip row id, stop row id and stop name
 * from the intent.
 */
package com.evvidor.flink.activity.autoarrival;

import com.evvidor.flink.fragment.dialogs.AutoDepartureRegistrationFragment;
import com.evvidor.flink.fragment.dialogs.BaseAutoArrivalOrDepartureRegistrationFragment;

public class AutoDepartureRegistrationActivity extends BaseAutoArrivalRegistrationActivity {
    @Override
    protected BaseAutoArrivalOrDepartureRegistrationFragment newAutoArrivalRegistrationFragment() {
        return new AutoDepartureRegistrationFragment();
    }
}
