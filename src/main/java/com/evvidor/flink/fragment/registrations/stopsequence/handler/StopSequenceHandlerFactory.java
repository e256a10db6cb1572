/*
 * Chooses between the Standard and the TrapX implementations of the stop-sequence screen: the
 * fragment class, the handler and the per-stop DTO. Each of the three methods applies the same
 * rule. On a TrapX system the TrapX variant is used unless the additional-system string is exactly
 * "CARLO", which selects Standard; on any other system Standard is always used. Callers should
 * pass the same value to all three, because StandardStopSequenceDTO.checkDeliverySequence casts
 * the other item to its own type and fails on a TrapX DTO.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.stopsequence.StandardStopSequenceFragment;
import com.evvidor.flink.fragment.registrations.stopsequence.TrapXStopSequenceFragment;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard.StandardStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard.StandardStopSequenceHandler;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX.TrapXStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX.TrapXStopSequenceHandler;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.List;

public class StopSequenceHandlerFactory
{
    public static Class<? extends BaseRegistrationFragment> getRegistrationClass(Context context, String additionalInfo)
    {
        if (TrapXUtils.IsTrapXSystem(context)) {

            // Only the exact, case-sensitive "CARLO" selects Standard; null, empty or any other
            // value falls through to TrapX.
            if (additionalInfo != null &&
                    !additionalInfo.isEmpty() &&
                    additionalInfo.equals("CARLO")) {
                return StandardStopSequenceFragment.class;
            }

            return TrapXStopSequenceFragment.class;
        }

        return StandardStopSequenceFragment.class;
    }

    /**
     * Returns the same object as getStopSequenceHandler, typed as the octivities item interface.
     */
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(
            Context context,
            Long tripRowId,
            OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo, String additionalSystem)
    {
        return getStopSequenceHandler(context, tripRowId, stopSequenceOctivityAdditionalInfo, additionalSystem);
    }

    public static BaseStopSequenceHandler getStopSequenceHandler(
        Context context,
        Long tripRowId,
        OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo, String additionalSystem)
    {
        BaseStopSequenceHandler handler;

        if (TrapXUtils.IsTrapXSystem(context)) {

            if (additionalSystem != null &&
                    !additionalSystem.isEmpty() &&
                    additionalSystem.equals("CARLO")) {
                // Only the Standard handler receives the additional-system string; the TrapX
                // handler below does not.
                return new StandardStopSequenceHandler(context, tripRowId, stopSequenceOctivityAdditionalInfo, additionalSystem);
            }

            handler = new TrapXStopSequenceHandler(context, tripRowId, stopSequenceOctivityAdditionalInfo);
        }
        else {
            handler = new StandardStopSequenceHandler(context, tripRowId, stopSequenceOctivityAdditionalInfo, additionalSystem);
        }

        return handler;
    }

    /**
     * streetDo is passed on as the house number argument of either DTO constructor.
     */
    public static BaseStopSequenceDTO getStopSequenceDTO(
        Context context,
        int stopRowId,
        String clientCdn,
        String locationRef,
        String streetName,
        String streetDo,
        int stopKind,
        String zip,
        String city,
        OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo,
        Trip trip,
        List<Stop> stopList,
        String additionalSystem)
    {
        BaseStopSequenceDTO result;

        if (TrapXUtils.IsTrapXSystem(context)) {

            if (additionalSystem != null &&
                    !additionalSystem.isEmpty() &&
                    additionalSystem.equals("CARLO")) {

                result = new StandardStopSequenceDTO(
                        context, stopRowId, clientCdn, locationRef, streetName, streetDo, stopKind, zip, city, stopSequenceOctivityAdditionalInfo, trip, stopList
                );
            }
            else {

                // The TrapX DTO takes only the address fields; the additional info, trip and stop
                // list are not passed to it.
                result = new TrapXStopSequenceDTO(
                        context, stopRowId, clientCdn, locationRef, streetName, streetDo, stopKind, zip, city
                );
            }
        }
        else {

            result = new StandardStopSequenceDTO(
                    context, stopRowId, clientCdn, locationRef, streetName, streetDo, stopKind, zip, city, stopSequenceOctivityAdditionalInfo, trip, stopList
            );

        }

        return result;
    }
}
