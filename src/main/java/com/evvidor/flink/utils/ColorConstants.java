/*
 * Defines string keys for map stop and order colours, plus hex RGB colour strings: blue for stop
 * and order positions, red for closed stops and green for unread items.
 */
package com.evvidor.flink.utils;

public class ColorConstants {
    public final static String COLOR_MAP_STOP_KOORDINAT = "color_map_stop_geocoded";
	public static final String COLOR_MAP_STOP_GEOCODED = "color_map_stop_koordinat";
	public static final String COLOR_MAP_STOP_CLOSED   = "color_map_stop_closed";
    public final static String COLOR_MAP_ORDER_KOORDINAT = "color_map_order_geocoded";
	public static final String COLOR_MAP_ORDER_GEOCODED = "color_map_order_koordinat";

    public final static String MAP_STOP_KOORDINAT = "#0000ff";
    public final static String MAP_STOP_GEOCODED = "#0000ff";
    public final static String MAP_STOP_CLOSED = "#ff0000";

    public final static String MAP_ORDER_KOORDINAT = "#0000ff";
    public final static String MAP_ORDER_GEOCODED = "#0000ff";

    public final static String unread_item = "#00ff00";
}
