package com.evvidor.flink.fragment.octivities;

import android.graphics.drawable.Drawable;

/**
 * Handles all other actions - here we put different types of activities
 */
public interface OctivitiesItemHandlerInterface {

	// function executed when ACTION button is clicked
	boolean execute();
	// text in long pressed popup window
	CharSequence getActivityTabText();
	// text in blue action bar on the top of stops/orders list	
	CharSequence getActivityPromptText();
	// is action activated?
	boolean actionEnabled();
	// is tab pressable?
	boolean popupmenuEnabled();
	// is dot visible on the item in the stop list
	Drawable getIconForActionBarItem();
	
}
