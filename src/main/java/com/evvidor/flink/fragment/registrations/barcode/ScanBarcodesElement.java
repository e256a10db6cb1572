/*
 * Holds a fragment tag paired with an index; both are set once in the constructor and are only
 * read afterwards.
 */
package com.evvidor.flink.fragment.registrations.barcode;

public class ScanBarcodesElement
{
    private String _fragmentTag;
    private int _index;
    
    public String getFragmentTag() { return _fragmentTag; }
    public int getIndex() { return _index; }

    public ScanBarcodesElement(String fragmentTag, int index)
    {
        this._fragmentTag = fragmentTag;
        this._index = index;
    }
}
