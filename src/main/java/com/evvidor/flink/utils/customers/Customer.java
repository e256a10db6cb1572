/*
 * Immutable value holding a customer number, customer name, group name and device key, ordered by
 * a combined name/group text.
 */
package com.evvidor.flink.utils.customers;

public class Customer implements Comparable<Customer> {
    public long getCustomerNo() {
        return _customerNo;
    }

    public String getCustomerName() {
        return _customerName;
    }

    public String getGroupName() {
        return _groupName;
    }

    public String getDeviceKey() {
        return _deviceKey;
    }

    /**
     * Display text and sort key: for example, name "Kim" and group "East" give "Kim/East".
     */
    public String getText() {
        return _customerName + "/" + _groupName;
    }

    private long _customerNo;
    private String _customerName;
    private String _groupName;
    private String _deviceKey;

    public Customer(long customerNo, String customerName, String groupName, String deviceKey)
    {
        _customerNo = customerNo;
        _customerName = customerName;
        _groupName = groupName;
        _deviceKey = deviceKey;
    }

    @Override
    public int compareTo(Customer customer) {
        return this.getText().compareTo(customer.getText());
    }
}
