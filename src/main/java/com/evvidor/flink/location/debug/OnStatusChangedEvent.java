/*
 * A recorded provider status change with its extras turned into strings; replay only logs it.
 */
package com.evvidor.flink.location.debug;

import java.util.Map;

public class OnStatusChangedEvent {

    public String provider;
    public int status;
    public Map<String, String> extras;
}
