/*
 * Carries one stop row as read by BasePOIUtils.getStopDTO, including the location number taken
 * from the stop's additional info, and formats it as two lines of text.
 */
package com.evvidor.flink.utils.poiutils;

public class POIStopDTO
{
    // Attributen
    private long _id;
    private String _name;
    private String _streetName;
    private String _houseNo;
    private String _zipCode;
    private String _city;
    private String _locationNo;

    // Constructors
    public POIStopDTO(long id, String name, String streetName, String houseNo, String zipCode,
                      String city, String locationNo)
    {
        _id = id;
        _name = name;
        _streetName = streetName;
        _houseNo = houseNo;
        _zipCode = zipCode;
        _city = city;
        _locationNo = locationNo;
    }

    // Getters en Setters
    public long getId() {
        return _id;
    }
    public void setId(long _id) {
        this._id = _id;
    }

    public String getName() {
        return _name;
    }
    public void setName(String _name) {
        this._name = _name;
    }

    public String getStreetName() {
        return _streetName;
    }
    public void setStreetName(String _streetName) {
        this._streetName = _streetName;
    }

    public String getHouseNo() {
        return _houseNo;
    }
    public void setHouseNo(String _houseNo) {
        this._houseNo = _houseNo;
    }

    public String getZipCode() {
        return _zipCode;
    }
    public void setZipCode(String _zipCode) {
        this._zipCode = _zipCode;
    }

    public String getCity() {
        return _city;
    }
    public void setCity(String _city) {
        this._city = _city;
    }

    public String getLocationNo() {
        return _locationNo;
    }
    public void setLocationNo(String value) {
        _locationNo = value;
    }

    /**
     * Puts the name and location number on the first line and the address on the second. Name
     * Depot, number 12, street Main, house number 5, zip 1234AB and city Town give "Depot  Lok.nr.
     * 12", then "Main 5, 1234AB Town", with two spaces before Lok.nr.
     */
    public String getDescription()
    {
        StringBuilder result = new StringBuilder();

        result.append(getName()).append("  Lok.nr. ").append(getLocationNo()).append("\n");
        result.append(getStreetName()).append(" ").append(getHouseNo());
        result.append(", ").append(getZipCode()).append(" ").append(getCity());

        return result.toString();
    }

    @Override
    public String toString()
    {
        return getDescription();
    }

}
