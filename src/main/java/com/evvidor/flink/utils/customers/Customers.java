/*
 * Keeps an in-memory customer list plus a selection identified by customer number and device key.
 * save sorts the list on API 24 and later, then writes each entry by index and finally the count
 * into FLinkSettings. load rebuilds the list from that count. The selection is resolved to a list
 * position on demand and falls back to the first entry.
 */
package com.evvidor.flink.utils.customers;

import android.content.Context;
import android.os.Build;

import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Customers {
    ArrayList<Customer> _customers;
    long _selectedCustomerNo;
    String _selectedDeviceKey;

    public List<Customer> getCustomerList() { return _customers; }
    public long getSelectedCustomerNo() {
        return _selectedCustomerNo;
    }
    public String getSelectedDeviceKey() {
        return _selectedDeviceKey;
    }

    public void save(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // List.sort is only available from API 24, so on older devices entries are stored in
            // their current order.
            _customers.sort(new CustomerComparator());
        }

        // save to preferences
        for (int i = 0; i < _customers.size(); i++) {
            FLinkSettings.setCustomerListCustomerNo(context, i, _customers.get(i).getCustomerNo());
            FLinkSettings.setCustomerListCustomerName(context, i, _customers.get(i).getCustomerName());
            FLinkSettings.setCustomerListGroupName(context, i, _customers.get(i).getGroupName());
            FLinkSettings.setCustomerListDeviceKey(context, i, _customers.get(i).getDeviceKey());
        }

        // The count is written after the entries, and load reads only this many indices, so any
        // higher-indexed entries left from a longer earlier list are ignored.
        FLinkSettings.setCustomerListNoOfCustomers(context, _customers.size());
    }

    public void load(Context context) {
        // Replaces the list rather than appending to it, so repeated loads do not duplicate
        // entries.
        _customers = new ArrayList<Customer>();

        int customers_no = FLinkSettings.getCustomerListNoOfCustomers(context);
        for (int i=0; i<customers_no; i++) {
            _customers.add(new Customer(FLinkSettings.getCustomerListCustomerNo(context, i),
                    FLinkSettings.getCustomerListCustomerName(context, i),
                    FLinkSettings.getCustomerListGroupName(context, i),
                    FLinkSettings.getCustomerListDeviceKey(context, i)));
        }
    }

    public Customers(long selectedCustomerNo, String selectedDeviceKey) {
        _customers = new ArrayList<Customer>();
        _selectedCustomerNo = selectedCustomerNo;
        _selectedDeviceKey = selectedDeviceKey;
    }

    public int size() {
        return _customers.size();
    }

    /**
     * Returns the index of the first entry that matches both the selected number and the selected
     * device key. With no match, it moves the selected number to the first entry's number, keeps
     * the device key, and returns 0. An empty list gives -1, which getSelectedCustomer turns into
     * null.
     */
    public int getSelectedPosition() {
        int i = 0;
        for (Customer customer : _customers) {
            if ((customer.getCustomerNo() == _selectedCustomerNo) && (customer.getDeviceKey().equals(_selectedDeviceKey)))
                return i;

            i++;
        }

        if (_customers.size() > 0) {
            _selectedCustomerNo = _customers.get(0).getCustomerNo();
            return 0;
        }

        return -1;
    }

    public Customer getSelectedCustomer() {
        int position = getSelectedPosition();
        if (position > -1) {
            return _customers.get(position);
        }

        return null;
    }

    /**
     * Copies both the number and the device key from the entry, so getSelectedPosition will match
     * it exactly. An out-of-range position throws IndexOutOfBoundsException from ArrayList.get.
     */
    public void setSelectedPosition(Context context, int position) {
        _selectedCustomerNo = _customers.get(position).getCustomerNo();
        _selectedDeviceKey = _customers.get(position).getDeviceKey();
    }

    public Customer getCustomer(int position) {
        return _customers.get(position);
    }

    private class CustomerComparator implements Comparator<Customer> {
        @Override
        public int compare(Customer customer1, Customer customer2) {
            return customer1.compareTo(customer2);
        }
    }
}
