/*
 * A show points handler that adds nothing to its base; it only forwards the context to the base
 * constructor.
 */
package com.evvidor.flink.fragment.registrations.showpoints.handler;

import android.content.Context;

public class StandardShowPointsHandler extends BaseShowPointsHandler
{
    private static String TAG = StandardShowPointsHandler.class.getSimpleName();

    public StandardShowPointsHandler(Context context)
    {
        super(context);
    }
}
