/*
 * Holds one drawer entry: its master data, display name, icon, a numeric id used to recognise
 * special modules such as messages, and a flag that makes the adapter paint the row red.
 */
package com.evvidor.flink.adapter;

import android.graphics.drawable.Drawable;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;

public class DrawerListItem {
	private OctivityMasterDataDTO _octivityMasterDataDTO;
	private String _itemName;
	private Drawable _icon;
	/**
	 * The drawer adapter compares this against the messages module id to decide whether to draw
	 * the unread badge.
	 */
	private long _itemId;
	private boolean _markWithRed;

	public OctivityMasterDataDTO get_octivityMasterDataDTO() {
		return _octivityMasterDataDTO;
	}

	public void set_octivityMasterDataDTO(OctivityMasterDataDTO _octivityMasterDataDTO) {
		this._octivityMasterDataDTO = _octivityMasterDataDTO;
	}

	public String get_itemName() {
		return _itemName;
	}

	public void set_itemName(String _itemName) {
		this._itemName = _itemName;
	}

	public long get_itemId() {
		return _itemId;
	}

	public void set_itemId(long _itemId) {
		this._itemId = _itemId;
	}

	public Drawable get_icon() {
		return _icon;
	}

	public void set_icon(Drawable _icon) {
		this._icon = _icon;
	}

	/**
	 * The red marking always starts off; callers turn it on afterwards through set_markWithRed.
	 */
	public DrawerListItem(OctivityMasterDataDTO _octivityMasterDataDTO, String _itemName, Drawable _icon, long _itemId) {
		super();
		this._octivityMasterDataDTO = _octivityMasterDataDTO;
		this._itemName = _itemName;
		this._icon = _icon;
		this._itemId = _itemId;
		_markWithRed = false;
	}

	public void set_markWithRed(boolean markWithRed) {
		this._markWithRed = markWithRed;
	}

	public boolean get_markWithRed() {
		return _markWithRed;
	}
}
