/*
 * Shows a hint text on a registration tab. When the user confirms, it updates the stop's
 * compartment shipments and attaches compartment and cleaning results to the registration.
 * onCreateView creates the AQuery, and it must run before onActivityCreated, which fills the text
 * through that AQuery. clickDone then updates each current shipment of the stop and stores the
 * JSON from toJson in the tab's additional info.
 */
package com.evvidor.flink.fragment.registrations.pickup;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.compartment.handler.CleaningAndCompartmentResult;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.RumregistreringUtils;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.List;

public class PickupHintFragment extends BaseRegistrationFragment {

    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reg_hint, container, false);

        aq = new AQuery(getActivity(), rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        // With autoLinkText on, the text view detects links itself; otherwise only links already
        // present in the resolved text become clickable through LinkMovementMethod.
        if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText == true)
            aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.ALL);
        else
            aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        String sourceText = "Tryk OK for afgang læsning";

        // A configured hint replaces the built-in default text; either one is then resolved
        // against the trip, stop and order info before display.
        if (getOctivityAdditionalInfo().hint != null)
            sourceText = getOctivityAdditionalInfo().hint.hintText;

        aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(sourceText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);

        // update compartment shipment and compartment state for every current shipment of the stop
        List<String> ar = rumregistreringUtils.get_AktueltLeveringsnumre(stoprowid);

        for (String a : ar) {
            // Each shipment number is updated with the same fixed pair of arguments; an empty list
            // leaves every compartment untouched.
            rumregistreringUtils.update_CompartmentShipment_and_Compartment__by_shipment_no(a, 1, 3);
        }

        // The JSON is stored only when an additional-info object is available; notHandled is
        // returned in both cases.
        RegistrationAdditionalInfoDTO aci = getOrCreateRegistrationAdditionalInfo();
        if (aci != null) {
            aci.customActivity = toJson();
        }
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    public String toJson() {
        Context context = getContext();

        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
        // content holds the compartment result and content2 the cleaning result, both read from
        // RumregistreringUtils, and the object is serialized with the shared GSON instance.
        CleaningAndCompartmentResult obj = new CleaningAndCompartmentResult();
        obj.content = rumregistreringUtils.compartmentResult(context);
        obj.content2 = rumregistreringUtils.cleaningResult(context);

        return ApiConstants.GSON.toJson(obj);
    }

    /**
     * Nothing is kept between save and restore; the registration data is written in clickDone
     * instead.
     */
    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }
}
