/*
 * Carries the outcome of a POI operation: an error code, the exception caught if there was one,
 * and a boolean that starts false.
 */
package com.evvidor.flink.utils.poiutils;

/**
 * Results from the POI sub system
 */


public class POIUtilsResult
{
    public POIUtilsErrors.ErrorCode errorCode;
    public Exception exception;
    public boolean booleanResult;

    public POIUtilsResult(POIUtilsErrors.ErrorCode errorCode, Exception exception)
    {
        this.errorCode = errorCode;
        this.exception = exception;
        this.booleanResult = false;
    }
}
