package com.evvidor.flink.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database helper listener.
 */
public interface DatabaseHelperListener {

    /**
     * On create database
     * @param db created database
     */
    void onDatabaseCreate(SQLiteDatabase db);

    /**
     * On upgrade database
     * @param db upgraded database
     */
    void onDatabaseUpgrade(SQLiteDatabase db);

}
