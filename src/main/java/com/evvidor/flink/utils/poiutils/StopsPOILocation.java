/*
 * Stop-based map location that reuses the TrapX type names to choose its labels and colours, and
 * copies its fields into a TrapXPOILocationResult for export. Labels come from the sequence number
 * and the first letter of the type. Colours come from a case-insensitive match of the type against
 * the TrapXPOIUtils constants, with the base class as fallback.
 */
package com.evvidor.flink.utils.poiutils;

import android.graphics.Color;

public class StopsPOILocation extends BasePOILocation {
    public int status;

    private String _type;
    private String _amount;
    private String _planningArea;

    public StopsPOILocation() {}

    public String getType() { return _type; }
    public void setType(String value) { _type = value; }

    public String getAmount() { return _amount; }
    public void setAmount(String value) { _amount = value; }

    public String getPlanningArea() { return _planningArea; }
    public void setPlanningArea(String value) { _planningArea = value; }

    @Override
    public String getShortDescription1() {
        return Integer.toString(getSequenceNo());
    }

    @Override
    public String getShortDescription2() {
        // Shortened to its first character, so "Silo" and "Silobatteri" both give "S"; an empty
        // type stays empty.
        String description = getType();

        if (!description.isEmpty()) {
            description = description.substring(0, 1);
        }

        return description;
    }

    @Override
    public String getLongDescription() {
        String description = getName();

        return description;
    }

    @Override
    public int getBackColor() {
        // Silo and Silobatteri share green; any type not listed falls through to the base colour.
        if (getType().equalsIgnoreCase(TrapXPOIUtils.SILO))
            return Color.GREEN;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.PORT))
            return Color.BLUE;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.DRIVEWAY))
            return Color.YELLOW;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.BATTERI))
            return Color.GREEN;
        else
            return super.getBackColor();
    }

    @Override
    public int getTextColor() {
        // Pairs with getBackColor: white text only on the blue Port background, black on the other
        // listed types.
        if (getType().equalsIgnoreCase(TrapXPOIUtils.SILO))
            return Color.BLACK;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.PORT))
            return Color.WHITE;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.DRIVEWAY))
            return Color.BLACK;
        else if (getType().equalsIgnoreCase(TrapXPOIUtils.BATTERI))
            return Color.BLACK;
        else
            return super.getTextColor();
    }

    @Override
    public void copyToResult(BasePOILocationResult result) {
        super.copyToResult(result);
        // The caller must pass a TrapXPOILocationResult, otherwise the cast throws
        // ClassCastException.
        TrapXPOILocationResult locationResult = (TrapXPOILocationResult)result;

        locationResult._type = _type;
        locationResult._amount = _amount;
        locationResult._planningArea = _planningArea;

        // Semicolons in the copied name and amount become commas, e.g. "A;B" becomes "A,B"; null
        // values are left as null.
        if (locationResult._name != null) {
            locationResult._name = locationResult._name.replaceAll(";", ",");
        }

        if (locationResult._amount != null) {
            locationResult._amount = locationResult._amount.replaceAll(";", ",");
        }
    }

}
