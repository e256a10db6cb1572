/*
 * Supplies the activity-menu entry for clearing a compartment. It is enabled whenever a user is
 * logged in, shows a table-row-remove icon and the clear text, and has no prompt text. execute
 * clears nothing itself: it opens RegistrationActivity with the master data given to the
 * constructor and a level object built from it, and always returns true.
 */
package com.evvidor.flink.fragment.registrations.clearcompartment.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.PreferencesTranslations;
import com.evvidor.flink.utils.RumregistreringUtils;

public class ClearCompartmentHandler implements OctivitiesItemHandlerInterface {

	 private static String TAG = ClearCompartmentHandler.class.getSimpleName();
	 private Context _context;
	 OctivityMasterDataDTO _octivityMasterData;
	
	
	public ClearCompartmentHandler(Context context, OctivityMasterDataDTO octivityMasterData){
		_context = context;
		_octivityMasterData = octivityMasterData;
	}
	
	@Override
	public boolean actionEnabled() {
		// There is no TrapX check here, unlike CleaningHandler; the login state alone decides.
		return FLinkSettings.isLoggedIn(_context);
	}

	@Override
	public boolean popupmenuEnabled() {
		return true;
	}

	@Override
	public Drawable getIconForActionBarItem() {
		return ContextCompat.getDrawable(_context,R.drawable.ic_table_row_remove);
	}

	@Override
	public CharSequence getActivityTabText() {
		// The same text serves as the menu tab label and as the title of the dialog built by
		// CreateClearDialog.
		return PreferencesTranslations.ClearCompartmentTranslations.clear(_context);
	}

  @Override
  public CharSequence getActivityPromptText() {
	 return null;
  }

	private AlertDialog CreateClearDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		alertDialogBuilder.setTitle(getActivityTabText());

		// set dialog message
		alertDialogBuilder.setMessage(PreferencesTranslations.ClearCompartmentTranslations.clearbody(_context))
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						RumregistreringUtils.getInstance(_context).clearing_Compartment_and_CompartmentShipment(_context, true);
					}
				})
				.setNegativeButton(android.R.string.cancel, null);

		AlertDialog alertDialog = alertDialogBuilder.create();
		return alertDialog;
	}

	@Override
	public boolean execute() {
			StartClearCompartment();
		return true;
	}


	private void StartClearCompartment(){
		// A new level object receives only levelFromId, levelToId and activityCode from the master
		// data; the last three arguments to startRegistrationActivity are null.
		OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = new OctivityLevelMasterDataDTO();

		octivityLevelMasterDataDTO.levelFromId = _octivityMasterData.levelFromId;
		octivityLevelMasterDataDTO.levelToId = _octivityMasterData.levelToId;
		octivityLevelMasterDataDTO.activityCode = _octivityMasterData.activityCode;

		RegistrationActivity.startRegistrationActivity(_context, _octivityMasterData, octivityLevelMasterDataDTO, null, null, null);
	}
}
