package com.evvidor.flink.fragment.registrations.zerocontrol.files;

import java.util.ArrayList;

/**
 * Collection of typeinfo objects. Each object is associated to the index of the respective
 * position in the view.
 */
public class ZeroControlFileElements {
    private ArrayList<ZeroControlFileElement> _elements = new ArrayList<>();


    /**
     * Replaces the list instead of clearing it, so a list obtained earlier keeps its old contents.
     */
    public void removeAll() {
        _elements = new ArrayList<ZeroControlFileElement>();
    }

    public void add(ZeroControlFileElement typeinfo) {
        _elements.add(typeinfo);

    }

    /**
     * Returns null for an index past the end; a negative index still throws.
     */
    public ZeroControlFileElement getElement(int index) {
        if (index < _elements.size()) {
            return (_elements.get(index));
        } else {
            return (null);
        }
    }

    public int size() {
        return (_elements.size());
    }


    /**
     * Returns the first element whose tag equals the given one, or null; an element with a null
     * tag throws here.
     */
    public ZeroControlFileElement findElementByTag(String tag) {
        ZeroControlFileElement result = null;
        for (ZeroControlFileElement e : _elements) {
            if (e.getFragmentTag().equals(tag)) {
                result = e;
                break;
            }
        }
        return (result);
    }


    /**
     * Finds elements position by tag (first occurrence)
     *
     * @param tag Tag to search position of.
     * @return Position or -1 if not found.
     */
    public int findPositionFromTag(String tag) {
        int position = -1;
        int i = 0;
        for (ZeroControlFileElement e : _elements) {
            if (e.getFragmentTag().equals(tag)) {
                position = i;
                break;
            }
            i++;
        }
        return (position);
    }

}
