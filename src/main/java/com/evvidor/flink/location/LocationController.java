package com.evvidor.flink.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.api.dto.TrackGpsDTO;
import com.evvidor.flink.dao.TrackGpsDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.utils.Utils;

import java.util.Date;

/**
 * Controller class for handling a new {@link Location}
 */
public class LocationController {
	private static final String TAG = "LocationController";
	private long _cachedDeviceId;
	private CollectionTrackingData _collectionTrackingData;
	private DistanceAccumulationData _distanceCalcAccumulationData;

	public LocationController() {
		_cachedDeviceId = 0L;
		_collectionTrackingData = new CollectionTrackingData();
		_distanceCalcAccumulationData = new DistanceAccumulationData();
	}

	/**
	 * Get the device ID from settings
	 * @param context - the application context
	 * @return the cached device ID
	 */
	private long getDeviceId(Context context) {
		// Zero or below means not fetched yet, so the settings are read again until a positive ID
		// comes back.
		if(_cachedDeviceId <= 0L) {
			_cachedDeviceId = FLinkSettings.getDeviceId(context);
		}

		return _cachedDeviceId;
	}

	public TrackGpsDTO newLocation(Context context, Location location, GsmInfo gsminfo) {
		try {
			GpsDTO config = FLinkSettings.getGpsDTO(context);

			TrackGpsDTO dto;
			// Both accumulations must be updated before collection, because the collection filters
			// read them.
			handleDistanceAccumulation(context, location, config, _distanceCalcAccumulationData);
			handleDistanceAccumulation(context, location, config, _collectionTrackingData.getDistanceToPreviousGpsFixAccumulationData());
			dto = handleCollectionLocation(context, location, gsminfo, config, _collectionTrackingData, _distanceCalcAccumulationData);

			if (dto != null)
				Log.d(TAG, "Collected \'" + dto.provider + "\'!");

			return dto;
		} catch (Exception e) {
			// Any failure is logged and turned into null, so callers cannot tell a failure from a
			// rejected fix.
			Log.e(this.getClass().getName(), e.toString(), e);
		}

		return null;
	}

	public TrackGpsDTO newInvalid(Context context, long invalidFixTime, GsmInfo gsminfo) {

		try {
			GpsDTO config = FLinkSettings.getGpsDTO(context);

			TrackGpsDTO dto = handleCollectionInvalid (context, invalidFixTime, gsminfo, config, _collectionTrackingData, _distanceCalcAccumulationData);

			if ( dto != null) Log.d(TAG, "Collected \'invalid\'!");

			return dto;
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.toString(), e);
		}

		return null;
	}

	private void handleDistanceAccumulation(Context context
			, Location location
			, GpsDTO config
			, DistanceAccumulationData distanceAccumulationData
	) {
		// Adding location to the accumulation if it qualifies.
		distanceAccumulationData.newLocation(context, location, config);
	}

	private TrackGpsDTO handleCollectionLocation(Context context
			, Location location
			, GsmInfo gsminfo
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData
			, DistanceAccumulationData distanceAccumulationData
	) {
		// Checking qualification for collection and if the fix qualifies actually do the collection
		if (isQualifiedForCollectionFix(context, location, config, collectionTrackingData) ) {
			TrackGpsDTO dto;

			// Produce the final accumulation including the location, unless this has already been done
			DistanceAccumulationData tempDistanceAccumulationData = distanceAccumulationData.getFinalAccumulation (context, location, config);

			//Create the corresponding TrackGpsDTO
			dto = TrackGpsDTO.FromLocation(getDeviceId(context)
					, location
					, gsminfo
					, tempDistanceAccumulationData.getAccumulatedDistance()
					, tempDistanceAccumulationData.getAverageSpeed()
					, false // Not marked as persisted
			);

			// Doing the actual collection here:
			if (collect(context, config, dto)) {

				// The clone from getFinalAccumulation holds the end point. It is copied back only
				// after a successful insert, so a failed collect leaves the accumulation
				// unchanged.
				if (distanceAccumulationData != tempDistanceAccumulationData) { //Only set values if they are not already set
					distanceAccumulationData.setFromOther(tempDistanceAccumulationData);
				}

				// As we have included a point with this accumulation we have to...
				// - Save the include point (given for any qualified location by previous calling newLocation as needed to calculate speed)
				// - Reset the accumulation
				_distanceCalcAccumulationData.reset(location);
				// Reads the GPS accumulation after its own newLocation update, so reset keeps this
				// fix as the start when it was added there.
				collectionTrackingData.CollectedFix(location);
			}
			else {
				dto = null;
			}

			return dto;
		}

		return null;
	}

	private TrackGpsDTO handleCollectionInvalid(Context context
			, long invalidFixTime
			, GsmInfo gsminfo
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData
			, DistanceAccumulationData distanceAccumulationData
	) {
		// Checking qualification for collection and if the fix qualifies actually do the collection
		if (isQualifiedForCollectionInvalid(context, invalidFixTime, config, collectionTrackingData) )
		{
			TrackGpsDTO  dto = TrackGpsDTO.FromInvalid( getDeviceId(context)
					, invalidFixTime
					, gsminfo
					, distanceAccumulationData.getAccumulatedDistance()
					, distanceAccumulationData.getAverageSpeed()
					, false
			);

			if (collect(context, config, dto)) {
				// If we actually have collected an invalid fix we reset the accumulations and mark it so
				_distanceCalcAccumulationData.reset(null);
				collectionTrackingData.CollectInvalid(invalidFixTime);
			}
			else {
				dto = null;
			}

			return dto;

		}
		else {
			return null;
		}
	}

	/*
	 * Checking if a location qualifies for collection
	 */
	private boolean isQualifiedForCollectionFix(Context context
			, Location location
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData) {
		if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
			return isQualifiedForCollectionGps(context, location, config, collectionTrackingData);
		else if (location.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
			return isQualifiedForCollectionNetwork(context, location, config, collectionTrackingData);
		else
			return false;
	}

	/*
	* Checking if a location qualifies from a GPS provider for collection
	*/
	private boolean isQualifiedForCollectionGps(Context context
			, Location location
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData
	) {
		if(!config.useGpsLocations)
			return false;
		else if(config.collectInterval <= 0 && config.collectDistance <= 0.0d && config.collectDegree <= 0.0d)
			return true;
		else {
			Location previousGpsFix = collectionTrackingData.getPreviousGpsFix();
			if(previousGpsFix == null)
				return true;
			else if(config.collectInterval > 0 && (location.getTime() - previousGpsFix.getTime()) / 1000L >= (long) config.collectInterval)
				return true;
			else if(config.collectDistance > 0.0d && _collectionTrackingData.getDistanceToPreviousGpsFix() >= config.collectDistance)
				return true;
			else {
				if(config.collectDegree > 0.0d) {
					boolean havePassedSpeed = true;
					if(config.collectDegreeMinSpeed > 0.0d) {
						double kphSpeed = (double)location.getSpeed() * 3.6D;
						double previousGpsFixKphSpeed = (double)previousGpsFix.getSpeed() * 3.6D;
						// The speed condition must hold for both the previous fix and the current
						// one, so turns made at low speed are ignored.
						if(!(kphSpeed >= config.collectDegreeMinSpeed) || !(previousGpsFixKphSpeed >= config.collectDegreeMinSpeed)) {
							havePassedSpeed = false;
						}
					}

					// The difference is wrapped at 360. For example, bearings 359 and 1
					// give 2.
					float bearingDiff = Math.abs(previousGpsFix.getBearing() - location.getBearing());
					if(bearingDiff > 180.0f)
						bearingDiff = 360.0f - bearingDiff;
					if(havePassedSpeed && (double)bearingDiff >= config.collectDegree) {
						return true;
					}
				}

				return false;
			}
		}
	}

	/*
	* Checking if a location qualifies from a NETWORK provider for collection
	*/
	private boolean isQualifiedForCollectionNetwork(Context context
			, Location location
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData) {
		if (!config.useNetworkLocations)
			return false;
		else if (config.collectInterval <= 0) //If no collect interval has been set we just always collect Network based fixes
			return true;
		else
		{
			// A GPS fix also resets this baseline, so network fixes are held back while GPS fixes
			// keep arriving.
			Location previousNetworkOrBetterFix = collectionTrackingData.getPreviousNetworkOrBetterFix();
			if(previousNetworkOrBetterFix == null)
				return true;
			else if (config.collectInterval > 0 && (location.getTime() - previousNetworkOrBetterFix.getTime()) / 1000L >= (long)config.collectInterval)
				return true;
			else
				return false;
		}
	}

	/*
 	* Checking if a location qualifies for collection based upon previous invalid positions collected
 	*/
	private boolean isQualifiedForCollectionInvalid(Context context
			, long invalidFixTime
			, GpsDTO config
			, CollectionTrackingData collectionTrackingData) {
		if (!config.collectInvalidPositions)
			return false;
		else
		{
			// Invalid positions are collected only when an interval is set.
			if (config.collectInterval > 0)
			{
				// Measured from the last collected fix of either kind. While that time is still 0,
				// the first invalid fix passes at once.
				long deltaTimeSeconds = (invalidFixTime - collectionTrackingData.getPreviousFixTime()) / 1000L;
				if (deltaTimeSeconds < (long)config.collectInterval)
				{
					Log.d(TAG, "isQualifiedForCollectionInvalid - time: " + new Date(invalidFixTime) + ". Rejected by interval filter. " + deltaTimeSeconds + " < " + config.collectInterval);
					return false;
				}
				else
				{
					Log.d(TAG, "isQualifiedForCollectionInvalid - time: " + new Date(invalidFixTime) + ". Passed interval filter. " + deltaTimeSeconds + " >= " + config.collectInterval);
					Log.d(TAG, "isQualifiedForCollectionInvalid - time: " + new Date(invalidFixTime) + ". returning true.");

					return true;
				}
			}
			else
				return false;
		}
	}
	
	private boolean collect(Context context, GpsDTO config, TrackGpsDTO trackGpsDTO) {
		if(!collectionAllowed(context, config)) {
			return false;
		} else {
			long returnId = TrackGpsDAO.insertTrackGpsTDO(trackGpsDTO);
			// -1 means the insert failed; nothing is synced and the caller drops the DTO.
			if(returnId  == -1L) {
				Log.d(TAG, "Failed to insert collected location into database. TrackGpsDAO.insertTrackGpsTDO returned -1");
				return false;
			} else {
				SyncService.ping(context);
				return true;
			}
		}
	}

	/*
	 * Checking if a collection of a location is allowed
	 */
	private boolean collectionAllowed(Context context, GpsDTO config) {
		// Blocks collection only when roaming uploads are disabled, the device is roaming and the
		// stored count has reached the cap. It still pings sync.
		if(!config.roaming && config.maxStoredPositions > 0 && Utils.isRoaming(context)
				&& TrackGpsDAO.count() >= (long)config.maxStoredPositions) {
			Log.d(TAG, "Collection of more positions not allowed because device is roaming, send to server during roaming is not allowed and maximum number of stored positions has been reached or exceeded (max_stored_positions=" + config.maxStoredPositions + ").");
			SyncService.ping(context);
			return false;
		} else {
			return true;
		}
	}
}
