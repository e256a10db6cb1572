/*
 * Maps each POI error code to a fixed English message; the default branch returns Unknown error
 * for any code that has no case of its own.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

/**
 * Possible errors that can occur performing the POI operations
 */

public class POIUtilsErrors
{

    public static CharSequence getErrorText(Context context, ErrorCode errorCode)
    {
        switch (errorCode)
        {
            case ok:
                return "OK";
            case databaseError:
                return "Database error";
            case generalError:
                return "General error";
            default:
                return "Unknown error";
        }
    }

    public enum ErrorCode {ok, databaseError, generalError}
}
