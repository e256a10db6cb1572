/*
 * Keeps GPS track points in the TrackGPS table as a local backlog. insertTrackGpsTDO appends one
 * point from a TrackGpsDTO, getTrackGpsList reads up to a given number of the lowest-_id rows into
 * a TrackGpsListDTO, and deleteGPSTrack removes rows by _id. The rowId set on each track that is
 * read lets a caller delete exactly the batch it has read. Insert and delete are synchronized on
 * the class, while the read and count are not.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.TrackGpsDTO;
import com.evvidor.flink.api.dto.TrackGpsListDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackGpsDAO {
    private static final String TAG = "TrackGpsDAO";

    /**
     * Vloz track GPS
     */
    public synchronized static long insertTrackGpsTDO(TrackGpsDTO trackGpsDTO) {

        ContentValues values = new ContentValues();
        values.put("device_id", trackGpsDTO.deviceId);
        values.put("datetime", trackGpsDTO.datetime);
        values.put("longitude", trackGpsDTO.longitude);
        values.put("latitude", trackGpsDTO.latitude);
        values.put("speed", trackGpsDTO.speed);
        values.put("direction", trackGpsDTO.direction);
        values.put("accuracy", trackGpsDTO.accuracy);
        values.put("provider", trackGpsDTO.provider);
        values.put("move_status", trackGpsDTO.moveStatus);
        values.put("distance", trackGpsDTO.distance);
        values.put("average_speed", trackGpsDTO.averageSpeed);
        values.put("mcc", trackGpsDTO.mcc);
        values.put("mnc", trackGpsDTO.mnc);
        values.put("cell", trackGpsDTO.cell);

        values.put("loc", trackGpsDTO.loc);

        return FlinkApplication.getDB().insertOrThrow("TrackGPS", null, values);

    }

    public static void testInsertGps(int count) {

        TrackGpsDTO track = new TrackGpsDTO();
        for (int i = 0; i < count; i++) {
            track.deviceId = 100;

            track.datetime = 100000;
            track.longitude = 2;
            track.latitude = 2;
            track.speed = 2;
            track.direction = 1;
            track.accuracy = 0;
            track.provider = "";
            track.moveStatus = true;
            track.distance = 20;
            track.averageSpeed = i;
            track.mcc = "";
            track.mnc = "";
            track.cell = "";
            track.loc = "";


            insertTrackGpsTDO(track);
        }


    }

    /**
     * Vrati trackgps seradene podle _id
     *
     * @param count pocet trackGpsDTO
     */
    public static TrackGpsListDTO getTrackGpsList(int count) {
        TrackGpsListDTO trackGps = new TrackGpsListDTO();
        trackGps.tracks = new ArrayList<TrackGpsDTO>();

        Cursor cursor = null;
        try {


            // No selection, ordered by _id, with count as the LIMIT: e.g. count 50 returns at most
            // the 50 rows with the smallest _id, in ascending order, and count 0 returns none.
            cursor = FlinkApplication.getDB().query("TrackGPS", null, null, null, null, null, "_id", String.valueOf(count));

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    TrackGpsDTO track = new TrackGpsDTO();

                    track.rowId = cursor.getLong(cursor.getColumnIndex("_id"));

                    track.deviceId = cursor.getLong(cursor.getColumnIndex("device_id"));
                    track.datetime = cursor.getLong(cursor.getColumnIndex("datetime"));
                    track.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    track.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    track.speed = cursor.getDouble(cursor.getColumnIndex("speed"));
                    track.direction = cursor.getDouble(cursor.getColumnIndex("direction"));
                    track.accuracy  = cursor.getDouble(cursor.getColumnIndex("accuracy"));
                    track.provider = cursor.getString(cursor.getColumnIndex("provider"));
                    track.moveStatus = cursor.getInt(cursor.getColumnIndex("move_status")) != 0;

                    track.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
                    track.averageSpeed = cursor.getDouble(cursor.getColumnIndex("average_speed"));
                    // Average speeds outside 0..300 are returned as 0, e.g. a stored -1 or 412
                    // reads back as 0; the row in the table keeps its value.
                    if(track.averageSpeed < 0 || track.averageSpeed > 300){
                        track.averageSpeed = 0;
                    }
                    track.mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                    track.mnc = cursor.getString(cursor.getColumnIndex("mnc"));
                    track.cell = cursor.getString(cursor.getColumnIndex("cell"));

                    track.loc = cursor.getString(cursor.getColumnIndex("loc"));

                    trackGps.tracks.add(track);

                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return trackGps;
    }

    /**
     * delete trackgps podle _id
     */
    public synchronized static long deleteGPSTrack(List<String> trackGPS_ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id")
                .append(" IN (");
        for (int i = 0; i < trackGPS_ids.size(); i++) {
            if (i > 0) {
                whereClause.append(",");
            }
            whereClause.append(trackGPS_ids.get(i));
        }
        whereClause.append(")");
        SQLiteDatabase db = FlinkApplication.getDB();
        return db.delete("TrackGPS", whereClause.toString(), null);

    }

    /**
     * pocet trackgps zaznamu
     */
    public static long count() {
        return DatabaseUtils.queryCount("TrackGPS");
    }

}
