/*
 * Shows a location by its sequence number and name, with an empty second short description.
 */
package com.evvidor.flink.utils.poiutils;

public class StandardPOILocation extends BasePOILocation
{
    public String getShortDescription1()
    {
        return Integer.toString(getSequenceNo());
    }

    public String getLongDescription()
    {
        return getName();
    }

    @Override
    public String getShortDescription2() {
        return "";
    }
}
