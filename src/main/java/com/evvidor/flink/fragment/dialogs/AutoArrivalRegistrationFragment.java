/*
 * Supplies the arrival-specific values for the shared auto-registration dialog. Settings are read
 * through the base class's getSettings(), and message text comes from the arrival translations.
 * The order row ID chosen by the base class is stored in the application's arrival request slot.
 */
package com.evvidor.flink.fragment.dialogs;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.AutoArrivalRegistrationTranslations;

public class AutoArrivalRegistrationFragment extends BaseAutoArrivalOrDepartureRegistrationFragment {


    @Override
    protected int getWarningType() {
        return getSettings().getArrivalWarningType();
    }


    @Override
    protected boolean getAutomaticRegistrationUponAccept() {
        return getSettings().getArrivalAutomaticRegistrationUponAccept();
    }


    @Override
    protected boolean getDialogUseAutomaticRegistration() {
        return getSettings().getArrivalDialogUseAutomaticRegistration();
    }


    @Override
    protected int getDialogAutomaticRegistrationIntervalInSecs() {
        return getSettings().getArrivalDialogAutomaticRegistrationIntervalInSecs();
    }


    @Override
    protected CharSequence getWarningMessage(Context context) {
        return AutoArrivalRegistrationTranslations.warningMessageArrival(getContext());
    }


    @Override
    protected CharSequence getMessage1(Context context) {
        return AutoArrivalRegistrationTranslations.message1(getContext());
    }


    @Override
    protected CharSequence getIfXtra1(Context context) {
        // When no parameter set is stored, a fixed field expression is returned instead of the
        // configured one, so the result is never null for arrivals.
        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
        if (parametersDTO != null) {
            return parametersDTO.entergeofence_requiredif;
        } else {
            return "[STOP.Photo_required]";
        }
    }


    @Override
    protected void setOpenRegistrationActivityRequestOrderRowId(long orderRowId) {
        // Called by the base class with the first order's row ID, or -1 when the stop has no
        // order.
        FlinkApplication.setOpenArrivalRegistrationActivityRequestOrderRowId(orderRowId);
    }

}
