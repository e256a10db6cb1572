package com.evvidor.flink.fragment.registrations.departure.handler;

import android.content.Context;

/**
 * Plain departure handler; keeps every default of BaseDepartureHandler unchanged.
 */
public class StandardDepartureHandler extends BaseDepartureHandler
{
    public StandardDepartureHandler(Context context, long stoprowid) {
        super(context, stoprowid);
    }
}
