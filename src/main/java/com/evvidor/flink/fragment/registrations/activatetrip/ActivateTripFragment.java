/*
 * Shows a prompt tab for activating a trip and records the trip's id in the registration request.
 * onAttach reads the trip from the host activity. When there is a trip, it also gets a handler
 * from a factory, keyed by the trip's row id; this runs before the view is built. onCreateView
 * shows a toast when the trip's additional info lacks the configured trip-active field.
 * onActivityCreated sets link handling and shows either the handler's prompt or the configured
 * header. clickDone runs the handler, and saveRegistrationData adds one entry for this tab if none
 * with its id exists yet.
 */
package com.evvidor.flink.fragment.registrations.activatetrip;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ActivateTripMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.activatetrip.handler.ActivateTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.activatetrip.handler.BaseActivateTripHandler;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;

/**
 *
 * Show an hint view.
 *
 */

public class ActivateTripFragment extends BaseRegistrationFragment {

    private AQuery _aq;

    /**
     * Stays null when there is no trip; clickDone and onActivityCreated both test for that.
     */
    private BaseActivateTripHandler _activateTripHandler = null;
    Trip _trip = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout container.
        View view = inflater.inflate(R.layout.fragment_reg_hint, container, false);
        _aq = new AQuery(getActivity(), view);

        String tripActiveFieldname =  ActivateTripUtilsFactory.getActivateTripUtils(getContext()).getTripActiveFieldname();
        if (_trip != null) {
            if (!_trip.getAdditionalInfo().containsKey(tripActiveFieldname)) {
                // The toast only warns; the view is still returned and the flow goes on.
                Toast.makeText(getContext(), tripActiveFieldname + " eksisterer IKKE i trip!", Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // make links clickable
        if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText == true) {
            _aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.ALL);
        } else {
            _aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The handler's own prompt takes priority; the configured header, with its placeholders
        // resolved, is used only when there is no handler or no prompt.
        if (_activateTripHandler != null && _activateTripHandler.getActivityPromptText() != null) {
            _aq.id(R.id.hintTextView).text(_activateTripHandler.getActivityPromptText());
        } else {
            // set the text
            ActivateTripMasterDataDTO additionaInfo = getOctivityAdditionalInfo().activateTrip;
            _aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(additionaInfo.headerText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnGetTripInfoListener, or this cast throws.
        OnGetTripInfoListener ti = (OnGetTripInfoListener)getActivity();
        _trip = ti.GetTripInfo().getTrip();

        // No handler is created without a trip. clickDone then reports notHandled, and
        // onActivityCreated falls back to the configured header text.
        if (_trip != null)
            _activateTripHandler = (BaseActivateTripHandler) ActivateTripHandlerFactory.getOctivitiesItemHandler(context, _trip.rowId);
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        if (_activateTripHandler != null) {
            // execute returning true gives notHandled, and returning false gives cancelled; with
            // no handler the result is always notHandled.
            if (_activateTripHandler.execute())
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            else
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }
        else
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData() {
        RegistrationRequestTDO regReq = getRegistrationRequest();

        boolean exists = false;
        if (regReq.additionalInfoList != null) {
            for (RegistrationAdditionalInfoDTO ai : regReq.additionalInfoList) {
                // Entries are matched on tabId, so saving more than once adds at most one entry
                // for this tab.
                if (ai.id.equals(tabId)) {
                    exists = true;
                    break;
                }
            }
        }

        if (exists == false) {
            RegistrationAdditionalInfoDTO aiData = new RegistrationAdditionalInfoDTO();
            aiData.id = tabId;
            // Without a trip the entry is added with no trip id.
            if (_trip != null)
                aiData.activateTripId = _trip.tripId;

            // The list is created on demand, so the first save also works on a request that has no
            // additional info yet.
            if (regReq.additionalInfoList == null) {
                regReq.additionalInfoList = new ArrayList<RegistrationAdditionalInfoDTO>();
            }
            regReq.additionalInfoList.add(aiData);
        }
    }

    @Override
    public void restoreRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }
}
