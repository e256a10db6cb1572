package com.brilabex.sdk.remoteapi.model;

/**
 * Stand-in for the navigation SDK's named way point (not served): a name at a Position.
 */
public class WayPoint extends Position {

	private final String mName;

	public WayPoint(String name, int x, int y) {
		super(x, y);
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
