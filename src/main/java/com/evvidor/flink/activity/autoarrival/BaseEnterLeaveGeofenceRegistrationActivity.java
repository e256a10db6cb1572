/*
 * Turns a geofence event into finished registrations: for one trip and stop, it writes one
 * completed registration per order of that stop, stamped with the current time and the geofence
 * position. performRegistration runs the steps in a fixed order: pick the octivity the subclass
 * accepts, load the trip, the stop and the stop's orders into fields, then write all registrations
 * in one database transaction. Subclasses decide which octivity applies and which enter/leave
 * state the stop gets afterwards. Instances are plain objects built from a Context and row ids,
 * not Android components.
 */
package com.evvidor.flink.activity.autoarrival;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OctivitiesDAOSelector;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseEnterLeaveGeofenceRegistrationActivity {

	OctivityMasterDataDTO _octivityMasterDataDTO;
	private Trip _trip;
	private Stop _stop;
	private List<OrderListWithOrder> _orders;

	private Context _context;

	private long _tripRowId;
	private long _stopRowId;
	private double _latitude;
	private double _longitude;

	/**
	 * returns true if the selected octivity is meant to be registered by enter and/or leave geofences
	 *
	 * @param octivity The OctivityMasterDataDTO to be checked.
	 * @return true if the selected octivity is handled by this registration.
	 */
	protected abstract boolean selectedOctivity(Context context, OctivityMasterDataDTO octivity);

	/**
	 * Called inside the open transaction, after it is marked successful, so the state changes only
	 * when every registration was written without throwing.
	 */
	protected abstract void UpdateEnterLeaveState(Stop stop);

	public Context getContext() {
		return _context;
	}

	public BaseEnterLeaveGeofenceRegistrationActivity(Context context,long tripRowId, long stopRowId,
													  final double latitude, final double longitude) {
		_context = context;
		_tripRowId = tripRowId;
		_stopRowId = stopRowId;
		_latitude = latitude;
		_longitude = longitude;
	}

	public void performRegistration() {
		getOctivityMasterData();
		loadTrip();
		loadStop();
		loadOrders();

		// Nothing is written when no octivity matches, the trip or stop is not found, or the stop
		// has no orders; the sync ping below still runs in every case.
		if (_octivityMasterDataDTO != null && _trip != null && _stop != null && _orders.size() > 0) {
			Utils.FLinkBeginTransaction();
			try {
				for (OrderListWithOrder order : _orders) {
					RegistrationRequestTDO registration =
							RegistrationDAO.createDraftRegistration(_octivityMasterDataDTO, _trip, _stop, order.getOrder());
					// Finish the registration right away with the geofence position
					registration.draft = false;
					registration.datetime = new Date();
					// x carries the longitude and y the latitude, matching the east-west and
					// north-south axes.
					registration.geocode_x = _longitude;
					registration.geocode_y = _latitude;
					RegistrationDAO.updateRegistration(registration);
				}
				// Marking success before endTransaction makes the finally block commit; if any
				// update throws first, endTransaction rolls back every registration of this run.
				FlinkApplication.getDB().setTransactionSuccessful();
				UpdateEnterLeaveState(_stop);
			} finally {
				FlinkApplication.getDB().endTransaction();
			}
		}

		SyncService.ping(_context);
	}

	/**
	 * Resets the field first so an earlier run leaves no stale match; when several octivities pass
	 * selectedOctivity, the first one returned by the DAO is used.
	 */
	protected void getOctivityMasterData() {
		_octivityMasterDataDTO = null;
		OctivitiesDAOSelector selector = new OctivitiesDAOSelector() {

			@Override
			public boolean select(Context context, OctivityMasterDataDTO octivity) {
				return selectedOctivity(context, octivity);
			}
		};

		List<OctivityMasterDataDTO> octivities = OctivitiesDAO.getOctivitiesBySelection(_context, FLinkSettings.getCustomerNo(_context),
				selector);
		if (octivities.size() > 0) {
			_octivityMasterDataDTO = octivities.get(0);
		}
	}

	/**
	 * The trip is looked up by row id among the trips TripDAO returns; a null list or no match
	 * leaves _trip null, which skips the registration.
	 */
	private void loadTrip() {
		_trip = null;
		List<Trip> trips = TripDAO.getTrips(_context, false, true);
		if (trips != null) {
			_trip = TripUtils.getTrip(trips, _tripRowId);
		}
	}

	/**
	 * Only stops of the given trip are searched, so a stop row id belonging to another trip is not
	 * found.
	 */
	private void loadStop() {
		_stop = null;
		ArrayList<Stop> stops = StopDAO.getStops(_tripRowId, _context, false, true);
		if (stops != null) {
			_stop = TripUtils.getStop(stops, _stopRowId);
		}
	}

	/**
	 * Loads the order lists of the stop; performRegistration creates one registration for each
	 * entry.
	 */
	private void loadOrders() {
		_orders = OrderDAO.getOrderLists(_stopRowId, _context, true, false, true, true);
	}
}
