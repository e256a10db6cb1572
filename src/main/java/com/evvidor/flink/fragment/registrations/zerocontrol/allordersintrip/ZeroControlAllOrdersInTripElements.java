/*
 * Ordered list of tag/index elements that is looked up by position or by fragment tag. removeAll
 * swaps in a fresh list rather than clearing the old one. Tag lookups return the first match and
 * call equals on each element's tag, so a stored null tag would throw.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import java.util.ArrayList;

public class ZeroControlAllOrdersInTripElements {

    private ArrayList<ZeroControlAllOrdersInTripElement> _elements;

    public ZeroControlAllOrdersInTripElements() {
        _elements = new ArrayList<ZeroControlAllOrdersInTripElement>();
    }

    public void removeAll() {
        _elements = new ArrayList<ZeroControlAllOrdersInTripElement>();
    }

    public void add(ZeroControlAllOrdersInTripElement element) {
        _elements.add(element);
    }

    /**
     * Returns null at or past the end of the list. A negative index reaches ArrayList.get, which
     * throws.
     */
    public ZeroControlAllOrdersInTripElement getElement(int index) {
        if (index < _elements.size())
            return _elements.get(index);
        else
            return null;
    }

    public int size() {
        return _elements.size();
    }

    public ZeroControlAllOrdersInTripElement findElementByTag(String fragmentTag) {
        for (ZeroControlAllOrdersInTripElement element : _elements) {
            if (element.getFragmentTag().equals(fragmentTag))
                return element;
        }
        return null;
    }

    /**
     * Returns the zero-based position of the first element with this tag, or -1 if no element has
     * it.
     */
    public int findPositionFromTag(String fragmentTag) {
        int pos = 0;
        for (ZeroControlAllOrdersInTripElement element : _elements) {
            if (element.getFragmentTag().equals(fragmentTag))
                return pos;
            pos = pos + 1;
        }
        return -1;
    }
}
