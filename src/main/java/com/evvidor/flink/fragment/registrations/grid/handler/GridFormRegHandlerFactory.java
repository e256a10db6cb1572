package com.evvidor.flink.fragment.registrations.grid.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class GridFormRegHandlerFactory {
    /**
     * Creates a new handler for each call; the context is kept for loading the icon.
     */
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {
        return new GridFormRegHandler(context);
    }
}
