/*
 * Shared column names for key/value extra-information tables.
 */
package com.evvidor.flink.database;

public class BaseAddInfoColumns {

    public static final String	FIELD_NAME = "field_name";     // klic
    public static final String	FIELD_VALUE = "field_value";   // Hodnota
}
