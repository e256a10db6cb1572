/*
 * Holds the expected-arrival records for the inherited trip, stop and order row ids, and shows one
 * ExpectedArrivalItemFragment per record. The item fragments read and edit the records in place
 * through getExpectedArrivalReg, using their index. restoreRegistrationData loads the records when
 * the list is empty and adds the children again. clickDone sends the records marked ETAMeldt and
 * drops the rest from the list. saveRegistrationData serialises what remains into the
 * registration's customActivity JSON, and cancelRegistrationData empties the list so the next
 * restore fetches it again.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ExpectedArrivalRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.expectedarrival.handler.ExpectedArrivalResult;
import com.evvidor.flink.fragment.registrations.expectedarrival.handler.ExpectedArrivalResultEntry;
import com.evvidor.flink.utils.ExpectedArrivalUtils;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpectedArrivalFragment extends BaseRegistrationFragment {
    private static final String   TAG                = "ExpectedArrivalFragment";
    private AQuery aq;
    /**
     * A child's tag is this prefix plus its record index, so index 2 gives
     * TAG_EXPECTEDARRIVAL_PREFIX_2. A later restore can then find and replace the child it added
     * earlier for the same slot.
     */
    private static final String TAG_EXPECTEDARRIVAL_PREFIX_ = "TAG_EXPECTEDARRIVAL_PREFIX_";
    /**
     * Shared with the child fragments by index; an empty list is taken to mean the records have
     * not been loaded yet.
     */
    private List<ExpectedArrivalRegDTO> _expectedArrivals = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.fragment_reg_expected_arrival, container, false);

        aq          = new AQuery(getActivity(), resultView);
        return resultView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private static final int REQUEST_CODE_FROM_TIMESPANFRAGMENT = 1;
    private static final String TIMESPAN_VALUE = "TIMESPAN_VALUE";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_TIMESPANFRAGMENT:
                    String timespanFragmentTag = data.getStringExtra(TIMESPAN_VALUE);
                    break;
            }
        }
    }

    public void cancelRegistrationData()
    {
        // After clearing, the next restoreRegistrationData fetches the records again, so edits
        // made in the item rows are discarded.
        _expectedArrivals.clear();
    }
    public void restoreRegistrationData() {
        getOrCreateExpectedArrivals();
        // Runs once per loaded record, so an empty result adds no rows.
        for(int i = 0; i < _expectedArrivals.size(); i++)
        {
            // Remove any fragment already added with this tag before adding a new one
            String tag = TAG_EXPECTEDARRIVAL_PREFIX_ + i;
            Fragment curfragment = getFragmentManager().findFragmentByTag(tag);
            if (curfragment != null)
                getFragmentManager().beginTransaction().remove(curfragment).commit();

            // The child receives this fragment's tag and its own index, and uses them later to
            // look this fragment up and fetch its record.
            ExpectedArrivalItemFragment fragment = ExpectedArrivalItemFragment.newInstance(this, i);
            getFragmentManager().beginTransaction().add(R.id.expectedarrivalItemsLinearLayout, fragment, tag).commit();
        }
    }

    public void saveRegistrationData()
    {
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        // customActivity is written only when the base class returns an info object; with an empty
        // list toJson stores an empty string.
        if (additionalInfo != null)
            additionalInfo.customActivity = toJson();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

   public ExpectedArrivalRegDTO getExpectedArrivalReg(int index) {
       getOrCreateRegistrationAdditionalInfo();

        // An index past the end gives null, which the item rows treat as nothing to show or
        // change.
        if (index < _expectedArrivals.size() )
            return _expectedArrivals.get(index);
        return null;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO dto = super.getOrCreateRegistrationAdditionalInfo();
        return dto;
    }
    private void getOrCreateExpectedArrivals() {
        // Fetches only while the list is empty, so a fetch that returns no records is repeated on
        // every call.
        if (_expectedArrivals.size() == 0) {
            _expectedArrivals = ExpectedArrivalUtils.getExpectedArrivalRecs(triprowid, stoprowid, orderrowid);
        }
    }
    /**
     * Sends every record marked ETAMeldt to Update_expected_arrival, then removes the unmarked
     * records from the same list, so afterwards the list holds only reported records. Returns
     * whether at least one record was sent.
     */
    private boolean updateExpectedArrival(List<ExpectedArrivalRegDTO> recs){
        boolean someRegistered = false;

        for (ExpectedArrivalRegDTO rec : recs) {
            if (rec.ETAMeldt) {
                ExpectedArrivalUtils.Update_expected_arrival(rec.LeveringNo, rec.ETA);
                someRegistered = true;
            }
        }


        // Walks backwards so that removing index i does not shift the indices still to be visited.
        // For example, flags [true, false, false] remove index 2, then index 1, and leave one
        // record.
        for(int i = recs.size() - 1; i >= 0; i--){

            ExpectedArrivalRegDTO rec = recs.get(i);

            if(!rec.ETAMeldt){
                recs.remove(i);
            }

        }

        return someRegistered;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone()
    {
        // At least one reported record gives notHandled and none gives cancelled; in both cases
        // the unmarked records have already been removed.
        if(updateExpectedArrival(_expectedArrivals))
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        else
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    }

    /**
     * Builds one entry per remaining record, stamps each with the current time as
     * RegistrationTime, and serialises the result with the shared Gson instance.
     */
    private String toJson() {

        if(_expectedArrivals.size() <= 0){
            return "";
        }

        ExpectedArrivalResult result = new ExpectedArrivalResult();

        result.content = new ArrayList<>();

        for(ExpectedArrivalRegDTO dto : _expectedArrivals){

            ExpectedArrivalResultEntry entry = new ExpectedArrivalResultEntry();

            entry.LeveringNo = dto.LeveringNo;
            // ETA is held as a decimal string of seconds, so it is parsed and multiplied by 1000L
            // in long arithmetic; for example "60" becomes 60000 ms. A non-numeric ETA throws
            // NumberFormatException.
            entry.ETA = Utils.dateToJSONString(Integer.parseInt(dto.ETA)* 1000L);

            entry.RegistrationTime = Utils.dateToJSONString(System.currentTimeMillis());

            result.content.add(entry);

        }

        return ApiConstants.GSON.toJson(result);
    }
}
