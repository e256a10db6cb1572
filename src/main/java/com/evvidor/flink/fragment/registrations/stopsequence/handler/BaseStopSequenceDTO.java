/*
 * Holds one stop's row data for the sequence list and decides whether the stop may be placed ahead
 * of a neighbouring stop during a drag. CanInsertBefore applies a status rule chosen by a
 * parameter setting and then defers to the subclass's delivery check. The deliveries list starts
 * empty and is filled by the handler after the row is built.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStopSequenceDTO implements StopSequenceDTOInterface
{
    protected Context _context;
    private int _stopsRowId;
    private String _sequenceNo;
    protected String _stopName;
    protected String _zipCode;
    protected String _city;
    protected int _status;
    protected String _streetname;
    protected String _houseNo;
    protected List<BaseStopSequenceDelivery> _deliveries;

    public BaseStopSequenceDTO(Context context, int stopsRowId, String sequenceNo, String stopName, String zipCode, String city, int status, String streetname, String housenumber) {
        _context = context;
        _stopsRowId = stopsRowId;
        _sequenceNo = sequenceNo;
        _stopName = stopName;
        _zipCode = zipCode;
        _city = city;
        _status = status;
        _streetname = streetname;
        _houseNo = housenumber;

        _deliveries = new ArrayList<>();
    }


    @Override
    public boolean CanInsertBefore(StopSequenceDTOInterface ssdtoi, int directionIndicator)
    {
        // The other row must also extend this class, or the cast throws.
        BaseStopSequenceDTO ssdv = (BaseStopSequenceDTO)ssdtoi;

        // With the cross-closed-stops parameter on, only directionIndicator, the status value the
        // adapter passes in, must be 0, and the two rows' own statuses are not looked at. With the
        // parameter off or missing, both rows must be open (status 0). For example, an open stop
        // next to a stop with status 1 gives false.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(_context);
        /*
        If closed stops may be crossed, only an open stop may be moved
         */
        if (parameterDTO != null && parameterDTO.stopsequence_cross_closed_stop_allowed)
        {
            // The moved stop must be open
            if (directionIndicator == 0)
            {
            } else
            {
                return false;
            }
        } else
        {
            // Open to Open
            if (this._status == 0 && ssdv.getStatus() == 0)
            {
                // ok
            } else
                return false;
        }


        // A row that passes the status rule still needs the subclass's delivery check to agree.
        if (!checkDeliverySequence(ssdtoi))
            return false;


        return true;
    }

    protected abstract boolean checkDeliverySequence(StopSequenceDTOInterface ssdtoi);

    @Override
    public int getStopsRowId() {
        return _stopsRowId;
    }

    @Override
    public void setStopsRowId(int stopsRowId) {
        this._stopsRowId = stopsRowId;
    }

    @Override
    public String getSequenceNo() {
        return _sequenceNo;
    }

    @Override
    public void setSequenceNo(String sequenceNo) {
        this._sequenceNo = sequenceNo;
    }

    public int getStatus()
    {
        return _status;
    }

    public List<BaseStopSequenceDelivery> getDeliveries() { return _deliveries; }
}
