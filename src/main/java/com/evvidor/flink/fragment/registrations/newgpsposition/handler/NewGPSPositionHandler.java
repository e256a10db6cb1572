/*
 * Decides whether the new-GPS-position action is offered for a given trip and stop, under the same
 * item handler contract as the other activity actions. The action is enabled only on a TrapX
 * system, when the trip exists and is active and the stop exists and is not done. execute returns
 * false and both texts are null.
 */
package com.evvidor.flink.fragment.registrations.newgpsposition.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class NewGPSPositionHandler implements OctivitiesItemHandlerInterface{

	private static String TAG = "NewGPSPositionHandler";
	private Context _context;
	private Trip _trip;
	private Stop _stop;
	ActivateTripUtilsBase _activateTripUtils;

	public NewGPSPositionHandler(Context context, Trip trip, Stop stop) {
		this._context = context;
		this._trip = trip;
		this._stop = stop;
		this._activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(_context);
	}

	@Override
	public boolean actionEnabled() {
		// Conditions are checked in order and the first failure returns false. The trip is checked
		// for null before isTripActive receives it.
		if(!TrapXUtils.IsTrapXSystem(_context)) {
			return false;
		}
		if(_trip==null) {
			return false;
		}
		if(!_activateTripUtils.isTripActive(_trip)) {
			return false;
		}
		if(_stop==null) {
			return false;
		}
		if(_stop.isDone()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean popupmenuEnabled(){
		return true;
	}

	@Override
	public Drawable getIconForActionBarItem() {
		return ContextCompat.getDrawable(_context, R.drawable.ic_earth);
	}
	@Override
	public boolean execute(){
		return false;
	}

	@Override
	public CharSequence getActivityTabText() {
		return null;
	}

	@Override
	public CharSequence getActivityPromptText() {
		return null;
	}
}
