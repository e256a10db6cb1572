/*
 * Combines the status and read contract with the additional-info map in one type.
 */
package com.evvidor.flink.adapter;

public interface IStatusReadAdditionalInfo extends IStatusRead, IAdditionalInfo {

}
