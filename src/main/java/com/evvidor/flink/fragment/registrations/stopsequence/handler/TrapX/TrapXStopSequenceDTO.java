package com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX;

import android.content.Context;

import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDelivery;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;
import com.evvidor.flink.utils.trapxutils.TrapXStopType;

public class TrapXStopSequenceDTO extends BaseStopSequenceDTO
{
	/**
	 * Convenient constructor
	 * @param context Android context
	 * @param stopsRowId Stops Row identifier
	 * @param stopname Stop name
	 * @param streetname Stop street
	 * @param zipcode Stop ZIP code
	 * @param city Stop city
	 * @param stopNo Stop sequence number
	 * @param notes Stop notes
	 * @param contact Contact name
	 */
	public TrapXStopSequenceDTO(final Context context,
			final int stopsRowId,
			final String stopname,
			final String streetname,
			final String zipcode, 
			final String city,
			final int stopNo,
			final String notes,
			final String contact)
	{
		super(context, stopsRowId, stopname, streetname, zipcode, city, stopNo, notes, contact);
	}

	/**
	 * Get text description of stoptype
	 * @param stopType stop type code
	 */
	public CharSequence getStopTypeText(String stopType)
	{
		return TrapXStopType.getStopTypeText(_context, stopType);
	}

	@Override
	public String getDescription()
	{
		// Builds name, street and "zip  city" lines, then one line per delivery with shipment
		// number and stop type text.
		String desc = String.format("%s\n%s\n%s  %s", 
				_stopName,
				_streetname,
				_zipCode,
				_city);
		
		for (BaseStopSequenceDelivery delivery: _deliveries)
		{
			// Every delivery on a TrapX stop is assumed to be a TrapXStopSequenceDelivery; any
			// other subtype in _deliveries throws ClassCastException here.
			TrapXStopSequenceDelivery trapxDelivery = (TrapXStopSequenceDelivery) delivery;
			desc += String.format("\n%s %s", trapxDelivery.getShipmentNo(), getStopTypeText(trapxDelivery.getOrderType()));
		}
		
		return desc;
	}

	@Override
	protected boolean checkDeliverySequence(StopSequenceDTOInterface checkWithDTO)
	{
		//Reject the move when a shipment of this stop also appears in the other stop with a conflicting order type.
		TrapXStopSequenceDTO twithDTO = (TrapXStopSequenceDTO) checkWithDTO;
		for (BaseStopSequenceDelivery delivery: _deliveries)
		{
			TrapXStopSequenceDelivery txdelivery = (TrapXStopSequenceDelivery) delivery;
			
			for (BaseStopSequenceDelivery checkDelivery: twithDTO.getDeliveries())
			{
				TrapXStopSequenceDelivery trapxDelivery = (TrapXStopSequenceDelivery) checkDelivery;

				// Shipment numbers are compared case-insensitively; a null shipment number on this
				// stop throws NullPointerException.
				if(txdelivery.getShipmentNo().equalsIgnoreCase(trapxDelivery.getShipmentNo()))
				{
					String thisOrderType = txdelivery.getOrderType();
					String checkDeliveryOrderType = trapxDelivery.getOrderType(); 
					
					// Order type "2" on this stop blocks the move whenever the same shipment is on
					// the other stop, whatever that stop's order type is.
					if(thisOrderType.equals("2"))
						return false;
					
					// Order type "3" blocks the move only against type "1" on the other stop; a
					// null order type on this stop throws NullPointerException at these equals
					// calls.
					if(thisOrderType.equals("3") &&
						checkDeliveryOrderType.equals("1"))
					{
						return false;
					}
				}
			}
		}
		
		// Also reached when either stop has no deliveries or no shipment numbers are shared.
		return true;
	}
}
