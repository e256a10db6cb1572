/*
 * A Trip with an added selected flag, which defaults to false.
 */
package com.evvidor.flink.api.obj;

public class Worktrip extends Trip {
	public boolean selected;

}
