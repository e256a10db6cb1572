/*
 * Stores vehicles and their key-value additional info in the local SQLite database, and reads
 * vehicles back as VehicleDTO objects. insert writes the Vehicles row and passes its row id to
 * updateAdditionalInfo, which writes one VehicleAddInfo row per map entry. When
 * TrapXUtils.IsTrapXSystem reports true, some of those entries are rewritten first. Reading covers
 * only the three Vehicles columns; additional info is not loaded back.
 */
package com.evvidor.flink.database.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.utils.MapUtil;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleUtils {
    private static final String TAG = "VehicleUtils";

    /**
     * Returns the SQLite row id of the new Vehicles row. insertOrThrow raises an SQLException
     * instead of returning -1, so a failed vehicle insert never reaches the additional-info step.
     */
    public static long insert(VehicleDTO vehicle, Context context) {
        ContentValues values = new ContentValues();
        values.put("customer_no", vehicle.customerNo);
        values.put("vehicle_id", vehicle.vehicleId);
        values.put("vehicle_description", vehicle.vehicleDescription);
        long createdVehicle_Row_ID = FlinkApplication.getDB().insertOrThrow("Vehicles", null, values);
        updateAdditionalInfo(createdVehicle_Row_ID, vehicle.additionalInfo, context);
        return createdVehicle_Row_ID;
    }

    /**
     * Changes the given map in place. Only when the InternalTransport key is present and its value
     * is anything but "1" does it set that key to "0" and overwrite the three other entries. With
     * "1", or with no such key, the map is left as it is.
     */
    public static void Update_TrapX_VeicleAddInfo (Map<String, String> vehicleAdditionalInfo) {
        String key = "InternalTransport";
        if (vehicleAdditionalInfo.containsKey(key)) {
            String val = MapUtil.getValueString(vehicleAdditionalInfo, key, "");
            if (!val.equals("1")) {
                String res = "0";

                vehicleAdditionalInfo.put("InternalTransport", res);
                vehicleAdditionalInfo.put("MaxNoOfShipmentsPerCompartment", "999");
                vehicleAdditionalInfo.put("NoOfCompartments", "2");
                vehicleAdditionalInfo.put("PlanningAreaId", "11111111-1111-1111-1111-111111111111");

            }
        }
    }

    /**
     * A null map writes nothing. The rewrite runs before the loop, so the map is not changed while
     * it is being iterated, but the change also reaches the caller's map. Each entry becomes its
     * own row, linked to the vehicle by vehicle_row_id.
     */
    public static void updateAdditionalInfo(long vehicle_Row_ID, Map<String, String> vehicleAdditionalInfo, Context context) {
        if (vehicleAdditionalInfo != null) {
            boolean isTrapX = TrapXUtils.IsTrapXSystem(context);

            if (isTrapX) {
                Update_TrapX_VeicleAddInfo(vehicleAdditionalInfo);
            }

            for (Map.Entry<String, String> entry : vehicleAdditionalInfo.entrySet()) {
                ContentValues dataValues = new ContentValues();
                dataValues.put("vehicle_row_id", vehicle_Row_ID);
                dataValues.put("addinfo_key", entry.getKey());
                dataValues.put("addinfo_value", entry.getValue());
                FlinkApplication.getDB().insertOrThrow("VehicleAddInfo", null, dataValues);
            }
        }
    }

    /**
     * Returns the first matching row, or null when none matches; the finally block closes the
     * cursor on both paths.
     */
    public static VehicleDTO getVehicleById(String vehicleId) {
        String[] selectionArgs = new String[]{String.valueOf(vehicleId)};
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("Vehicles", null, "vehicle_id = ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                VehicleDTO vehicle = cursorToVehicle(cursor);
                return vehicle;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return null;
    }

    /**
     * Rows come back in ascending row id order; an empty table gives an empty list, never null.
     */
    public static List<VehicleDTO> getVehicles() {
        List<VehicleDTO> vehicles = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("Vehicles", null, null, null, BaseColumns._ID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    VehicleDTO vehicle = cursorToVehicle(cursor);
                    vehicles.add(vehicle);
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return vehicles;
    }

    /**
     * Reads columns by name, so it works with the full-column queries above whatever the column
     * order.
     */
    private static VehicleDTO cursorToVehicle(Cursor cursor) {
        VehicleDTO vehicle = new VehicleDTO();
        vehicle.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        vehicle.vehicleId = cursor.getString(cursor.getColumnIndex("vehicle_id"));
        vehicle.vehicleDescription = cursor.getString(cursor.getColumnIndex("vehicle_description"));
        return vehicle;
    }

}
