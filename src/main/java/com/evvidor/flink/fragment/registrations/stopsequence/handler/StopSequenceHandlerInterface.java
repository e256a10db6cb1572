/*
 * Contract for a stop-sequence handler: a changed flag, the row items, JSON output, and applying a
 * new order given as a list, which returns a boolean.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import java.util.ArrayList;
import java.util.List;

public interface StopSequenceHandlerInterface {
    boolean getSequenceChanged();
    void setSequenceChanged(boolean sequenceChanged);
    List<StopSequenceDTOInterface> getStopSequenceDTOs();
    String toJson();
    boolean UpdateSequence(ArrayList<StopSequenceDTOInterface> stopSequenceDTOs);
}
