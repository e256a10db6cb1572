/*
 * Navigation drawer adapter that builds each row from a DrawerListItem: title, optional icon, red
 * background for flagged items, and an unread-message badge on the messages item. The names array
 * given to the superclass sets the row count, and each position indexes into the same item list.
 */
package com.evvidor.flink.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.badge.BadgeUtils;

import java.io.File;

public class DrawerListAdapter extends ArrayAdapter<String> {
	private final Activity _context;

	DrawerListItems _drawerListItems;

	public DrawerListAdapter(Activity context, DrawerListItems drawerListItems) {
		// The names are taken once here, so the row count stays fixed even if the item list is
		// later replaced.
		super(context, R.layout.drawer_layout_menu_item, drawerListItems.get_itemNames());

		this._context = context;
		this._drawerListItems = drawerListItems;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = _context.getLayoutInflater();
		// A new row is inflated on each call, so a red background set for one item never carries
		// over to another row.
		View rowView = inflater.inflate(R.layout.drawer_layout_menu_item, null);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.drawer_layout_menu_item_text);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.drawer_layout_menu_item_icon);
		ImageView badgeImageView = (ImageView) rowView.findViewById(R.id.drawer_layout_menu_item_badge);

		DrawerListItem drawerListItem = (DrawerListItem) _drawerListItems.get_drawerListItems().get(position);
		txtTitle.setText(drawerListItem.get_itemName());

		if (drawerListItem.get_markWithRed()) {
			rowView.setBackgroundColor(Color.RED); // Use the RED color
		}

		if (drawerListItem.get_icon() != null) {
			imageView.setImageDrawable(drawerListItem.get_icon());
		}
		// Besides the login check below, the badge also needs the item to have an icon and an
		// unread count above zero; a count of 3 draws a circle with the text 3.
		if (drawerListItem.get_icon() != null) {
			// Unread message badge on the messages module item, only when logged in
			boolean isLoggedIn = FLinkSettings.getAccessToken(getContext()) != null;
			if (drawerListItem.get_itemId() == DrawerLayoutUtil.getMessageModuleItemId() && isLoggedIn) {
				int unreadMsgCount = FLinkSettings.getUnreadMessages(_context);
				if (unreadMsgCount > 0) {
					Bitmap badge = BadgeUtils.getBadge_Circle(getContext(), String.valueOf(unreadMsgCount));
					badgeImageView.setImageBitmap(badge);
				}
			}
		}
		return rowView;
	}

	/**
	 * Looks for an icon file named itemName inside the app's external Icon directory; yields null
	 * when the name is empty, the directory is missing or loading throws.
	 */
	private Drawable getIconForDrawerListItem(String itemName) {
		if (itemName == "")
			return null;

		try {
			File dirIcons = new File(_context.getExternalFilesDir("Icon"), "");
			if (dirIcons.isDirectory()) {
				String path = dirIcons.getPath() + "/" + itemName;
				return new BitmapDrawable(_context.getResources(), path);
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}
}
