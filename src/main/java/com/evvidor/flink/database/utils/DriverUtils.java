/*
 * Declares an empty utility class with no fields or methods.
 */
package com.evvidor.flink.database.utils;

public class DriverUtils {
}
