/*
 * Ordered list of ScanBarcodesElement entries with append, removal by position, lookup by position
 * and searches by fragment tag. The list field is public, so callers can also change it directly.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import java.util.ArrayList;

public class ScanBarcodesElements
{
    public ArrayList<ScanBarcodesElement> _elements = new ArrayList<ScanBarcodesElement>();
	
    public ScanBarcodesElements()
	{		
	}
	
	public void removeAll()
	{		
		// Assigns a new list instead of clearing the old one, so code still holding the old
		// _elements list keeps its entries.
		_elements = new ArrayList<ScanBarcodesElement>();
	}
	
	public void add(ScanBarcodesElement itm)
	{		
		_elements.add(itm);
	}
	
	public void remove(int index)
	{		
		_elements.remove(index);
	}
	
	public ScanBarcodesElement getElement(int index)
	{
		// An index past the end returns null; a negative index still reaches ArrayList.get, which
		// throws.
		if (index < _elements.size()) {
			return _elements.get(index);
		}
		return null;
	}
	
	public int size()
	{
		return _elements.size();
	}

    public ScanBarcodesElement findElementByTag(String fragmentTag)
    {
        for (ScanBarcodesElement itm : _elements) {
            // The first match wins when tags repeat; an element with a null tag throws here
            // because equals is called on it.
            if (itm.getFragmentTag().equals(fragmentTag)) {
                return itm;
            }
        }
        return null;
    }

    public int findPositionFromTag(String fragmentTag)
    {
        int i = 0;
        for (ScanBarcodesElement itm : _elements) {
            if (itm.getFragmentTag().equals(fragmentTag)) {
                return i;
            }
            i++;
        }
        // -1 means no element has the given tag; otherwise the result is the position of the first
        // match.
        return -1;
    }
}
