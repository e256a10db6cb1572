/*
 * Shows a multiple-choice list of items that may be moved to a new trip and passes the checked
 * ones to a handler. onAttach creates the handler for the host activity's trip, and onResume
 * refills the list sorted by planned arrival and then by id. clickDone sends the ids of the
 * checked rows to the handler. Without a trip there is no handler, so the list stays empty and
 * Done is treated as handled.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.movetonewtrip.handler.MoveToNewTripAdapter;
import com.evvidor.flink.fragment.registrations.movetonewtrip.handler.MoveToNewTripDTOInterface;
import com.evvidor.flink.fragment.registrations.movetonewtrip.handler.MoveToNewTripHandlerInterface;
import com.evvidor.flink.fragment.registrations.movetonewtrip.handler.TrapXMoveToNewTripHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoveToNewTripFragment extends BaseRegistrationFragment
{
    private static final String TAG = "MoveToNewTripFragment";

    MoveToNewTripHandlerInterface _moveToNewTripHandler = null;
    MoveToNewTripAdapter _moveToNewTripAdapter;
    private AQuery _aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_reg_move_to_new_trip, container, false);

        _aq = new AQuery(getActivity(), v);

        _moveToNewTripAdapter = new MoveToNewTripAdapter(getContext());
        ListView moveToNewTripItemsLinearLayout = _aq.id(R.id.moveToNewTripItemsLinearLayout).getListView();
        moveToNewTripItemsLinearLayout.setAdapter(_moveToNewTripAdapter);

        // Multiple choice mode makes getCheckedItemPositions track every checked row, and
        // getSelectedIds relies on that.
        moveToNewTripItemsLinearLayout.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        return v;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity must implement OnGetTripInfoListener, or this cast throws. A null trip
        // leaves the handler null.
        Trip trip = ((OnGetTripInfoListener) getActivity()).GetTripInfo().getTrip();
        if (trip != null)
        {
            // use the TrapX handler for the current trip
            _moveToNewTripHandler = new TrapXMoveToNewTripHandler(context, trip.rowId);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateAdapter();
    }

    private void updateAdapter()
    {
        // No handler means no trip was found, so the list is left as it is.
        if (_moveToNewTripHandler == null) return;

        List<MoveToNewTripDTOInterface> list = _moveToNewTripHandler.getMoveToNewTripDTOs();

        // Clearing first stops each resume from adding the same items again.
        _moveToNewTripAdapter.clear();

        // Sorts the handler's list in place, so that list must be modifiable.
        Collections.sort(list, new MoveToNewTripDTOInterfaceComparator());
        for (MoveToNewTripDTOInterface item : list)
        {
            _moveToNewTripAdapter.add(item);
        }
    }

    public List<String> getSelectedIds()
    {
        List<String> selectedIds = new ArrayList<>();
        ListView moveToNewTripItemsLinearLayout = _aq.id(R.id.moveToNewTripItemsLinearLayout).getListView();
        SparseBooleanArray checked = moveToNewTripItemsLinearLayout.getCheckedItemPositions();
        int len = moveToNewTripItemsLinearLayout.getCount();
        // Positions that were never checked read as false. For example, with three rows and rows 0
        // and 2 checked, the ids of those two items are returned in list order.
        for (int i = 0; i < len; i++)
            if (checked.get(i)) {
                MoveToNewTripDTOInterface item = _moveToNewTripAdapter.getItem(i);
                selectedIds.add(item.getId());
            }
        return selectedIds;
    }

    @Override
    public void cancelRegistrationData()
    {

    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone()
    {
        if (_moveToNewTripHandler != null) {
            // Returns handled when the handler reports success and cancelled when it reports
            // failure.
            if (_moveToNewTripHandler.moveToNewTrip(getSelectedIds()))
                return TabBaseRegistrationFragment.ClickDoneResult.handled;
             else
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        } else
            return TabBaseRegistrationFragment.ClickDoneResult.handled;
    }

    @Override
    public void restoreRegistrationData()
    {

    }

    @Override
    public void saveRegistrationData()
    {

    }

    class MoveToNewTripDTOInterfaceComparator implements Comparator<MoveToNewTripDTOInterface>
    {
        @Override
        public int compare(MoveToNewTripDTOInterface mtntdi1, MoveToNewTripDTOInterface mtntdi2)
        {
            // Planned arrival decides first and the id breaks ties. Ids are strings compared
            // character by character, so with equal arrivals id "12" sorts before "9".
            if (mtntdi1.getplannedArrival().compareTo(mtntdi2.getplannedArrival()) < 0) return -1;
            if (mtntdi1.getplannedArrival().compareTo(mtntdi2.getplannedArrival()) > 0) return 1;
            if (mtntdi1.getId().compareTo(mtntdi2.getId()) < 0) return -1;
            if (mtntdi1.getId().compareTo(mtntdi2.getId()) > 0) return 1;

            return 0;
        }
    }
}
