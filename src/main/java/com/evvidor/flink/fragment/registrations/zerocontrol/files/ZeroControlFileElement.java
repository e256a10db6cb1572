/*
 * Value pair of a fragment tag and a position index identifying one zero-control row; both are set
 * only by the constructor, with no setters.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

public class ZeroControlFileElement {
    private String _fragmentTag;
    private int _index;


    public String getFragmentTag() {
        return (_fragmentTag);
    }

    public int getIndex() {
        return (_index);
    }

    public ZeroControlFileElement(String fragmentTag, int index) {
        _fragmentTag = fragmentTag;
        _index = index;
    }
}
