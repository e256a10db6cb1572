package com.evvidor.flink.activity.autoarrival;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.activity.application.ApplicationBaseFragmentActivity;
import com.evvidor.flink.fragment.dialogs.BaseAutoArrivalOrDepartureRegistrationFragment;

/**
 * Used as a trampoline for the {@link BaseAutoArrivalOrDepartureRegistrationFragment} subclasses. <br>
 * Creates an instance of one and passes on the relevant data from the intent extras.
 */
public abstract class BaseAutoArrivalRegistrationActivity extends ApplicationBaseFragmentActivity {

    protected abstract BaseAutoArrivalOrDepartureRegistrationFragment newAutoArrivalRegistrationFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing ids become -1 and a missing name becomes null; all are passed on unchecked for
        // the dialog to handle.
        final long tripRowId = getIntent().getLongExtra("TRIP_ROW_ID", -1);
        final long stopRowId = getIntent().getLongExtra("STOP_ROW_ID", -1);
        String stopName = getIntent().getStringExtra("STOP_NAME");

        Bundle bundle = new Bundle();
        bundle.putLong("TRIP_ROW_ID", tripRowId);
        bundle.putLong("STOP_ROW_ID", stopRowId);
        bundle.putString("STOP_NAME", stopName);

        // Shown only on first creation; after a configuration change the fragment manager
        // restores the existing dialog.
        if (savedInstanceState == null) {
            DialogFragment fragment = newAutoArrivalRegistrationFragment();
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "BaseAutoArrivalOrDepartureRegistrationFragment");
        }
    }

    /**
     * Left empty so that Back cannot close this activity and leave the dialog without a host.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while the registration dialog is shown.
    }
}
