/*
 * Supplies the non-sequenced auto arrival parts to the shared AutoArrivalJobFactory base. It maps
 * an integer job type to the matching process strategy, and it builds one job generator for each
 * of the four kinds of detection. Each generator is handed a stop list that is read fresh at the
 * time of the call. The base class keeps the Context, which getJobGenerators reads back through
 * getContext.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced;

import android.content.Context;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJobFactory;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.arrivedandstopped.NonSequencedArrivedAndStoppedJobGenerator;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.arrivedandstopped.NonSequencedArrivedAndStoppedJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.departure.NonSequencedDepartureJobGenerator;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.departure.NonSequencedDepartureJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.entergeofence.NonSequencedEnterGeofenceJobGenereator;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.entergeofence.NonSequencedEnterGeofenceJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.leavegeofence.NonSequencedLeaveGeofenceJobGenerator;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.leavegeofence.NonSequencedLeaveGeofenceJobProcessStrategy;

import java.util.ArrayList;
import java.util.List;

public class NonSequencedAutoArrivalJobFactory extends AutoArrivalJobFactory {
    public NonSequencedAutoArrivalJobFactory(Context context) {
        super(context);
    }

    /**
     * The type codes are 0 for arrived and stopped, 1 for departure, 2 for enter geofence and 3
     * for leave geofence. Any other value gives null, so callers must handle a missing strategy.
     */
    @Override
    public BaseAutoArrivalJobProcessStrategy getProcessStrategy(Context context, int type) {
        switch (type) {
            case 0: // arrived and stopped
                return new NonSequencedArrivedAndStoppedJobProcessStrategy(context);
            case 1: // departure
                return new NonSequencedDepartureJobProcessStrategy(context);
            case 2: // enter geofence
                return new NonSequencedEnterGeofenceJobProcessStrategy(context);
            case 3: // leave geofence
                return new NonSequencedLeaveGeofenceJobProcessStrategy(context);
            default:
                return null;
        }
    }

    @Override
    public List<BaseAutoArrivalJobGenerator> getJobGenerators() {
        // Each call runs four separate stop queries. Every generator therefore gets a snapshot of
        // the stops taken at this moment, and each snapshot is filtered differently: arrival
        // stops, departure stops, open stops, and open plus closed stops.
        List<BaseAutoArrivalJobGenerator> baseAutoArrivalJobGenerators = new ArrayList<>();
        baseAutoArrivalJobGenerators.add(new NonSequencedArrivedAndStoppedJobGenerator(NonSequencedAutoArrivalUtil.getArrivalStops(getContext())));
        baseAutoArrivalJobGenerators.add(new NonSequencedDepartureJobGenerator(NonSequencedAutoArrivalUtil.getDepartureStops(getContext())));
        baseAutoArrivalJobGenerators.add(new NonSequencedEnterGeofenceJobGenereator(NonSequencedAutoArrivalUtil.getOpenStops(getContext())));
        baseAutoArrivalJobGenerators.add(new NonSequencedLeaveGeofenceJobGenerator(NonSequencedAutoArrivalUtil.getOpenAndClosedStops(getContext())));
        return baseAutoArrivalJobGenerators;
    }
}
