/*
 * Gson-mappable data holder for a point of interest with the same fields and types as BasePOI
 * except LocusPoiID, which it does not carry. Every member is a private field with a plain getter
 * and setter, and the location type is held as a nested POI_LocationType. Only a single-object
 * type token is declared, so there is no ready-made token for a list of these.
 */
package com.evvidor.flink.utils.poinewutils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NewPOI
{
    //region DECLARATION
    public static final Type TYPE_TOKEN = new TypeToken<NewPOI>(){}.getType();
    //endregion DECLARATION

    //region ATTRIBUTES
    //region IdPrefix
    private String IdPrefix;
    // IdPrefix, CustomerId, AddressId and LocationId are separate strings; nothing here joins them
    // into one key or checks that they are set.
    public String getIdPrefix()
    {
        return IdPrefix;
    }
    public void setIdPrefix(String value)
    {
        IdPrefix = value;
    }
    //endregion IdPrefix

    //region CustomerId
    private String CustomerId;
    public String getCustomerId()
    {
        return CustomerId;
    }
    public void setCustomerId(String value)
    {
        CustomerId = value;
    }
    //endregion CustomerId

    //region AddressId
    private String AddressId;
    public String getAddressId()
    {
        return AddressId;
    }
    public void setAddressId(String value)
    {
        AddressId = value;
    }
    //endregion AddressId

    //region LocationId
    private String LocationId;
    public String getLocationId()
    {
        return LocationId;
    }
    public void setLocationId(String value)
    {
        LocationId = value;
    }
    //endregion  LocationId

    //region LocationName
    private String LocationName;
    public String getLocationName()
    {
        return LocationName;
    }
    public void setLocationName(String value)
    {
        LocationName = value;
    }
    //endregion LocationName

    //region LocationType
    private POI_LocationType LocationType;
    // Holds the nested POI_LocationType object; assigning it shares the reference, so later
    // changes to that object show through here.
    public POI_LocationType getLocationType()
    {
        return LocationType;
    }
    public void setLocationType(POI_LocationType value)
    {
        LocationType = value;
    }
    //endregion LocationType

    //region PlanningArea
    private String PlanningArea;
    public String getPlanningArea()
    {
        return PlanningArea;
    }
    public void setPlanningArea(String value)
    {
        PlanningArea = value;
    }
    //endregion PlanningArea

    //region Type
    private String Type ;
    // Type is a free string separate from LocationType; this class keeps no link between the two.
    public String getType()
    {
        return Type;
    }
    public void setType(String value)
    {
        Type = value;
    }
    //endregion Type

    //region DlgRemark
    private String DlgRemark;
    // DlgRemark, DriverRemark1 and DriverRemark2 are free-text strings passed through unchanged.
    public String getDlgRemark()
    {
        return DlgRemark;
    }
    public void setDlgRemark(String value)
    {
        DlgRemark = value;
    }
    //endregion DlgRemark

    //region DriverRemark1
    private String DriverRemark1;
    public String getDriverRemark1()
    {
        return DriverRemark1;
    }
    public void setDriverRemark1(String value)
    {
        DriverRemark1 = value;
    }
    //endregion DriverRemark1

    //region DriverRemark2
    private String DriverRemark2;
    public String getDriverRemark2()
    {
        return DriverRemark2;
    }
    public void setDriverRemark2(String value)
    {
        DriverRemark2 = value;
    }
    //endregion DriverRemark2

    //region SequenceNo
    private int SequenceNo;
    // SequenceNo defaults to 0 when unset, since it is a primitive int.
    public int getSequenceNo()
    {
        return SequenceNo;
    }
    public void setSequenceNo(int value)
    {
        SequenceNo = value;
    }
    //endregion SequenceNo

    //region Amount
    private String Amount;
    // Amount stays a string; no numeric conversion happens here.
    public String getAmount()
    {
        return Amount;
    }
    public void setAmount(String value)
    {
        Amount = value;
    }
    //endregion Amount

    //region GeocodeX
    private double GeocodeX;
    // GeocodeX defaults to 0.0 when absent, so a missing coordinate reads as zero rather than
    // null.
    public double getGeocodeX()
    {
        return GeocodeX;
    }
    public void setGeocodeX(double value)
    {
        GeocodeX = value;
    }
    //endregion GeocodeX

    //region GeocodeY
    private double GeocodeY;
    public double getGeocodeY ()
    {
        return GeocodeY;
    }
    public void setGeocodeY(double value)
    {
        GeocodeY = value;
    }
    //endregion GeocodeY

    //region Updated
    private String Updated;
    // Updated and Created hold raw strings with no date parsing.
    public String getUpdated()
    {
        return Updated;
    }
    public void setUpdated(String value)
    {
        Updated = value;
    }
    //endregion Updated

    //region Created
    private String Created;
    public String getCreated()
    {
        return Created;
    }
    public void setCreated(String value)
    {
        Created = value;
    }
    //endregion Created

    //endregion ATTRIBUTES
}
