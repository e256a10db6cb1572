/*
 * Screen step of a trip registration that shows a deactivation prompt and, when done is clicked,
 * deactivates the current trip through a handler. onAttach reads the trip from the host activity
 * and builds the handler through DeactivateTripHandlerFactory. onActivityCreated then uses that
 * handler to choose the hint text, and clickDone runs its execute. The trip also supplies the
 * deactivateTripId stored in the registration's additional info.
 */
package com.evvidor.flink.fragment.registrations.deactivatetrip;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DeactivateTripMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.deactivatetrip.handler.BaseDeactivateTripHandler;
import com.evvidor.flink.fragment.registrations.deactivatetrip.handler.DeactivateTripHandlerFactory;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.TemplateEngine;

public class DeactivateTripFragment extends BaseRegistrationFragment {

    private AQuery _aq;
    private Trip _trip;

    private BaseDeactivateTripHandler _deactivateTripHandler = null;


    public DeactivateTripFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reg_hint, container, false);
        _aq = new AQuery(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With autoLinkText on, Android detects URLs, phone numbers and addresses in the text
        // itself; otherwise only link spans already in the text become clickable through
        // LinkMovementMethod.
        if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText) {
            _aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.ALL);
        } else {
            _aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        }


        // The handler's prompt wins when it has one; StandardDeactivateTripHandler returns null,
        // so that case falls to the master-data header text, resolved by TemplateEngine against
        // trip, stop and order info.
        if (_deactivateTripHandler != null && _deactivateTripHandler.getActivityPromptText() != null) {

            _aq.id(R.id.hintTextView).text(_deactivateTripHandler.getActivityPromptText());
        } else {
            DeactivateTripMasterDataDTO ddtMasterDataDTO = getOctivityAdditionalInfo().deactivateTrip;
            _aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(ddtMasterDataDTO.headerText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onActivityCreated in the fragment lifecycle, so the handler is
        // ready when the hint text is chosen. The host activity must implement
        // OnGetTripInfoListener, or this cast throws.
        _trip = ((OnGetTripInfoListener) getActivity()).GetTripInfo().getTrip();
        if (_trip != null) {
            // Master data is passed as null, so a standard handler skips its showdone check; the
            // cast holds because both factory results extend BaseDeactivateTripHandler.
            _deactivateTripHandler = (BaseDeactivateTripHandler) DeactivateTripHandlerFactory.getOctivitiesItemHandler(context, _trip.rowId, null);
        }
    }


    public void saveRegistrationData() {
        // Called only for its side effect of making sure the additional info exists and carries
        // the trip id.
        getOrCreateRegistrationAdditionalInfo();
    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO regAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        // An id already stored is kept, so this fills in the trip id only on first creation. It
        // is skipped when onAttach found no trip.
        if (regAdditionalInfoDTO.deactivateTripId == null && _trip != null) {
            regAdditionalInfoDTO.deactivateTripId = _trip.tripId;
        }
        return regAdditionalInfoDTO;
    }

    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        // A successful execute yields notHandled and a failed one yields cancelled; with no trip
        // there is no handler, and the result is notHandled too.
        if (_deactivateTripHandler != null) {
            if (_deactivateTripHandler.execute())
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

}
