/*
 * Concrete registration trampoline: the base activity reads trip, stop and stop name from the
 * intent and shows the AutoArrivalRegistrationFragment dialog created here, passing them as
 * arguments.
 */
package com.evvidor.flink.activity.autoarrival;

import com.evvidor.flink.fragment.dialogs.AutoArrivalRegistrationFragment;
import com.evvidor.flink.fragment.dialogs.BaseAutoArrivalOrDepartureRegistrationFragment;

public class AutoArrivalRegistrationActivity extends BaseAutoArrivalRegistrationActivity {
    @Override
    protected BaseAutoArrivalOrDepartureRegistrationFragment newAutoArrivalRegistrationFragment() {
        return new AutoArrivalRegistrationFragment();
    }
}
