/*
 * Contract for objects that expose extra details as string key-value pairs.
 */
package com.evvidor.flink.adapter;

import java.util.Map;

public interface IAdditionalInfo {
	public abstract Map<String,String> getAdditionalInfo();
}
