/*
 * Loads a trip's stops as sequence rows and writes a reordered sequence back in one database
 * transaction. It also acts as the stop sequence activity item that decides whether the action is
 * offered. The constructor loads the trip and its stops once. getStopSequenceDTOs queries the
 * stops in sequence-number order and lets subclasses attach deliveries, and UpdateSequence writes
 * only after setSequenceChanged(true).
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.StopSequenceTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStopSequenceHandler implements StopSequenceHandlerInterface, OctivitiesItemHandlerInterface
{
    private static String TAG = "BaseStopSequenceHndlr";
    protected Context _context;
    protected Trip _trip;
    /**
     * Both lists are loaded once in the constructor; the stops are handed to the factory for every
     * row it builds.
     */
    List<Trip> _trips;
    List<Stop> _stops;
    /**
     * Set by the fragment's drag callback and cleared only after a successful write; while it is
     * false, UpdateSequence does no database work.
     */
    private boolean _sequenceChanged;
    private boolean showClosedStops = false;
    private boolean showDeletedStops = false;
    private boolean showClosedStopsActionbar = false;
    OctivityAdditionalInfoDTO _stopSequenceOctivityAdditionalInfo;
    String _ekstrafunction;

    public BaseStopSequenceHandler(Context context, long tripId, OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo, String ekstrafunction) {
        _context = context;
        _trip = null;
        _trips = null;
        // The trip comes from the globally loaded trip list, while the stops are read directly by
        // trip id.
        _trips = TripUtils.loadGlobalElementsTrips(_context);
        _trip = TripUtils.getTrip(_trips, tripId);
        _stops = StopDAO.getStops(tripId, _context, true, true);
        _sequenceChanged = false;
        _stopSequenceOctivityAdditionalInfo = stopSequenceOctivityAdditionalInfo;
        _ekstrafunction = ekstrafunction;
    }

    @Override
    public boolean actionEnabled()
    {
        // A warehouse setting of "1" turns the action off before any trip check; a missing
        // warehouse setting skips this check.
        if (FLinkSettings.getWarehouse(_context) != null)
        {
            if (FLinkSettings.getWarehouse(_context).equals("1"))
            {
                return false;
            }
        }

        // Otherwise the action is offered only for a trip that has additional info and is not
        // done; without such a trip the result is false.
        if (_trip != null && _trip.getAdditionalInfo() != null)
        {
            return !_trip.isDone();
        }

        return false;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        return ContextCompat.getDrawable(_context, R.drawable.ic_swap_vert_black_24dp);
    }

    @Override
    public CharSequence getActivityTabText() {
        return StopSequenceTranslations.stopSequenceTab(_context);
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public boolean execute() {
        return true;
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public boolean getSequenceChanged() {
        return _sequenceChanged;
    }

    @Override
    public void setSequenceChanged(boolean value) {
        _sequenceChanged = value;
    }

    @Override
    public boolean UpdateSequence(ArrayList<StopSequenceDTOInterface> stopSequenceDTOs) {
        // Nothing was dragged, so success is reported without opening a transaction.
        if (!_sequenceChanged) {
            return true;
        }

        boolean result = true;
        Utils.FLinkBeginTransaction();
        try {
            // Only a successful update marks the transaction successful and flags the stop list
            // for refresh. Returning false here still runs the finally block, which ends the
            // transaction without it being marked successful.
            if (TripUtils.stopSequenceUpdateSequence(_context, stopSequenceDTOs)) {
                FlinkApplication.getDB().setTransactionSuccessful();
                FLinkSettings.setStopListRefreshRequired(_context, true);
            } else {
                return false;
            }

            // The flag is reset only after success, so a failed or thrown write keeps it set and
            // the next call tries the write again.
            _sequenceChanged = false;
        } catch (Exception e) {
            // An exception gives a false result and leaves the changed flag set.
            result = false;
            String msg = "Error updating sequence. Details: " + e.getMessage() + "\n\n";
        } finally {
            // Runs on every path out of the try, including the early return, so the transaction is
            // always ended.
            FlinkApplication.getDB().endTransaction();
        }

        return result;
    }


    @Override
    public List<StopSequenceDTOInterface> getStopSequenceDTOs()
    {
        List<StopSequenceDTOInterface> stopSequenceDTOs = new ArrayList<>();

        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(_context);

        // Without parameters the visibility flags keep what they held from the previous call, or
        // their false defaults.
        if (parameterDTO != null) {
            showClosedStops = parameterDTO.showClosedStops;
            showDeletedStops = parameterDTO.showDeletedStops;
        }
        showClosedStopsActionbar =  FLinkSettings.getShowOnMap_StopList_ClosedStops(_context);

        // The left join gives each stop its SequenceNumber additional info field, or an empty
        // string when the stop has none. The ordering left-pads that value with ten zeros and
        // keeps the last ten characters, so numeric strings sort by value: '7' becomes
        // '0000000007' and sorts before '12' as '0000000012'. Stops with no number sort first as
        // '0000000000'. _trip must be non-null here.
        String query = "SELECT Stops._id, IFNULL(StopAddInfoSequenceNumber.field_value, '') AS SequenceNumber, stop_name, stop_street_name, stop_house_no, stop_zip_code, stop_city, stop_status FROM Stops LEFT OUTER JOIN StopAddInfo AS StopAddInfoSequenceNumber ON StopAddInfoSequenceNumber.Stops_row_id = Stops._id AND StopAddInfoSequenceNumber .field_name = 'SequenceNumber' WHERE Trips_row_id = " + _trip.rowId.toString() + " ORDER BY substr('0000000000'||IFNULL(StopAddInfoSequenceNumber.field_value, ''), -10, 10)";

        // Run query
        Cursor c = null;
        try {
            c = FlinkApplication.getDB().rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // Rows the converter returns as null, which are deleted stops while they are
                    // hidden, are skipped.
                    StopSequenceDTOInterface dto = cursorToStopSequenceDTO(c);
                    if (dto != null)
                        stopSequenceDTOs.add(dto);
                } while (c.moveToNext());
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            DataBaseHelper.closeCursor(TAG, c);
        }

        // Deliveries are added after the cursor is closed. Each row must extend
        // BaseStopSequenceDTO, or the cast throws.
        for (StopSequenceDTOInterface ssdtoi : stopSequenceDTOs)
        {
            addDeliveries((BaseStopSequenceDTO)ssdtoi );
        }

        return stopSequenceDTOs;
    }

    /**
     * Fills the given row's delivery list; it is called once for each row that getStopSequenceDTOs
     * returns.
     */
    protected abstract void addDeliveries(BaseStopSequenceDTO ssdtoi);

    private StopSequenceDTOInterface cursorToStopSequenceDTO(Cursor cursor) {
        // Columns are looked up by the names and aliases selected in the query, so renaming one
        // there needs the same change here.
        int colIndex = cursor.getColumnIndex("_id");
        int stopsId = cursor.getInt(colIndex);

        colIndex = cursor.getColumnIndex("SequenceNumber");
        String sequenceNo = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_name");
        String stopName = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_street_name");
        String streetname = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_house_no");
        String houseNo = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_zip_code");
        String zipCode = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_city");
        String city = cursor.getString(colIndex);

        colIndex = cursor.getColumnIndex("stop_status");
        int address_status = cursor.getInt(colIndex);

        // Permanently hide deleted stops (status 3)
        if (address_status == 3 && !showDeletedStops)
            return null;

        // Every other stop, including status 3 stops when showDeletedStops is on, goes to the
        // factory together with the activity info, trip, preloaded stops and extra function so the
        // factory can build the concrete row type.
        return StopSequenceHandlerFactory.getStopSequenceDTO(_context, stopsId, sequenceNo, stopName, zipCode, city, address_status, streetname, houseNo, _stopSequenceOctivityAdditionalInfo, _trip, _stops,  _ekstrafunction);
    }
}
