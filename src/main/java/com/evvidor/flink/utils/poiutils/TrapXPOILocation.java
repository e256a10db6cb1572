/*
 * TrapX map location that holds a type, an amount and a planning area besides the base position
 * data; it is produced both by parsing stop add-info lines and by reading stored rows. Its label,
 * description and colour methods build the map marker from the type and amount. copyToResult moves
 * the same fields into a TrapXPOILocationResult for JSON export.
 */
package com.evvidor.flink.utils.poiutils;

import android.graphics.Color;

public class TrapXPOILocation extends BasePOILocation {
    private String _type;
    private String _amount;
    private String _planningArea;

    public TrapXPOILocation() {
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public String getAmount() {
        return _amount;
    }

    public void setAmount(String amount) {
        _amount = amount;
    }

    public String getPlanningArea() {
        return _planningArea;
    }

    public void setPlanningArea(String planningArea) {
        _planningArea = planningArea;
    }

    @Override
    public String getShortDescription1() {
        // Uses the POI number parsed or stored with the location, not the sequence number.
        return getPOINo();
    }

    @Override
    public String getShortDescription2() {
        String description = getType();

        if (description.isEmpty()) {
            return description;
        }

        // Only "Silobatteri" is mapped explicitly, since its first letter would otherwise match
        // Silo; e.g. "Port" gives "P" and "Indkørsel" gives "I".
        if (description.equalsIgnoreCase(TrapXPOIUtils.BATTERI)) {
            return "B";
        }

        return description.substring(0, 1);
    }

    @Override
    public String getLongDescription() {
        String description = "";

        description += getName();
        // Example: name "Farm" with amount "200" gives "Farm - 200 Kg"; an empty amount gives
        // "Farm " with a trailing space.
        if (!getAmount().equalsIgnoreCase("")) {
            description = description + " - " + getAmount() + " Kg";
        } else {
            description = description + " ";
        }

        return description;
    }

    @Override
    public int getBackColor() {
        // Matched case-insensitively, so "silo" and "SILO" also give green.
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
        // Requires a TrapXPOILocationResult; any other result type throws ClassCastException.
        TrapXPOILocationResult locationResult = (TrapXPOILocationResult)result;

        locationResult._type = _type;
        locationResult._amount = _amount;
        locationResult._planningArea = _planningArea;

        // Semicolons in the name and amount become commas, so ";" never appears in those exported
        // fields.
        if (locationResult._name != null) {
            locationResult._name = locationResult._name.replaceAll(";", ",");
        }

        if (locationResult._amount != null) {
            locationResult._amount = locationResult._amount.replaceAll(";", ",");
        }
    }

}
