/*
 * Holds a picklist id, an item's key and value, and a selected flag.
 */
package com.evvidor.flink.api.dto.store;

public class VehicleTypeRegDTO {
    public String picklist_id;

    public String pickitem_keyid;

    public String pickitem_value;

    public boolean pickitem_selected;

}
