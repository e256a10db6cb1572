/*
 * Keeps the email addresses for temperature reports and marks one as active, mirroring both to
 * FLinkSettings by index. load rebuilds the list from a stored count and one stored entry per
 * index. save writes those entries, the count and the active address back. Adding, deleting and
 * selecting all change the active address and persist it. The active address is held as a string,
 * not an index, and is matched back to a list position when asked for.
 */
package com.evvidor.flink.temperature.model;

import android.content.Context;
import android.os.Build;

import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EmailAddresses {
    ArrayList<EmailAddress> _addresses = new ArrayList<>();
    String _activeAddress = "";

    /**
     * Delegates to EmailAddress.compareTo so that List.sort receives a Comparator.
     */
    private class EmailAddressComparator implements Comparator<EmailAddress> {
        @Override
        public int compare(EmailAddress o1, EmailAddress o2) {
           return o1.compareTo(o2);
        }
    }

    public List<EmailAddress> getEmailAddressList() {
        return _addresses;
    }

    public String getActiveAddress() {
        return _activeAddress;
    }

    public void load(Context context) {
        // Replacing the list, rather than clearing and appending, means repeated loads never
        // duplicate entries.
        _addresses = new ArrayList<>();

        int noOfEmailAddresses = FLinkSettings.getTemperatureNoOfEmailAddresses(context);

        for (int i = 0; i < noOfEmailAddresses; i++){
            _addresses.add(new EmailAddress(FLinkSettings.getTemperatureEmailAddress(context,i)));
        }

        _activeAddress = FLinkSettings.getTemperatureActiveEmailAddress(context);
    }

    public void save(Context context){
        // Stored entries beyond the current size, left from an earlier and longer list, are not
        // cleared; the count written below limits what load reads back.
        for (int i=0;i<_addresses.size(); i++){
            FLinkSettings.setTemperatureEmailAddress(context,i,_addresses.get(i).getEmailAddress());
        }

        FLinkSettings.setTemperatureNoOfEmailAddresses(context,_addresses.size());
        FLinkSettings.setTemperatureActiveEmailAddress(context,_activeAddress);
    }

    public int size() {
        return _addresses.size();
    }

    /**
     * Returns the position whose trimmed address equals the trimmed active address. When nothing
     * matches, the first entry becomes active and is written to settings, so this read can change
     * stored state. It returns -1 only for an empty list.
     */
    public int getSelectedPosition(Context context) {
        for (int i=0; i<_addresses.size(); i++){
            if ( _addresses.get(i).getEmailAddress().trim().equals(_activeAddress.trim())){
                return i;
            }
        }

        // The default selected position is the first position
        if (_addresses.size() > 0) {
            _activeAddress = _addresses.get(0).getEmailAddress();
            FLinkSettings.setTemperatureActiveEmailAddress(context, _activeAddress);
            return 0;
        }

        // No active email address
        return -1;
    }

    /**
     * The position is used without a range check, so one outside the list throws
     * IndexOutOfBoundsException from the ArrayList.
     */
    public void setSelectedPosition(Context context, int position) {
        _activeAddress = _addresses.get(position).getEmailAddress();
        FLinkSettings.setTemperatureActiveEmailAddress(context,_activeAddress);
    }

    public EmailAddress getEmailAddress(int position) {
        return _addresses.get(position);
    }

    /**
     * The new address becomes active. On API 24 and later the list is re-sorted, so the new entry
     * need not be last; below API 24 it stays appended at the end. The whole list is then saved.
     */
    public void addEmailAddress(Context context, String emailAddress) {
        _addresses.add(new EmailAddress(emailAddress));

        // Select this email address
        _activeAddress = emailAddress;

        // List.sort requires API level 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            _addresses.sort(new EmailAddressComparator());
        }

        save(context);
    }

    /**
     * Indices out of range are ignored. After removal, the active address moves to the entry that
     * slid into the removed slot, or to the new last entry when the last one was removed: deleting
     * index 2 of 3 makes index 1 active. Deleting the only entry leaves the active string
     * unchanged but saves a count of zero.
     */
    public void deleteEmailAddress(Context context, int index) {

        if ((index < 0) || (index >= _addresses.size())) {
            return;
        }

        _addresses.remove(index);

        if (index == _addresses.size()) {
            index--;
        }

        if ((index >= 0) && (index < _addresses.size())) {
            _activeAddress = _addresses.get(index).getEmailAddress();
        }

        save(context);
    }
}
