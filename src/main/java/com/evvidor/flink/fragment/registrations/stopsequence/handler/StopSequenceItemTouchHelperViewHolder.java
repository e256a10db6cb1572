/*
 * Row highlight callbacks for selection and clearing; StopSequenceViewHolder implements them.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

public interface StopSequenceItemTouchHelperViewHolder
{
    public void onItemSelected();
    public void onItemClear();
}
