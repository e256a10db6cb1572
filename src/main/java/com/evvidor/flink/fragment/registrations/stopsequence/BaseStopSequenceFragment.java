/*
 * Shows a trip's stops in a RecyclerView whose rows can be dragged up and down to change their
 * order, and writes the new order when the user finishes. onAttach builds a handler for the
 * current trip, onCreateView wires the adapter and an ItemTouchHelper, and onResume reloads the
 * rows from the handler. Each drag the adapter accepts sets the handler's changed flag. clickDone
 * passes the adapter's list back to the handler to persist, and subclasses decide what
 * saveRegistrationData puts in the registration request.
 */
package com.evvidor.flink.fragment.registrations.stopsequence;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceAdapter;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceHandlerFactory;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceHandlerInterface;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceItemTouchHelperViewHolder;

import java.util.List;

public class BaseStopSequenceFragment extends BaseRegistrationFragment
{
    private static final String TAG = "StopSequenceFragment ";

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created in onCreateView and read by the drag callback, onResume and clickDone, so those must
     * only run once the view has been created.
     */
    StopSequenceAdapter _adapter;

    private AQuery _aq;

    /**
     * Stays null when the activity has no trip; updateAdapter and clickDone check for null.
     */
    StopSequenceHandlerInterface _handler = null;
    public BaseStopSequenceFragment() {
        // Required empty public constructor
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }

    /**
     * Only up and down drags are allowed; the zero swipe flags turn swiping off, so onSwiped has
     * nothing to do.
     */
    ItemTouchHelper.SimpleCallback simpleCallbackItemTouchHelper = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            // The adapter checks the move against the stop rules. Only an accepted move marks the
            // sequence as changed, and that flag is what later makes clickDone write to the
            // database; a rejected move leaves both the list and the flag as they were.
            final boolean moveResult = _adapter.onItemMove(fromPosition, toPosition);
            if (moveResult) {
                _handler.setSequenceChanged(true);
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * Called when the ViewHolder swiped or dragged by the ItemTouchHelper is changed.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // We only want the active item to change
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof StopSequenceItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                StopSequenceItemTouchHelperViewHolder itemViewHolder = (StopSequenceItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof StopSequenceItemTouchHelperViewHolder) {
                // Tell the view holder it's time to restore the idle state
                StopSequenceItemTouchHelperViewHolder itemViewHolder = (StopSequenceItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemClear();
            }

            super.clearView(recyclerView, viewHolder);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reg_stop_sequence, container, false);

        _aq = new AQuery(getActivity(), view);
        // The view with the stopSequenceItemsLinearLayout id must be a RecyclerView, or this cast
        // throws.
        mRecyclerView = (RecyclerView)_aq.id(R.id.stopSequenceItemsLinearLayout).getView();

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter starts empty; its rows arrive in onResume, which runs after the view is
        // created.
        _adapter = new StopSequenceAdapter(getContext());
        // Add the adapter to the recyclerview
        mRecyclerView.setAdapter(_adapter);
        // Add the itemTouchHelper to the mRecyclerView
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallbackItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        return view;
    }

    @Override
    public void restoreRegistrationData()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnGetTripInfoListener, or this cast throws. With no
        // trip, _handler stays null, so no rows are shown and clickDone returns notHandled without
        // saving.
        Trip trip = ((OnGetTripInfoListener) getActivity()).GetTripInfo().getTrip();
        if (trip != null) {
            OctivityMasterDataDTO result = getOctivityMasterData();
            // The stop sequence activity's additional info is derived from this fragment's master
            // data. It is passed to the factory together with the trip's row id and the master
            // data's extraFunction.
            OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo = OctivitiesController.getStopSequenceOctivityAdditionalInfo(getContext(), result);

            _handler = StopSequenceHandlerFactory.getStopSequenceHandler(context, trip.rowId, stopSequenceOctivityAdditionalInfo, result.extraFunction);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The row list is rebuilt from the database on every resume, so a reordering not yet
        // written by clickDone is replaced by the stored order. The full refresh notification is
        // needed because updateAdapter only swaps the list contents.
        updateAdapter();
        _adapter.notifyDataSetChanged();
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone()
    {
        if (_handler != null) {
            // UpdateSequence returns true when nothing changed or the write succeeded, which gives
            // notHandled; a failed write gives cancelled.
            if (_handler.UpdateSequence(_adapter.getStopSequenceDTOs()))
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            else
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        } else
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    private void updateAdapter()
    {
        if (_handler == null)
            return;

        // Each call runs a fresh database query, so the rows reflect the stored order and the
        // current parameter settings.
        List<StopSequenceDTOInterface> items = _handler.getStopSequenceDTOs();

        // clear gives the adapter a new empty list, so the previous rows are dropped before the
        // fresh ones are added in query order.
        _adapter.clear();

        for (StopSequenceDTOInterface ssdtoi : items) {
            _adapter.add(ssdtoi);
        }
    }
}
