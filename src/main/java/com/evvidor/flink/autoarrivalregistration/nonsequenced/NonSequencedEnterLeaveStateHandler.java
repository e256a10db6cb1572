/*
 * Keeps the enter/leave geofence state for each stop and stores it in FLinkSettings as a count
 * plus indexed pairs of stop id and state. A single shared instance is created lazily and filled
 * from settings the first time it is requested. Each setState call updates or appends an entry,
 * drops entries for stops that are no longer open or closed, and then writes the whole list back.
 * The constructor itself does not load anything, so code that builds an instance directly must
 * call loadStates.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced;

import android.content.Context;

import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.List;

public class NonSequencedEnterLeaveStateHandler {

    private static volatile NonSequencedEnterLeaveStateHandler _nonSequencedEnterLeaveStateHandler;
    private Context _context;
    private List<StopEnterLeaveState> _states;

    public static NonSequencedEnterLeaveStateHandler getEnterLeaveStateHandler(Context context) {
        if (_nonSequencedEnterLeaveStateHandler == null) {
            _nonSequencedEnterLeaveStateHandler = new NonSequencedEnterLeaveStateHandler(context);
            _nonSequencedEnterLeaveStateHandler.loadStates();
        }
        return _nonSequencedEnterLeaveStateHandler;
    }

    public NonSequencedEnterLeaveStateHandler(Context context) {
        _context = context;
        _states = new ArrayList<>();
    }

    public void loadStates() {
        _states = new ArrayList<>();
        // The saved count decides how many indexed entries are read back. Entries stored past that
        // count are ignored.
        int n = FLinkSettings.getNoOfEnterLeaveStates(_context);
        for (int i = 0; i < n; i++) {
            StopEnterLeaveState stopEnterLeaveState = new StopEnterLeaveState(i, FLinkSettings.getStopEnterLeaveStateStopId(_context, i), FLinkSettings.getStopEnterLeaveState(_context, i));
            _states.add(stopEnterLeaveState);
        }
    }

    public void setState(String stopId, int enterLeaveState) {
        StopEnterLeaveState stopEnterLeaveState = findState(stopId);
        if (stopEnterLeaveState == null) {
            // A new entry takes its id from the current list size, before pruning runs.
            stopEnterLeaveState = new StopEnterLeaveState(_states.size(), stopId, enterLeaveState);
            _states.add(stopEnterLeaveState);
        } else {
            stopEnterLeaveState.setEnterLeaveState(enterLeaveState);
        }
        // Pruning uses open and closed stops, so a stop keeps its state after it closes. The state
        // is only dropped once the stop is no longer returned at all.
        removeNotUsedStates();
        saveStates();
    }

    public StopEnterLeaveState findState(String stopId) {
        for (StopEnterLeaveState stopEnterLeaveState : _states) {
            if (stopEnterLeaveState.getStopId().equals(stopId)) {
                return stopEnterLeaveState;
            }
        }
        return null;
    }

    private void removeNotUsedStates() {
        List<StopInfo> stopInfos = NonSequencedAutoArrivalUtil.getOpenAndClosedStops(_context);
        List<StopEnterLeaveState> newList = new ArrayList<>();
        for (StopEnterLeaveState state : _states) {
            if (NonSequencedAutoArrivalUtil.findStopInfo(stopInfos, state.getStopId()) != null) {
                newList.add(state);
            }
        }
        _states = newList;
    }

    public void saveStates() {
        // Entries are written at indices 0 to size-1, and the count is written last. A later load
        // then reads exactly the entries that this save wrote.
        for (int i = 0; i < _states.size(); i++) {
            FLinkSettings.setStopEnterLeaveStateStopId(_context, i, _states.get(i).getStopId());
            FLinkSettings.setStopEnterLeaveState(_context, i, _states.get(i).getEnterLeaveState());
        }
        FLinkSettings.setNoOfEnterLeaveStates(_context, _states.size());
    }

}
