package com.brilabex.sdk.remoteapi.model;

/**
 * Stand-in for the navigation SDK's map position (not served): x longitude and y latitude, in
 * units of 1e-5 degrees.
 */
public class Position {

	private final int mX;
	private final int mY;

	public Position(int x, int y) {
		mX = x;
		mY = y;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}
}
