/*
 * Immutable pair of a fragment tag and an index, stored in the list kept by
 * ZeroControlAllOrdersInTripElements.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

public class ZeroControlAllOrdersInTripElement {

    private String _fragmentTag;
    private int _index;

    public String getFragmentTag() {
        return _fragmentTag;
    }

    public int getIndex() {
        return _index;
    }

    public ZeroControlAllOrdersInTripElement(String fragmentTag, int index) {
        this._fragmentTag = fragmentTag;
        this._index = index;
    }
}
