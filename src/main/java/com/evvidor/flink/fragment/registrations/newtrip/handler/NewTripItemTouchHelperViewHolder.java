/*
 * Row hooks called when a drag or swipe starts and ends.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

public interface NewTripItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
