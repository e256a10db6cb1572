package com.brilabex.sdk.remoteapi.model;

/**
 * Stand-in for the navigation SDK's own version (not served): build number and version.
 */
public class ApiVersion {

	public final String build;
	public final String version;

	public ApiVersion(String build, String version) {
		this.build = build;
		this.version = version;
	}
}
