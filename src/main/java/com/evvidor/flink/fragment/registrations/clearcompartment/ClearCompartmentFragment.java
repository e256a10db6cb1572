/*
 * A registration step that shows the clear-compartment hint text. When done is pressed, it clears
 * the compartment and its shipment data through RumregistreringUtils. There is no input here, so
 * save, restore and cancel have nothing to do.
 */
package com.evvidor.flink.fragment.registrations.clearcompartment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.translations.PreferencesTranslations;
import com.evvidor.flink.utils.RumregistreringUtils;

public class ClearCompartmentFragment extends BaseRegistrationFragment {
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_hint, container, false);
        aq = new AQuery(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text is set here rather than earlier because aq exists only after onCreateView has
        // run.
        aq.id(R.id.hintTextView).text(PreferencesTranslations.ClearCompartmentTranslations.clearbody(getContext()));
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        RumregistreringUtils.getInstance(getContext()).clearing_Compartment_and_CompartmentShipment(getContext(), true);
        // The clearing runs on every done press before returning, and notHandled is returned no
        // matter what the clear did.
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }
}
