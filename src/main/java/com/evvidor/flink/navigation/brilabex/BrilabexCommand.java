package com.evvidor.flink.navigation.brilabex;

/**
 * One navigation request to Brilabex, run on demand and reporting how it ended.
 */
public interface BrilabexCommand {
	/**
	 * Returns noError on success, or the class of the failure.
	 */
	BrilabexUtil.ErrorClass execute();
}
