/*
 * Abstract base that leaves getAdditionalInfo, a string-to-string map, to subclasses.
 */
package com.evvidor.flink.adapter;

import java.util.Map;

public abstract class BaseAdditionalInfo implements IAdditionalInfo {
	public abstract Map<String,String> getAdditionalInfo();
}
