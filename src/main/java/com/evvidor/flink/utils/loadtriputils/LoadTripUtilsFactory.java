/*
 * Always returns a new StandardLoadTripUtils bound to the passed context; nothing is cached or
 * chosen by settings.
 */
package com.evvidor.flink.utils.loadtriputils;

import android.content.Context;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LoadTripUtilsFactory
{
    //region METHODS
    public static LoadTripUtilsBase getLoadTripUtils(Context _context)
    {
        return new StandardLoadTripUtils(_context);
    }
    //endregion METHODS
}
