/*
 * Contract for one stop row: sequence number, display text, stop row id, and a check whether
 * another item may go before it.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

public interface StopSequenceDTOInterface
{
    String getSequenceNo();
    void setSequenceNo(String sequenceNo);
    String getDescription();
    int getStopsRowId();
    void setStopsRowId(int stopRowId);
    boolean CanInsertBefore(StopSequenceDTOInterface stopSequenceDTO, int index);
}
