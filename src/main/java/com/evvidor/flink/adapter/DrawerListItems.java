/*
 * Ordered list of drawer entries with a helper that extracts their names.
 */
package com.evvidor.flink.adapter;

import java.util.ArrayList;

public class DrawerListItems {
	private ArrayList<DrawerListItem> _drawerListItems = new ArrayList<DrawerListItem>();

	public ArrayList<DrawerListItem> get_drawerListItems() {
		return _drawerListItems;
	}

	public void set_drawerListItems(ArrayList<DrawerListItem> _drawerListItems) {
		this._drawerListItems = _drawerListItems;
	}

	/**
	 * Names come back in list order, so index i of the array matches item i, which the drawer
	 * adapter relies on.
	 */
	public String[] get_itemNames() {
		String[] itemNames = new String[_drawerListItems.size()];
		int i = 0;
		for (DrawerListItem drawerListItem : _drawerListItems) {
			itemNames[i++] = drawerListItem.get_itemName();

		}

		return itemNames;
	}

}
