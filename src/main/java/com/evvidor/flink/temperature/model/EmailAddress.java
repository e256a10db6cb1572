/*
 * Wraps a single email address string and orders addresses by case-sensitive String.compareTo,
 * which the address list uses when it sorts.
 */
package com.evvidor.flink.temperature.model;

public class EmailAddress implements Comparable<EmailAddress> {

    private String _emailAddress = "";

    public String getEmailAddress() {
        return _emailAddress;
    }

    public void setEmailAddress(String emailaddress) {
        _emailAddress = emailaddress;
    }

    public EmailAddress(String emailaddress) {
        super();

        _emailAddress = emailaddress;
    }
    @Override
    public int compareTo(EmailAddress o) {
        return _emailAddress.compareTo(o._emailAddress);
    }
}
