/*
 * Shows a list dialog of the activities that apply to a given trip, stop and order, or to the
 * logon, logoff and receive-order contexts. Each factory method records its context in fragment
 * arguments. onCreate turns those arguments into loaded entities and a controller through
 * createOctivitiesController, which other callers can also use without the dialog. onResume then
 * filters the controller's master data into the adapter: it dismisses the dialog when nothing is
 * left, or performs the single entry when automation is on. A chosen entry either opens
 * RegistrationActivity to collect additional info or is performed at once through a draft
 * registration.
 */
package com.evvidor.flink.fragment.octivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.OctivitiesAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class OctivitiesDialogFragment extends DialogFragment {
	/**
	 * Only the presence of these keys matters, since onCreate tests them with containsKey; the
	 * three mode keys therefore store their own name as the value.
	 */
	private final static String TRIP_ROW_ID = "TRIP_ROW_ID";
	private final static String STOP_ROW_ID = "STOP_ROW_ID";
	private final static String ORDER_ROW_ID = "ORDER_ROW_ID";
	private final static String LOGON_OCTIVITIES = "LOGON_OCTIVITIES";
	private final static String LOGOFF_OCTIVITIES = "LOGOFF_OCTIVITIES";
	private final static String MODTAG_ORDRE_OCTIVITIES="MODTAG_ORDRE_OCTIVITIES";
	
	public static final String TAG = "OctivitiesDlgFragment";
	/**
	 * Created in onCreateDialog and refilled in onResume; the click listener reads items from it
	 * by position.
	 */
	private OctivitiesAdapter octivitiesAdapter;
	private OctivitiesController octivitiesController;

	/**
	 * These four fields are set once in onCreate from the container that
	 * createOctivitiesController fills, and are later passed to the filter checks and to
	 * registration.
	 */
	private Trip trip;
	private Stop stop;
	private Order order;
	private OrderListWithOrder orderStopLink;

	/**
	 * Null ids are left out of the bundle entirely, so onCreate can tell a missing id from a
	 * stored 0.
	 */
	public static OctivitiesDialogFragment newInstance(Long tripsRowId, Long stopsRowId, Long ordersRowId) {
		OctivitiesDialogFragment f = new OctivitiesDialogFragment();
		Bundle args = new Bundle();
		if(tripsRowId != null )args.putLong(TRIP_ROW_ID, tripsRowId);
		if(stopsRowId != null )args.putLong(STOP_ROW_ID, stopsRowId);
		if(ordersRowId != null )args.putLong(ORDER_ROW_ID, ordersRowId);
		f.setArguments(args);
		return f;
	}
	
	public static OctivitiesDialogFragment newInstanceLogon(){
		OctivitiesDialogFragment f = new OctivitiesDialogFragment();
		Bundle args = new Bundle();
		args.putString(LOGON_OCTIVITIES, LOGON_OCTIVITIES);
		f.setArguments(args);
		return f;
	}
	
	public static OctivitiesDialogFragment newInstanceLogoff(){
		OctivitiesDialogFragment f = new OctivitiesDialogFragment();
		Bundle args = new Bundle();
		args.putString(LOGOFF_OCTIVITIES, LOGOFF_OCTIVITIES);
		f.setArguments(args);
		return f;
	}

	public static OctivitiesDialogFragment newInstanceModtagOrdre(){
		OctivitiesDialogFragment f = new OctivitiesDialogFragment();
		Bundle args = new Bundle();
		args.putString(MODTAG_ORDRE_OCTIVITIES,MODTAG_ORDRE_OCTIVITIES);
		f.setArguments(args);
		return f;
	}

	/**
	 * Out-parameter holder: createOctivitiesController fills it so the caller gets the loaded
	 * entities as well as the returned controller.
	 */
	public static class CreateOctivitiesControllerParamsContainer {
		public Trip trip = null;
		public Stop stop = null;
		public Order order = null;
		public OrderListWithOrder orderStopLink = null;
	}

	/**
	 * Convenience overload that passes an empty caller string.
	 */
	public static OctivitiesController createOctivitiesController(Context context, boolean contain_TRIP_ROW_ID, long TRIP_ROW_ID, boolean contain_STOP_ROW_ID, long STOP_ROW_ID, boolean contain_ORDER_ROW_ID, long ORDER_ROW_ID, boolean b_LOGON_OCTIVITIES, boolean b_LOGOFF_OCTIVITIES, boolean b_MODTAG_ORDRE,
			CreateOctivitiesControllerParamsContainer paramsOut) {
		return createOctivitiesController(context, contain_TRIP_ROW_ID, TRIP_ROW_ID, contain_STOP_ROW_ID, STOP_ROW_ID, contain_ORDER_ROW_ID, ORDER_ROW_ID, b_LOGON_OCTIVITIES, b_LOGOFF_OCTIVITIES, b_MODTAG_ORDRE,
				paramsOut, "");
	}
	public static OctivitiesController createOctivitiesController(Context context, boolean contain_TRIP_ROW_ID, long TRIP_ROW_ID, boolean contain_STOP_ROW_ID, long STOP_ROW_ID, boolean contain_ORDER_ROW_ID, long ORDER_ROW_ID, boolean b_LOGON_OCTIVITIES, boolean b_LOGOFF_OCTIVITIES, boolean b_MODTAG_ORDRE,
			CreateOctivitiesControllerParamsContainer paramsOut, String caller) {

		// t1 is used only for the TIMEUSE debug log lines that measure how long the loading takes.
		long t1 = System.currentTimeMillis();
		Log.d("TIMEUSE","---#coc 1:"+String.valueOf(System.currentTimeMillis()-t1));

		
		if (contain_TRIP_ROW_ID) {
			paramsOut.trip = TripDAO.getTrip(TRIP_ROW_ID, context);
		}
		if (contain_STOP_ROW_ID) {
			paramsOut.stop = StopDAO.getStop(STOP_ROW_ID, context);
		}
		if (contain_ORDER_ROW_ID) {
			// When a stop id is also given, the order is read through the stop-order link, so
			// orderStopLink is filled too; with an order id alone, orderStopLink stays null.
			if(contain_STOP_ROW_ID){
				paramsOut.orderStopLink = OrderDAO.getOrderListWithOrder(STOP_ROW_ID, ORDER_ROW_ID, context);
				paramsOut.order = paramsOut.orderStopLink.order;
			}else{
				paramsOut.order = OrderDAO.getOrder(ORDER_ROW_ID);
			}
		}
		Log.d("TIMEUSE","---#coc 2:"+String.valueOf(System.currentTimeMillis()-t1));

		// The logon and logoff modes replace any order loaded above with a synthetic one; if both
		// flags were true, the logoff order wins because it is assigned last.
		if (b_LOGON_OCTIVITIES) {
			paramsOut.order = new Order();
			paramsOut.order.orderId = "LN";
			paramsOut.order.orderType = "LN";
		}
		if (b_LOGOFF_OCTIVITIES) {
			paramsOut.order = new Order();
			paramsOut.order.orderId = "LF";
			paramsOut.order.orderType = "LF";
		}
		// Receive-order mode replaces any loaded trip with a newly constructed Trip instance.
		if (b_MODTAG_ORDRE) {
			paramsOut.trip = new Trip();
		}
		
		OctivitiesController octivitiesController = OctivitiesController.Create(paramsOut.trip, "", paramsOut.stop, "", paramsOut.order, paramsOut.orderStopLink,caller);
		
		return octivitiesController;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An id counts as present only if its key was put into the bundle; otherwise its row id
		// stays 0 and no lookup is made for it.
		boolean contain_TRIP_ROW_ID = getArguments().containsKey(TRIP_ROW_ID);
		boolean contain_STOP_ROW_ID = getArguments().containsKey(STOP_ROW_ID);
		boolean contain_ORDER_ROW_ID = getArguments().containsKey(ORDER_ROW_ID);
		
		CreateOctivitiesControllerParamsContainer paramsOut = new CreateOctivitiesControllerParamsContainer();
		
		long tripRowId = 0;
		long stopRowId = 0;
		long orderRowId = 0;
		if (contain_TRIP_ROW_ID) {
			tripRowId = getArguments().getLong(TRIP_ROW_ID);
		}
		if (contain_STOP_ROW_ID) {
			stopRowId = getArguments().getLong(STOP_ROW_ID);
		}
		if (contain_ORDER_ROW_ID) {
			orderRowId = getArguments().getLong(ORDER_ROW_ID);
		}

		// onCreate runs before onCreateDialog and onResume, so the controller and entities are
		// ready before the adapter is built and filled.
		octivitiesController = createOctivitiesController(getActivity(), contain_TRIP_ROW_ID, tripRowId, contain_STOP_ROW_ID, stopRowId, contain_ORDER_ROW_ID, orderRowId, getArguments().containsKey(LOGON_OCTIVITIES), getArguments().containsKey(LOGOFF_OCTIVITIES), getArguments().containsKey(MODTAG_ORDRE_OCTIVITIES), paramsOut);
		
		trip = paramsOut.trip;
		stop = paramsOut.stop;
		order = paramsOut.order;
		orderStopLink = paramsOut.orderStopLink;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// onResume clears and refills the adapter, so whatever it holds on creation is replaced
		// before the user sees the list.
		octivitiesAdapter = new OctivitiesAdapter(getActivity(), trip);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(octivitiesAdapter, new OctivitieslickListener());
		builder.setCancelable(true);
		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A null parameter object disables the automation below, so the list is simply shown.
		ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
		updateAdapter();
		if (octivitiesAdapter.isEmpty()) {
			dismiss();
		} else {// Hvis der kun er en aktivitet i alt, saa automation
			int oid = -1;
			// For example, if filtering leaves one entry and activityAutomation is true, oid
			// becomes 0 and that entry is performed at once. With two entries, or with automation
			// off, oid stays -1 and the list is shown.
			if ((octivitiesAdapter.getCount() == 1) && (parameterDTO != null)) {
				if (parameterDTO.activityAutomation) {
					oid = 0;
				}
			}

			if (oid >= 0) {
				// The listener ignores its dialog argument, so passing null is enough to run the
				// same path as a user tap.
				new OctivitieslickListener().onClick(null, oid);
				dismiss();
			}
		}
	}

	private void updateAdapter() {
		// The full list is fetched and then filtered here: each entry must pass every check below,
		// in order, to be added.
		List<OctivityMasterDataDTO> octivityMasterDataDTOlist = octivitiesController.getOctivityMasterDataList(getActivity(), OctivitiesController.MasterDataListFilter.All);
		octivitiesAdapter.clear();

		
		for (OctivityMasterDataDTO octivityMasterDataDTO : octivityMasterDataDTOlist) {
			// extraFunction, staticType and tripType are dereferenced directly, so each entry must
			// have them non-null. An entry whose extraFunction is exactly "[USER.Warehouse]" gets
			// that value copied into hideCondition, so HideActivity evaluates it on the next line.
			if(octivityMasterDataDTO.extraFunction.equals( "[USER.Warehouse]") ){
				octivityMasterDataDTO.hideCondition = octivityMasterDataDTO.extraFunction;
			}
			
			//hidecondition?
			if(Utils.HideActivity( getContext(), octivityMasterDataDTO.hideCondition)) continue;
			
			//Perform enabledConditions
			if(!OctivitiesController.getPopupmenuEnabled(getContext(), octivityMasterDataDTO, trip, stop, order )) {
				continue;
			}
			
			//Perform attached trip no visible
			if( (trip != null ) && (trip.rowId == null) && (octivityMasterDataDTO.staticType.equalsIgnoreCase("ATTACHED_TRIP") ) ){
				continue;
			}
			// Either staticType or tripType equal to ATTACHED_TRIP (ignoring case) drops the entry
			// when the trip has no row id.
			if( (trip != null ) && (trip.rowId == null) && (octivityMasterDataDTO.tripType.equalsIgnoreCase("ATTACHED_TRIP") ) ){
				continue;
			}
			
			// SHOWINPOPUPMENU entries are added without the action check. Other entries are added
			// only if hideFromPopupmenu is false and getActionEnabled returns true; an entry with
			// hideFromPopupmenu true and a different extraFunction is never added.
			if(octivityMasterDataDTO.extraFunction.equals( "SHOWINPOPUPMENU") ) {
				octivitiesAdapter.add(octivityMasterDataDTO);
				continue;
			}else if(!octivityMasterDataDTO.hideFromPopupmenu){
				//Activity? only visible if enableCondition is answered with visible
				if(OctivitiesController.getActionEnabled(getContext(), octivityMasterDataDTO, trip, stop, order)){
					octivitiesAdapter.add(octivityMasterDataDTO);
				}
				continue;
			}
			
			
		}
	}

	private class OctivitieslickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the adapter position: the tapped row, or 0 on the automation path.
			OctivityMasterDataDTO octivityMasterDataDTO = octivitiesAdapter.getItem(which);
			// A fresh level DTO is built from the master entry's level ids and activity code, so
			// the registration step knows the level transition.
			OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = new OctivityLevelMasterDataDTO();
			octivityLevelMasterDataDTO.levelFromId = octivityMasterDataDTO.levelFromId;
			octivityLevelMasterDataDTO.levelToId = octivityMasterDataDTO.levelToId;
			octivityLevelMasterDataDTO.activityCode = octivityMasterDataDTO.activityCode;

			// A non-empty additionalInfoList means input is needed, so RegistrationActivity takes
			// over with the current trip, stop and order; an empty or null list performs the
			// activity here.
			if (octivityMasterDataDTO.additionalInfoList != null && octivityMasterDataDTO.additionalInfoList.size() > 0) {
				RegistrationActivity.startRegistrationActivity(getActivity(), octivityMasterDataDTO, octivityLevelMasterDataDTO,trip, stop, order);
				dismiss();
			} else {

				// The controller either reuses a draft registration for this activity or creates
				// one, and it is passed straight into onOctivityPerform.
				RegistrationRequestTDO registrationRequestTDO = octivitiesController.createOrLoadDraftRegistration(octivityMasterDataDTO);
				octivitiesController.onOctivityPerform(getActivity(), octivityMasterDataDTO, octivityLevelMasterDataDTO, registrationRequestTDO);

				dismiss();
			}
		}
	}
	
	/**
	 * Does nothing for a null link. The dialog is shown only when the start rules give NONE and no
	 * fragment with this tag is already attached, which stops repeated taps from stacking copies.
	 * The stop is looked up in the in-memory stop list first and loaded through StopDAO only if it
	 * is missing there. Any exception is logged and not rethrown.
	 */
	public static void handleShowingOfActivityDialog (OrderListWithOrder orderListWithOrder,Context context ,FragmentManager fragmentManager) {
		if (orderListWithOrder != null) {
			try {				
				StatusUtils.CannotStartReason cannotStartReason = StatusUtils.isStartedOrStartableOrderCodeReturn(orderListWithOrder,context);
				if(cannotStartReason == StatusUtils.CannotStartReason.NONE){
			    	if (fragmentManager.findFragmentByTag(OctivitiesDialogFragment.TAG) == null) {
			    		Stop stop = GlobalElements.getInstance().getStopFromArrayStopList(orderListWithOrder.getStopsRowId());
			    		if(stop==null) stop = StopDAO.getStop(orderListWithOrder.getStopsRowId(), context);
			    		OctivitiesDialogFragment octivitiesDialogFragment =OctivitiesDialogFragment.newInstance(stop.tripsRowId, orderListWithOrder.getStopsRowId(), orderListWithOrder.getOrdersRowId());
				       // Show DialogFragment 
				       octivitiesDialogFragment.show(fragmentManager, OctivitiesDialogFragment.TAG);
			    	}
				}else{
					CharSequence cs = CannotStartReasonCode2Message(cannotStartReason);
					// A null message, such as for any reason not mapped below, shows no toast.
					if(cs != null ) Toast.makeText(context, cs, Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception x) {
				Log.e(TAG, x.toString(), x);
			}
		}
	}
	
	/**
	 * Maps a start-blocking reason to a translated message; the three out-of-order reasons share
	 * one text, and NONE or any unlisted reason gives null.
	 */
	private static CharSequence CannotStartReasonCode2Message(StatusUtils.CannotStartReason cannotStartReason){
		
		
		switch(cannotStartReason){
		case TRIP_OTHER_TRIP_STARTED:
			return TripDataTranslations.stops_are_started_in_other_trips();
		case STOP_OTHER_STOP_STARTED:
			return TripDataTranslations.stops_are_started_in_the_trip();
		case TRIP_OUT_OF_ORDER_NOT_ALLOWED:
		case STOP_OUT_OF_ORDER_NOT_ALLOWED:
		case ORDER_OUT_OF_ORDER_NOT_ALLOWED:
			return TripDataTranslations.perform_registration_in_sequence();
		case TRIP_TRIP_NOT_ACTIVE:
			return TripDataTranslations.trip_is_not_active();
		case NONE:
		default:
			return null;
		}
		
	}
	
	
}
