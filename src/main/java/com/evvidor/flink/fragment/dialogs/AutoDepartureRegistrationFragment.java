/*
 * Supplies the departure-specific values for the shared auto-registration dialog. It reads the
 * departure settings and stores the chosen order in the application's departure request slot. It
 * has no first message and no extra condition, so both of those hooks return null.
 */
package com.evvidor.flink.fragment.dialogs;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.translations.AutoArrivalRegistrationTranslations;

public class AutoDepartureRegistrationFragment extends BaseAutoArrivalOrDepartureRegistrationFragment {


    @Override
    protected int getWarningType() {
        return getSettings().getDepartureWarningType();
    }


    @Override
    protected boolean getAutomaticRegistrationUponAccept() {
        return getSettings().getDepartureAutomaticRegistrationUponAccept();
    }


    @Override
    protected boolean getDialogUseAutomaticRegistration() {
        return getSettings().getDepartureDialogUseAutomaticRegistration();
    }


    @Override
    protected int getDialogAutomaticRegistrationIntervalInSecs() {
        return getSettings().getDepartureDialogAutomaticRegistrationIntervalInSecs();
    }


    @Override
    protected CharSequence getWarningMessage(Context context) {
        return AutoArrivalRegistrationTranslations.warningMessageDeparture(getContext());
    }


    @Override
    protected void setOpenRegistrationActivityRequestOrderRowId(long orderRowId) {
        // This receives the same order row ID that the base class also puts into the navigate-to
        // request.
        FlinkApplication.setOpenDepartureRegistrationActivityRequest(orderRowId);
    }


    @Override
    protected CharSequence getMessage1(Context context) {
        // A null here means there is no departure-specific first message.
        return null;
    }



    @Override
    protected CharSequence getIfXtra1(Context context) {
        // A null here means departures carry no extra field condition.
        return null;
    }


}
