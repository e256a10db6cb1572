/*
 * Chooses the handler for an activity. On a system where TrapXUtils.IsTrapXSystem reports true it
 * returns null, so callers must cope with having no handler; otherwise it builds a new
 * DefaultHandler from the same arguments on every call.
 */
package com.evvidor.flink.fragment.registrations.defaulthandler;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class DefaultHandlerFactory
	{
		
		public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, OctivityMasterDataDTO octivityMasterData, Trip trip, Stop stop, Order order)
			{
				if (TrapXUtils.IsTrapXSystem(context) == true)
					{
						return null;
					}
				else
					{
						DefaultHandler handler = new DefaultHandler(context, octivityMasterData, trip, stop, order);
						
						return handler;
					}
			}
		
	}
