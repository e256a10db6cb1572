package com.evvidor.flink.fragment.registrations.departure.handler;

import android.content.Context;

import com.evvidor.flink.fragment.registrations.arrival.handler.BaseArrivalHandler;

/**
 * Extends BaseArrivalHandler rather than BaseDepartureHandler, so a departure item takes on the
 * arrival handler's behaviour.
 */
public class StandardDepartureHandler extends BaseArrivalHandler
{
    public StandardDepartureHandler(Context context, long stoprowid) {
        super(context, stoprowid);
    }
}
