/*
 * Registration tab that loads a trip. onAttach asks the host activity for the current trip and, if
 * there is one, builds a load handler for its row id. onCreateView inflates the hint layout and
 * binds AQuery to it. onActivityCreated fills the hint from the handler's prompt or from the
 * master-data header template. clickDone runs the handler's load, and saveRegistrationData adds
 * one additional-info entry for this tab that carries the trip id. The fragment lifecycle calls
 * onAttach before the two view callbacks, so _trip and the handler are already set when those
 * callbacks read them.
 */
package com.evvidor.flink.fragment.registrations.load;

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
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LoadTripMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.load.handler.BaseLoadTripHandler;
import com.evvidor.flink.fragment.registrations.load.handler.LoadTripHandlerFactory;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.ArrayList;

public class LoadTripFragment extends BaseRegistrationFragment {

    /**
     * Bound in onCreateView and used in onActivityCreated, so it is null before a view exists.
     */
    private AQuery _aq;

    /**
     * Stays null when the host activity reported no trip, and every use checks for that.
     */
    private BaseLoadTripHandler _loadTripHandler = null;
    Trip _trip = null;

    public LoadTripFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the hint layout; only its hintTextView is touched.
        View view = inflater.inflate(R.layout.fragment_reg_hint, container, false);

        _aq = new AQuery(getActivity(), view);

        String tripLoadingFieldname = LoadTripUtilsFactory.getLoadTripUtils(getContext()).getTripLoadingFieldname();
        // Skipped when onAttach found no trip. The toast only warns
        // when the trip's additional info lacks the loading field.
        if (_trip != null && !_trip.getAdditionalInfo().containsKey(tripLoadingFieldname)) {
            Toast.makeText(getContext(), tripLoadingFieldname + " eksisterer IKKE i trip!", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With autoLinkText on, Linkify.ALL detects URLs, emails and phone numbers in plain text.
        // Otherwise LinkMovementMethod only makes links already present in the text clickable.
        if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText) {
            _aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.ALL);
        }
        else {
            _aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        }

        // BaseLoadTripHandler returns null here, so with the handler that the factory builds, the
        // header template branch is the one taken.
        if (_loadTripHandler != null && _loadTripHandler.getActivityPromptText() != null) {
            _aq.id(R.id.hintTextView).text(_loadTripHandler.getActivityPromptText());
        }
        else {
            LoadTripMasterDataDTO loadTripMasterDataDTO = getOctivityAdditionalInfo().loadTrip;
            // The header text is translated, and its placeholders are resolved against the trip,
            // stop and order additional info.
            _aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(loadTripMasterDataDTO.headerText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        }

        // Lets a warehouse user skip the manual Done press: with SIMULATEOK, the activity's
        // clickDone runs as soon as the text is set. extraFunction must be non-null, and the host
        // must be a RegistrationActivity.
        if (getOctivityMasterData().extraFunction.equals("SIMULATEOK") && UserDAO.isWarehouse(getContext())) {
            ((RegistrationActivity)getActivity()).clickDone(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnGetTripInfoListener; the trip it returns may be null.
        _trip = ((OnGetTripInfoListener)getActivity()).GetTripInfo().getTrip();

        if (_trip != null) {
            // The cast holds because the factory constructs a BaseLoadTripHandler; rowId is boxed
            // to the factory's Long parameter.
            _loadTripHandler = (BaseLoadTripHandler) LoadTripHandlerFactory.getOctivitiesItemHandler(context, _trip.rowId);
        }
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // With no handler there is nothing to load, so the caller's normal Done handling
        // continues. A successful load also returns notHandled for the same reason. Only a failed
        // load returns cancelled and stops the Done.
        if (_loadTripHandler != null) {
            boolean success = _loadTripHandler.execute();

            if (success) {
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            }
            else {
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
            }
        }

        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData() {
        RegistrationRequestTDO registrationRequestTDO = getRegistrationRequest();

        // Looks for an entry whose id equals this tab's id, so saving twice still leaves only one
        // entry for this tab.
        boolean idFound = false;
        if (registrationRequestTDO.additionalInfoList != null) {
            for(RegistrationAdditionalInfoDTO currAdditionalInfoDTO : registrationRequestTDO.additionalInfoList) {
                if (currAdditionalInfoDTO.id.equals(tabId)) {
                    idFound = true;
                    break;
                }
            }
        }

        if (!idFound) {
            RegistrationAdditionalInfoDTO additionalInfoDTO = new RegistrationAdditionalInfoDTO();
            additionalInfoDTO.id = tabId;
            // The entry records which trip was loaded, or null when no trip was attached.
            additionalInfoDTO.loadTripId = _trip != null ? _trip.tripId : null;

            // The list is created on first use, so a request with no entries yet still gets one.
            if (registrationRequestTDO.additionalInfoList == null) {
                registrationRequestTDO.additionalInfoList = new ArrayList<>();
            }

            registrationRequestTDO.additionalInfoList.add(additionalInfoDTO);
        }
    }

    @Override
    public void restoreRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }
}
