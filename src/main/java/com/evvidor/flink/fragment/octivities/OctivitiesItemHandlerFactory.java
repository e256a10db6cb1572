/*
 * Chooses the handler object for one octivity from its master data and the current trip, stop and
 * order. It first tests extraFunction against a fixed chain of names, some of them only on a TrapX
 * system as reported by TrapXUtils.IsTrapXSystem. It then walks additionalInfoList in order, and
 * the first entry whose custom activity name or set field matches decides the handler. If nothing
 * matches, DefaultHandlerFactory is asked. Because the first match wins, the order of the checks
 * decides the result when several would fit.
 */
package com.evvidor.flink.fragment.octivities;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.registrations.activatetrip.handler.ActivateTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.arrival.handler.ArrivalHandlerFactory;
import com.evvidor.flink.fragment.registrations.cleaning.handler.CleaningHandlerFactory;
import com.evvidor.flink.fragment.registrations.clearcompartment.handler.ClearCompartmentHandlerFactory;
import com.evvidor.flink.fragment.registrations.compartment.handler.CompartmentHandlerFactory;
import com.evvidor.flink.fragment.registrations.deactivatetrip.handler.DeactivateTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.defaulthandler.DefaultHandlerFactory;
import com.evvidor.flink.fragment.registrations.expectedarrival.handler.ExpectedArrivalHandlerFactory;
import com.evvidor.flink.fragment.registrations.globaldocument.handler.GlobalDocumentHandlerFactory;
import com.evvidor.flink.fragment.registrations.globalnavigation.handler.GlobalNavigationHandlerFactory;
import com.evvidor.flink.fragment.registrations.grid.handler.GridFormRegHandlerFactory;
import com.evvidor.flink.fragment.registrations.load.handler.LoadTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.locationinfo.handler.LocationInfoHandlerFactory;
import com.evvidor.flink.fragment.registrations.mediaplayer.handler.GlobalMediaHandlerFactory;
import com.evvidor.flink.fragment.registrations.movetonewtrip.handler.MoveToNewTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.newgpsposition.handler.NewGPSPositionHandlerFactory;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripHandlerFactory;
import com.evvidor.flink.fragment.registrations.poi.handler.POIHandlerFactory;
import com.evvidor.flink.fragment.registrations.recievestops.handler.TrapXReceiveStopsHandlerFactory;
import com.evvidor.flink.fragment.registrations.sendnostore.handler.SendNoStoreHandlerFactory;
import com.evvidor.flink.fragment.registrations.showmap.handler.ShowmapHandlerFactory;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceHandlerFactory;
import com.evvidor.flink.fragment.registrations.transportform.handler.TransportFormRegHandlerFactory;
import com.evvidor.flink.fragment.registrations.vehicletypes.handler.VehicleTypeHandlerFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

/**
 * Picks the handler for an octivity, first by its extra function, then by the
 * first matching activity in its additional info list, falling back to the default handler.
 */
public class OctivitiesItemHandlerFactory {

	/**
	 * Some matched branches need the trip's rowId; when t or t.rowId is null they return null and
	 * no later check is tried. ocMD must be non-null, and so must additionalInfoList whenever no
	 * extraFunction branch returns.
	 */
	public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context c, OctivityMasterDataDTO ocMD, 
			Trip t, Stop s, Order o) {
		// Names are compared ignoring case, so "globalnavigation" matches too. A null
		// extraFunction skips every branch up to the additional-info loop.
		if (ocMD.extraFunction!=null && ocMD.extraFunction.equalsIgnoreCase("GlobalNavigation")){                                       // GlobalNavigation
			return GlobalNavigationHandlerFactory.getOctivitiesItemHandler(c);
		}
		else if (ocMD.extraFunction!=null && ocMD.extraFunction.equalsIgnoreCase("TXVehicleTypes")){        // VEHICLE TYPES                    
			return VehicleTypeHandlerFactory.getOctivitiesItemHandler(c, t, s);
		}
		else if (ocMD.extraFunction!=null && ocMD.extraFunction.equalsIgnoreCase("TXClearCompartment")){       //CLEAR COMPARTMENT
	         return ClearCompartmentHandlerFactory.getOctivitiesItemHandler(c,ocMD);
	    }
		else if (TrapXUtils.IsTrapXSystem(c) && ocMD.extraFunction!=null && ocMD.extraFunction.equalsIgnoreCase("TXMoveToNewTrip")){ // MOVE TO NEW TRIP
			// MoveToNewTrip is only recognised on a TrapX system. There, a missing trip row id
			// ends the whole search with null.
			if (t!=null && t.rowId != null)
				return MoveToNewTripHandlerFactory.getOctivitiesItemHandler(c, t.rowId);
			else
				return null;
		}
		else if (ocMD.extraFunction!=null && TrapXUtils.IsTrapXSystem(c) && OctivitiesController.isNewTripOctivity(c, ocMD)){            // NEW TRIP
			// OctivitiesController decides which octivities count as new-trip ones. Only a
			// non-null extraFunction on a TrapX system reaches that test.
			return NewTripHandlerFactory.getOctivitiesItemHandler(c);
		}
		else if (ocMD.extraFunction!=null && TrapXUtils.IsTrapXSystem(c) && t != null && t.rowId != null && OctivitiesController.isStopSequenceOctivity(c, ocMD)){  // STOP SEQUENCE
			// Unlike MoveToNewTrip, a missing trip here does not return null. The condition just
			// fails, and the search goes on to the later checks and the loop. The additional info
			// handed to the handler comes from OctivitiesController, not from the loop below.
			return StopSequenceHandlerFactory.getOctivitiesItemHandler(c, t.rowId, OctivitiesController.getStopSequenceOctivityAdditionalInfo(c, ocMD), ocMD.extraFunction);
		}
		else if (TrapXUtils.IsTrapXSystem(c) && t!=null && t.rowId != null && ocMD.extraFunction!=null && ocMD.extraFunction.equalsIgnoreCase("TXNewGPSPosition")){	// NEW GPS POSITION
			// As with stop sequence, a missing trip row id lets the search fall through rather
			// than return null.
			return NewGPSPositionHandlerFactory.getOctivitiesItemHandler(c,t,s);
		}
		else if (ocMD.extraFunction!=null && (ocMD.extraFunction.equalsIgnoreCase("ShowMap_Stops") ||
					ocMD.extraFunction.equalsIgnoreCase("ShowMap_Orders") ||
					ocMD.extraFunction.equalsIgnoreCase("ShowOnMap_ClosedStops") ||
					ocMD.extraFunction.equalsIgnoreCase("ShowOnMap_ClosedOrders") ||
					ocMD.extraFunction.equalsIgnoreCase("ShowOnMap_ClosedTrips")))		// CHECK SHOW MAP		
				return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
		else if (ocMD.extraFunction!=null && 
				  (ocMD.extraFunction.equalsIgnoreCase("SendNoStore") || ocMD.extraFunction.equalsIgnoreCase("SendNoStoreFail")))	// SEND NO STORE
				return SendNoStoreHandlerFactory.getOctivitiesItemHandler(c,ocMD,o);								
		
		
		// now iterate thru additionalInfos and see what we have got
		OctivityAdditionalInfoDTO ai;

		// Entries are scanned in list order and the first match returns. For example, with a null
		// extraFunction and a list of [entry with only grid set, entry with activateTrip set], the
		// grid form handler is returned and the second entry is never looked at.
		for (int i = 0; i<ocMD.additionalInfoList.size(); i++){
			ai = ocMD.additionalInfoList.get(i);
			// Within one entry, a custom activity whose name matches none of these falls through
			// to the field checks below for the same entry. function_name must be non-null
			// whenever customActivity is set, since equalsIgnoreCase is called on it.
			if (ai.customActivity != null){
				if(ai.customActivity.function_name.equalsIgnoreCase("TXArrivalPickup")){                    // ARRIVAL
					// Arrival, expected arrival, compartment allocation, location info, activate
					// and deactivate trip, entry-level stop sequence and load trip all need the
					// trip row id. When it is missing they return null, which ends the search.
					if (t!=null && t.rowId != null)
						return ArrivalHandlerFactory.getOctivitiesItemHandler(c, t.rowId);
					else
						return null;
				}
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXCleaning")){   					//CLEANING
			         return CleaningHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXExpectedArrival")){   					//EXPECTED_ARRIVAL
					if (t!=null && t.rowId != null)
						return ExpectedArrivalHandlerFactory.getOctivitiesItemHandler(c, t.rowId);
					else
						return null;
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXCompartmentAllocation")){   	// COMPARTMENT ALLOCATION
					if (t!=null && t.rowId != null)
						return CompartmentHandlerFactory.getOctivitiesItemHandler(c, t.rowId);
					else
						return null;
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXTransportNote")){   			// TRANSPORT NOTE
					return TransportFormRegHandlerFactory.getOctivitiesItemHandler(c);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXLocationInfo")){   			// LOCATION INFO
					if (t!=null && t.rowId != null)
						return LocationInfoHandlerFactory.getOctivitiesItemHandler(c,t,s);
					else
						return null;
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("TXPOI")){   						// POI
					return POIHandlerFactory.getOctivitiesItemHandler(c);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("ShowMap_Stops")){   				// CHECK SHOW MAP
					return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("ShowMap_Orders")){   				// CHECK SHOW MAP ORDERS
					return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("ShowOnMap_ClosedStops")){   		// CHECK SHOW MAP STOPS (after close)
					return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("ShowOnMap_ClosedOrders")){		// CHECK SHOW MAP ORDERS (after close)
					return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }
				else if(ai.customActivity.function_name.equalsIgnoreCase("ShowOnMap_ClosedTrips")){   		// CHECK SHOW MAP TRIP (after close)
					return ShowmapHandlerFactory.getOctivitiesItemHandler(c,ocMD);
			    }										    
				
			}            		            		
			if (ai.activateTrip != null){   							// ACTIVATE TRIP	
				if (t!=null && t.rowId != null)
					return ActivateTripHandlerFactory.getOctivitiesItemHandler(c,t.rowId);
				else
					return null;
			}
			else if (ai.scanReceiveStops != null && TrapXUtils.IsTrapXSystem(c)){                              // TRAPX RECEIVE STOPS
				// Receive-stops only applies on a TrapX system. Elsewhere the same entry goes on
				// to the deactivate and later checks.
				return TrapXReceiveStopsHandlerFactory.getOctivitiesItemHandler(c);
			}
			else if (ai.deactivateTrip != null){                         // DEACTIVATE TRIP
				if (t!=null && t.rowId != null)
					return DeactivateTripHandlerFactory.getOctivitiesItemHandler(c,t.rowId, ocMD);
				else
					return null;
			}
			else if (ocMD.orderType != null && ocMD.orderType.equalsIgnoreCase("GLOBAL") && ai.showDocument!=null ){  // show document
				// Document and video entries are only honoured when the octivity's orderType is
				// GLOBAL, compared ignoring case.
				return GlobalDocumentHandlerFactory.getOctivitiesItemHandler(c,ocMD, ai.showDocument);
			}
			else if (ai.stopSequenceDTO !=null){                        // stop sequence
				if (t!=null && t.rowId != null)
					return StopSequenceHandlerFactory.getOctivitiesItemHandler(c,t.rowId,ai, ocMD.extraFunction);
				else
					return null;
			}
			else if (ocMD.orderType != null && ocMD.orderType.equalsIgnoreCase("GLOBAL") && ai.showVideo!=null ){  // show video
				return GlobalMediaHandlerFactory.getOctivitiesItemHandler(c,ocMD, ai.showVideo);
			}
			else if (ai.grid !=null){  // Grid form
				return GridFormRegHandlerFactory.getOctivitiesItemHandler(c);
			}
			else if (ai.loadTrip !=null){  // Load Trip
				if (t!=null && t.rowId != null)
					return LoadTripHandlerFactory.getOctivitiesItemHandler(c,t.rowId);
				else
					return null;
			}
			
		}
		
		// Reached only when neither extraFunction nor any entry matched, or when the list is
		// empty. The default handler gets all inputs, and a null from it is returned as is.
		OctivitiesItemHandlerInterface defaultHandler = DefaultHandlerFactory.getOctivitiesItemHandler(c, ocMD, t, s, o);
		if (defaultHandler != null)												// DEFAULT OCTIVITY HANDLER
			return defaultHandler;
		return null;
	}
}
