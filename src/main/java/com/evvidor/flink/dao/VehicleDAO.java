/*
 * Reads Vehicles rows into VehicleDTO objects, either as a description search sorted by
 * description or as one exact, case-insensitive description lookup. Both close their cursor in a
 * finally block and map rows with cursorToVehicle.
 */
package com.evvidor.flink.dao;

import android.database.Cursor;

import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleDAO {
    private static final String TAG = "VehicleDAO";

    private static final String VEHICLES_DESCRIPTION_SELECTION = "vehicle_description LIKE ?";
    private static final String VEHICLES_ORDER_BY_DESCRIPTION = "vehicle_description ASC";

    public static List<VehicleDTO> getVehicles(String description) {
        List<VehicleDTO> vehicleDTOs = new ArrayList<>();

        // Wrapped for a contains match: "van" becomes "%van%"; an empty string matches every
        // non-null description and a null one becomes "%null%". The list is empty, not null, when
        // nothing matches.
        String[] args = {"%" + description + "%"};

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("Vehicles", null, VEHICLES_DESCRIPTION_SELECTION, args, VEHICLES_ORDER_BY_DESCRIPTION);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    vehicleDTOs.add(cursorToVehicle(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return vehicleDTOs;
    }

    public static VehicleDTO getVehicleByDescription(String description) {
        if (description == null) {
            return null;
        }

        // Normalised the same way as the column in the selection, so surrounding spaces and case
        // are ignored on both sides; the first matching row wins.
        String descriptionTrimmedLowerCase = description.trim().toLowerCase(Locale.ENGLISH);

        String selection = "TRIM(LOWER(vehicle_description)) = ?";
        String[] selectionArgs = {descriptionTrimmedLowerCase};

        Cursor customerCursor = null;
        try {
            customerCursor = DatabaseUtils.query("Vehicles", null, selection, selectionArgs, null);
            if ((customerCursor != null) && customerCursor.moveToFirst()) {
                return cursorToVehicle(customerCursor);
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, customerCursor);
        }

        return null;
    }

    /**
     * Only these three columns are mapped; other fields of the DTO keep their defaults.
     */
    private static VehicleDTO cursorToVehicle(Cursor cursor) {
        VehicleDTO vehicleDTO = new VehicleDTO();

        vehicleDTO.vehicleId = cursor.getString(cursor.getColumnIndex("vehicle_id"));
        vehicleDTO.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        vehicleDTO.vehicleDescription = cursor.getString(cursor.getColumnIndex("vehicle_description"));

        return vehicleDTO;
    }
}
