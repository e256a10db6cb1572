/*
 * Builds the HTML text that describes one stop in the stop-sequence list, and checks whether
 * deliveries shared with another stop keep their order. The constructor picks between two headers:
 * a configured template, which is translated, put in italics for non-zero stop kinds and resolved
 * against the trip's and stop's additional info, and a plain address block. getDescription appends
 * one line per delivery unless the template turned that off. The deliveries list, which
 * StandardStopSequenceHandler.addDeliveries fills, drives both the description lines and
 * checkDeliverySequence.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDelivery;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.List;
import java.util.Map;

public class StandardStopSequenceDTO extends BaseStopSequenceDTO {
    /**
     * Line break and indent fragments, because the description is rendered as HTML rather than
     * plain text.
     */
    private final String HTML_CARRIAGE_RETURN = "<br>";
    private final String HTML_SPACE = "&nbsp;&nbsp;";

    OctivityAdditionalInfoDTO _stopSequenceOctivityAdditionalInfo;
    Trip _trip;
    Stop _stop;
    private String _descriptionHeader;
    /**
     * When false, getDescription returns only the header and skips every delivery line.
     */
    boolean _includeDeliveryInfo;

    public StandardStopSequenceDTO(Context context,
                                   int stopRowId,
                                   String clientCdn,
                                   String locationRef,
                                   String streetName,
                                   String streetNo,
                                   int stopKind,
                                   String zip,
                                   String city,
                                   OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo,
                                   Trip trip,
                                   List<Stop> stopList)
    {
        super(context, stopRowId, clientCdn, locationRef, streetName, streetNo, stopKind, zip, city);

        _stopSequenceOctivityAdditionalInfo = stopSequenceOctivityAdditionalInfo;
        _trip = trip;

        // Null when no stop in the list has this row id, so the stop info map below is then null
        // as well.
        _stop = findStop(stopList, stopRowId);

        String descriptionHeader = "";
        // Each link in the chain may be null; any missing link leaves the header empty, which
        // selects the address fallback.
        if (_stopSequenceOctivityAdditionalInfo != null &&
                _stopSequenceOctivityAdditionalInfo.stopSequenceDTO != null &&
                _stopSequenceOctivityAdditionalInfo.stopSequenceDTO.header != null) {

            descriptionHeader = _stopSequenceOctivityAdditionalInfo.stopSequenceDTO.header;
        }

        _includeDeliveryInfo = true;

        // Translation runs before the emptiness check, so the check applies to the translated
        // text.
        descriptionHeader = TranslationsDAO.getTranslationString(descriptionHeader);
        if (!descriptionHeader.equals("")) {

            if (stopKind != 0) { descriptionHeader = "<i>" + descriptionHeader + "</i>"; }

            Map<String, String> dAInfo = (trip != null) ? trip.getAdditionalInfo() : null;
            Map<String, String> sAInfo = (_stop != null) ? _stop.getAdditionalInfo() : null;

            // The marker keeps the delivery lines and is removed before template resolution;
            // without it delivery lines are suppressed. For example, "Stop [IncludeLines]" becomes
            // "Stop " with deliveries appended.
            if (descriptionHeader.contains("[IncludeLines]")) {
                _includeDeliveryInfo = true;
                descriptionHeader = descriptionHeader.replace("[IncludeLines]", "");
            }
            else {
                _includeDeliveryInfo = false;
            }

            String result = TemplateEngine.resolveS(descriptionHeader, dAInfo, sAInfo, null, null);
            _descriptionHeader = result.toString();
        }
        else {
            // Fallback of three HTML lines: stop name, street and house number, then zip and city.
            // For example, "Depot", "Main", "5", "1000", "X" gives
            // "Depot<br>Main&nbsp;&nbsp;5<br>1000&nbsp;&nbsp;X".
            _descriptionHeader = _stopName + HTML_CARRIAGE_RETURN;
            // An empty street drops the house number too, which leaves an empty middle line.
            if (!_streetname.equals("")) { _descriptionHeader += _streetname + HTML_SPACE + _houseNo; }
            _descriptionHeader += HTML_CARRIAGE_RETURN;
            if (!_zipCode.equals("")) { _descriptionHeader += _zipCode + HTML_SPACE; }
            _descriptionHeader += _city;
        }
    }

    @Override
    protected boolean checkDeliverySequence(StopSequenceDTOInterface stopSequenceDTOInterface) {

        final int length = 20;

        // The other item must also be a StandardStopSequenceDTO, or the cast throws
        // ClassCastException.
        StandardStopSequenceDTO standardStopSequenceDTO = (StandardStopSequenceDTO) stopSequenceDTOInterface;
        // Compares every delivery here with every delivery of the other stop, pairing them by
        // transport number.
        for (BaseStopSequenceDelivery deliveryInterface : _deliveries) {

            StandardStopSequenceDelivery thisDelivery = (StandardStopSequenceDelivery) deliveryInterface;
            for (BaseStopSequenceDelivery otherDeliveryInterface : standardStopSequenceDTO.getDeliveries()) {

                StandardStopSequenceDelivery otherDelivery = (StandardStopSequenceDelivery) otherDeliveryInterface;
                // Deliveries with an empty transport number never pair with anything.
                if (thisDelivery.getTransportNo().equals("")) { continue; }
                if (thisDelivery.getTransportNo().equalsIgnoreCase(otherDelivery.getTransportNo())) {
                    // Padding to 20 characters makes the string comparison numeric for plain
                    // digits. For example, "9" becomes "000…09" and sorts below "000…10". A null
                    // sequence number, which the LEFT JOIN can produce, sets no order.
                    if (thisDelivery.getSequenceNo() != null && otherDelivery.getSequenceNo() != null
                            && Utils.leftPad(thisDelivery.getSequenceNo(), length, '0').compareTo(Utils.leftPad(otherDelivery.getSequenceNo(), length, '0')) > 0) {
                        // This stop holds a later step of a shared transport than the other stop.
                        // For example, "12" against "3" compares greater after padding, so the
                        // result is false.
                        return false;
                    }
                }
            }
        }

        // Also true when either stop has no deliveries.
        return true;
    }

    @Override
    public String getDescription() {
        String result = _descriptionHeader;
        if (!_includeDeliveryInfo) {
            return result;
        }

        for (BaseStopSequenceDelivery deliveryInterface : _deliveries) {

            StandardStopSequenceDelivery delivery = (StandardStopSequenceDelivery) deliveryInterface;
            if (delivery.getTransportNo().equals("")) { continue; }

            // Each delivery adds a line such as "<br>&nbsp;&nbsp;T1&nbsp;&nbsp;[5]"; the bracketed
            // part is left out when the sequence number is null or empty.
            result += HTML_CARRIAGE_RETURN + HTML_SPACE + delivery.getTransportNo();
            if (delivery.getSequenceNo() != null && !delivery.getSequenceNo().equals("")) {
                result += HTML_SPACE + "[" + delivery.getSequenceNo() + "]";
            }
        }

        return result;
    }

    /**
     * Linear scan that returns the first stop whose row id equals the given id, or null when none
     * does.
     */
    private Stop findStop(List<Stop> stopList, long stopRowId) {
        for (Stop stop : stopList) {
            if (stop.rowId.longValue() == stopRowId) {
                return stop;
            }
        }

        return null;
    }
}
