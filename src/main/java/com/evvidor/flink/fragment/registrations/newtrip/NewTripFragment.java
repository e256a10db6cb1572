/*
 * Shows the stops of a new trip as a list the user can reorder by dragging items up or down, and
 * trim by swiping an item right, which deletes its whole shipment. The handler owns the stored
 * data. onAttach creates it, and onResume and every swipe reload the adapter from it. A valid drag
 * only marks the sequence as changed until updateAdapter, onBackPressed or clickDone writes the
 * adapter order back through UpdateSequence. Android calls onAttach before onCreateView and
 * onResume, so the handler exists before the adapter and the touch callback use it. Saving stores
 * the handler's JSON as this tab's additional info.
 */
package com.evvidor.flink.fragment.registrations.newtrip;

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
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripAdapter;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripDTOInterface;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripHandlerInterface;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripItemTouchHelperViewHolder;
import com.evvidor.flink.fragment.registrations.newtrip.handler.TrapXNewTripHandler;

import java.util.ArrayList;
import java.util.List;

public class NewTripFragment extends BaseRegistrationFragment {

    private AQuery _aq;
    private static final String TAG = "NewTripFragment";
    /**
     * Created in onAttach and shared with the touch callback; it is used without a null check
     * everywhere except clickDone.
     */
    NewTripHandlerInterface _newTripHandler;
    private RecyclerView.LayoutManager _layoutManager;
    private RecyclerView _recyclerView;
    private NewTripAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_reg_new_trip, container, false);
        _aq = new AQuery(getActivity(), theView);
        _recyclerView = (RecyclerView) _aq.id(R.id.newTripItemsLinearLayout).getView();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        _layoutManager = llm;
        _recyclerView.setLayoutManager(llm);

        _adapter = new NewTripAdapter(getContext());
        _recyclerView.setAdapter(_adapter);

        // The callback field is initialised when the fragment object is built, so it already
        // exists here; it allows dragging up and down and swiping right.
        ItemTouchHelper touchHelper = new ItemTouchHelper(simpleCallbackItemTouchHelper);
        touchHelper.attachToRecyclerView(_recyclerView);

        return theView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement OnGetTripInfoListener, or this cast throws
        // ClassCastException.
        OnGetTripInfoListener listener = (OnGetTripInfoListener) (getActivity());
        listener.GetTripInfo();
        _newTripHandler = new TrapXNewTripHandler(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume picks up rows changed while the fragment was away; updateAdapter
        // does not notify the view, hence the explicit refresh.
        updateAdapter();
        _adapter.notifyDataSetChanged();
    }

    public void onBackPressed() {
        // Writes the current order so a drag is not lost when leaving; UpdateSequence does nothing
        // unless a valid drag happened since the last write.
        ArrayList<NewTripDTOInterface> sequenceUpdates = _adapter.getTripDTOs();
        _newTripHandler.UpdateSequence(sequenceUpdates);
    }

    @Override
    public void cancelRegistrationData() {
    }

    @Override
    public void restoreRegistrationData() {
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // Approval writes the pending order first. Success or a missing handler gives notHandled,
        // and a failed save or approval gives cancelled.
        if (_newTripHandler != null) {
            if (_newTripHandler.approveNewTrip(_adapter.getTripDTOs())) {
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            } else {
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
            }
        } else {
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        }
    }

    /**
     * Writes the adapter's order before reloading, because the reload sorts by the stored
     * sequence_number and would otherwise undo an unsaved drag. It only replaces the adapter list,
     * so callers must notify the adapter.
     */
    private void updateAdapter() {
        ArrayList<NewTripDTOInterface> sequenceUpdates = _adapter.getTripDTOs();
        _newTripHandler.UpdateSequence(sequenceUpdates);

        List<NewTripDTOInterface> tripDTOs = _newTripHandler.getNewTripDTOs();
        _adapter.clear();
        for (NewTripDTOInterface tripDTO :
                tripDTOs) {
            _adapter.add(tripDTO);
        }
    }

    ItemTouchHelper.SimpleCallback simpleCallbackItemTouchHelper = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            boolean moved = _adapter.onItemMove(fromPosition, toPosition);
            // if this move would result in a non valid sequence, moved will be false. Only mind sequenceChanged if moved
            if (moved)
                _newTripHandler.setSequenceChanged(true);
            // Returns true even for a rejected move. A rejected move leaves the list unchanged and
            // sends no move notification, so the item stays where it was.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int pos = viewHolder.getAdapterPosition();
            NewTripDTOInterface tripDTO = _adapter.getTripDTOs().get(pos);
            // Deletes every stored row with this shipment number, not just the swiped item, then
            // reloads and redraws the whole list so the swiped row is replaced.
            _newTripHandler.deleteShipment(tripDTO.getShipmentNo());
            updateAdapter();
            _adapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Highlights only while a drag or swipe is in progress; clearView restores the colour
            // when it ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof NewTripItemTouchHelperViewHolder) {
                    ((NewTripItemTouchHelperViewHolder) viewHolder).onItemSelected();
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof NewTripItemTouchHelperViewHolder) {
                ((NewTripItemTouchHelperViewHolder) viewHolder).onItemClear();
            }

            super.clearView(recyclerView, viewHolder);
        }
    };

    @Override
    public void saveRegistrationData() {
        RegistrationRequestTDO registrationRequest = getRegistrationRequest();
        RegistrationAdditionalInfoDTO info = new RegistrationAdditionalInfoDTO();
        info.id = tabId;
        // The JSON is read from the database, not the adapter, so it reflects the order as last
        // written by UpdateSequence.
        info.customActivity = _newTripHandler.toJson();
        // Replaces any earlier list, so the request carries only this single entry.
        registrationRequest.additionalInfoList = new ArrayList<>();
        registrationRequest.additionalInfoList.add(info);
    }

}
