/*
 * Standard JSON location result; it adds nothing to the base fields.
 */
package com.evvidor.flink.utils.poiutils;

public class StandardPOILocationResult extends BasePOILocationResult
{

    public StandardPOILocationResult()
    {
        super();
    }

}
