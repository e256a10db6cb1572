package com.brilabex.sdk.remoteapi.model;

/**
 * Stand-in for the navigation app's version (not served): version and build number.
 */
public class NaviVersion {

	public final String version;
	public final String build;

	public NaviVersion(String version, String build) {
		this.version = version;
		this.build = build;
	}
}
