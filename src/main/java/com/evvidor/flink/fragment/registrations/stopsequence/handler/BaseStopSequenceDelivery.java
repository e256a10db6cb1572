package com.evvidor.flink.fragment.registrations.stopsequence.handler;

/**
 * Empty abstract base for the delivery entries a stop row holds.
 */
public abstract class BaseStopSequenceDelivery
{
    public BaseStopSequenceDelivery()
    {
    }
}
