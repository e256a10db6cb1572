/*
 * Builds the options menu of configurable activities for an order form, order list, stop list or
 * trip list, and runs the activity that belongs to a picked item. onCreateOptionsMenu starts a
 * background task that loads two lists of activity master data from OctivitiesController
 * instances, filters them by show type, action rules, hide conditions and stop or order-list
 * state, and hands the surviving items to the UI thread, which adds them to the Menu and then
 * calls the callback. Item ids tell the two lists apart: ids below _deatachedOctivitiesStartItemId
 * index the standard list, and higher ids index the de- or attached list once that start is
 * subtracted. onOptionsItemSelected decodes these ids against the lists and controllers that the
 * last build left in the fields, so it must run after a build. Map entries flip persisted settings
 * and redraw map fragments instead of opening a registration.
 */
package com.evvidor.flink.fragment.octivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.OrderListColumns;
import com.evvidor.flink.fragment.OrdersFragment;
import com.evvidor.flink.fragment.StopsFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.translations.MenuAndActionbarTranslation;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OctivitiesMenuHandler
{
	/**
	 * Static, so one running build is shared by every handler instance, and starting a build on
	 * any instance cancels the build still running for another.
	 */
	static AsyncTask _task = null;
	public static final int MENU_TYPE_ORDER_FORM = 0;
	public static final int MENU_TYPE_ORDER_LIST = 1;
	public static final int MENU_TYPE_STOP_LIST = 2;
	public static final int MENU_TYPE_TRIP_LIST = 3;

	private Context _context;
	/**
	 * One of the MENU_TYPE_* constants; the background task reads it to pick which lists to load
	 * and which filters to apply.
	 */
	int m_menuTypeId = 0;
	/**
	 * Menu given to onCreateOptionsMenu; items are added to it later in onPostExecute, not during
	 * that call.
	 */
	Menu m_menu = null;
	private boolean _tripRowIdDefined;
	private boolean _stopRowIdDefined;
	private boolean _orderRowIdDefined;
	private long _tripRowId;
	private long _stopRowId;
	private long _orderRowId;
	private boolean _logonOctivitiesDefined;
	private boolean _logoffOctivitiesDefined;
	private boolean _modtagOrdreOctivitiesDefined;
	private boolean _isTemperatureHandlerEnabled;
	private OctivitiesMenuHandlerCallback _callback;

	/**
	 * Context objects loaded for the standard list. MenuInTrip, MenuInStop and OL_MenuInStop
	 * overwrite them whenever they rebuild the controller.
	 */
	private Trip _trip;
	private Stop _stop;
	private Order _order;

	/**
	 * Context objects loaded by the controller whose scope fits the menu type; icon, title and
	 * registration calls for the de- or attached list use these.
	 */
	private Trip _deatachedTrip;
	private Stop _deatachedStop;
	private Order _deatachedOrder;

	private OctivitiesController _octivitiesController;
	private List<OctivityMasterDataDTO> _octivities;
	/**
	 * Built on every run for menu types 0 to 3, so it is set whenever a build for one of those
	 * types has finished its background step.
	 */
	private OctivitiesController _deOrAttachedOctivitiesController;
	private List<OctivityMasterDataDTO> _deOrAttachedOctivities;
	/**
	 * Boundary between the two lists in item ids. It equals the size of the standard list, so it
	 * is 0 for every menu type except the order form.
	 */
	private int _deatachedOctivitiesStartItemId;

	public Trip getTrip() {
		return _trip;
	}

	public Stop getStop() {
		return _stop;
	}

	public Order getOrder() {
		return _order;
	}

	/**
	 * Plain holder filled off the UI thread, because Menu items themselves are only created in
	 * onPostExecute.
	 */
	class menuItem
	{
		public Drawable icon;
		public CharSequence menuText;
		public int itemID;
		public int actionbarShowtype;
		public long sequence;
	}

	/**
	 * Called on the UI thread once the menu items of a build have been added.
	 */
	public interface OctivitiesMenuHandlerCallback
	{
		void OnFinish();
	}

	/**
	 * Only stores the scope and flags; no master data is loaded until onCreateOptionsMenu runs the
	 * background build.
	 */
	public OctivitiesMenuHandler(
			final Context context,
			final boolean tripRowIdDefined,
			final long tripRowId,
			final boolean stopRowIdDefined,
			final long stopRowId,
			final boolean orderRowIdDefined,
			final long orderRowId,
			final boolean logonOctivitiesDefined,
			final boolean logoffOctivitiesDefined,
			final boolean modtagOrdreOctivitiesDefined,
			final boolean isTemperatureHandlerEnabled,
			final OctivitiesMenuHandlerCallback callback)
	{
		_context = context;
		_tripRowIdDefined = tripRowIdDefined;
		_stopRowIdDefined = stopRowIdDefined;
		_orderRowIdDefined = orderRowIdDefined;
		_tripRowId = tripRowId;
		_stopRowId = stopRowId;
		_orderRowId = orderRowId;
		_logonOctivitiesDefined = logonOctivitiesDefined;
		_logoffOctivitiesDefined = logoffOctivitiesDefined;
		_modtagOrdreOctivitiesDefined = modtagOrdreOctivitiesDefined;
		_isTemperatureHandlerEnabled = isTemperatureHandlerEnabled;
		_callback = callback;

		_trip = null;
		_stop = null;
		_order = null;

		_deatachedTrip = null;
		_deatachedStop = null;
		_deatachedOrder = null;

		_octivitiesController = null;
		_octivities = new ArrayList<>();

		_deOrAttachedOctivitiesController = null;
		_deOrAttachedOctivities = new ArrayList<>();

		_deatachedOctivitiesStartItemId = 0;
	}

	/**
	 * Starts the asynchronous build and returns at once, so the menu is still without these items
	 * when the method returns.
	 */
	public boolean onCreateOptionsMenu(Menu menu, int menuTypeID)
	{
		m_menuTypeId = menuTypeID;
		m_menu = menu;

		// cancel(false) lets a running doInBackground finish, but AsyncTask then skips its
		// onPostExecute, so the older build never adds items to a menu.
		if (_task != null && _task.getStatus() != AsyncTask.Status.FINISHED)
			_task.cancel(false);

		_task = new LongOperation().execute(this);

		// Items are added later by onPostExecute, so false is returned here rather than signalling
		// a filled menu.
		return false;
	}

	private class LongOperation extends AsyncTask<OctivitiesMenuHandler, Void, List<menuItem>>
	{
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected List<menuItem> doInBackground(OctivitiesMenuHandler... params)
		{
			List<menuItem> menuItems = new ArrayList<menuItem>();

			// Both lists are reset for each build, so for menu types other than the order form the
			// standard list stays empty and its size, and with it the id boundary, is 0.
			_octivities = new ArrayList<>();
			_deOrAttachedOctivities = new ArrayList<>();

			if (m_menuTypeId == MENU_TYPE_ORDER_FORM)
			{
				OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer params1 = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
				// The order form passes its full scope and the logon, logoff and modtag flags; the
				// trip, stop and order it loads become the context for the standard entries.
				_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined, _tripRowId,
						_stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
						_modtagOrdreOctivitiesDefined, params1);
				_trip = params1.trip;
				_stop = params1.stop;
				_order = params1.order;

				_octivities = _octivitiesController.getOctivityMasterDataList(_context, OctivitiesController.MasterDataListFilter.Standard);

				// The loop index, not a running count, becomes the item id, so skipped entries
				// leave gaps. If entry 3 is hidden, entry 4 still gets id 4 and
				// onOptionsItemSelected can read _octivities.get(4) directly.
				for (int a = 0; a < _octivities.size(); a++)
				{
					OctivityMasterDataDTO octivityMasterDataTDO = _octivities.get(a);

					// Vis ikke menuitem hvis actionbarShowtype = -1
					if (octivityMasterDataTDO.actionbarShowtype == -1)
						continue;

					// Kontroller om handlingen skal være aktiv
					if (!OctivitiesController.getActionEnabled(_context, octivityMasterDataTDO, _trip, _stop, _order))
						continue;

					CharSequence menuText = OctivitiesController.getTextForActionBarItem(_context, octivityMasterDataTDO, _trip, _stop, _order);
					Drawable icon = OctivitiesController.getIconForActionBarItem(_context, octivityMasterDataTDO, _trip, _stop, _order);

					menuItem mi = new menuItem();
					mi.actionbarShowtype = octivityMasterDataTDO.actionbarShowtype;
					mi.icon = icon;
					mi.itemID = a;
					mi.menuText = menuText;
					mi.sequence = octivityMasterDataTDO.sequenceId;
					menuItems.add(mi);
				}
			}

			OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer params2 = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();

			// Each broader list view drops the inner identifiers: the order list drops the order,
			// the stop list also drops the stop, and the trip list passes no row id at all. The
			// logon, logoff and modtag flags are always false here.
			switch (m_menuTypeId)
			{
			case MENU_TYPE_ORDER_FORM:
				_deOrAttachedOctivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
						_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, false, false, false, params2);
				break;
			case MENU_TYPE_ORDER_LIST:
				_deOrAttachedOctivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
						_tripRowId, _stopRowIdDefined, _stopRowId, false, 0, false, false, false, params2);
				break;
			case MENU_TYPE_STOP_LIST:
				_deOrAttachedOctivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
						_tripRowId, false, 0, false, 0, false, false, false, params2);
				break;
			case MENU_TYPE_TRIP_LIST:
				_deOrAttachedOctivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, false,
						0, false, 0, false, 0, false, false, false, params2);
				break;
			}

			_deatachedTrip = params2.trip;
			_deatachedStop = params2.stop;
			_deatachedOrder = params2.order;

            // Set from the standard list loaded above. With 5 standard entries, entry 0 of the de-
            // or attached list gets id 5 and entry 2 gets id 7.
            _deatachedOctivitiesStartItemId = _octivities.size();
			_deOrAttachedOctivities = _deOrAttachedOctivitiesController.getOctivityMasterDataList(_context, OctivitiesController.MasterDataListFilter.DeOrAttached);

			for (int a = 0; a < _deOrAttachedOctivities.size(); a++)
			{
				OctivityMasterDataDTO octivityMasterDataTDO = _deOrAttachedOctivities.get(a);

				OctivitiesItemHandlerInterface itemHandler = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(_context, octivityMasterDataTDO, _deatachedTrip, _deatachedStop, _deatachedOrder);

				// An entry is kept only if its show type is not -1, the item handler's action
				// rules enable it, and its hideCondition does not hide it.
				boolean isEnabledInMenuByDefinition = (octivityMasterDataTDO.actionbarShowtype != -1);
				boolean isEnabledInMenuByActionRules = OctivitiesController.getActionEnabledByPtr(itemHandler);

				if (!(isEnabledInMenuByDefinition &&
						isEnabledInMenuByActionRules &&
						!Utils.HideActivity(_context, octivityMasterDataTDO.hideCondition)
						))
					continue;

				// Stop lists also need a trip-type match, and order lists need a stop-type match
				// plus the order-list state rules of OL_MenuInStop. Each of these checks reloads
				// the controller and overwrites _trip, _stop and _order.
				if (m_menuTypeId == MENU_TYPE_STOP_LIST)
				{
					if (!MenuInTrip(octivityMasterDataTDO))
						continue;
				}

				if (m_menuTypeId == MENU_TYPE_ORDER_LIST)
				{
					if (!MenuInStop(octivityMasterDataTDO))
						continue;
				}

				if (m_menuTypeId == MENU_TYPE_ORDER_LIST)
				{
					if (!OL_MenuInStop(octivityMasterDataTDO.extraFunction))
						continue;
				}

				CharSequence menuText = OctivitiesController.getTextForActionBarItemByPtr(itemHandler, octivityMasterDataTDO);
				Drawable icon = OctivitiesController.getIconForActionBarItemByPtr(_context, itemHandler, octivityMasterDataTDO);

				menuItem mi = new menuItem();
				// This list sorts by activitySequenceId, while the standard list uses sequenceId.
				mi.sequence = octivityMasterDataTDO.activitySequenceId;
				mi.actionbarShowtype = octivityMasterDataTDO.actionbarShowtype;
				mi.icon = icon;

				// special ActionBarShowType
				if (mi.actionbarShowtype == 6) // 6 = TextOnly
					mi.icon = null;

				// The offset keeps these ids above every standard id, so the two ranges never
				// overlap.
				mi.itemID = _deatachedOctivitiesStartItemId + a;
				mi.menuText = menuText;
				menuItems.add(mi);
			}

			// Trip lists can get one extra entry, chosen by the hosting activity's class name.
			// That entry has no icon and leaves itemID and sequence at their default 0.
			if (m_menuTypeId == MENU_TYPE_TRIP_LIST)
			{
				String contextClassName = _context.getClass().getName();

				// Compared by fully qualified class name, so a subclass of one of these activities
				// does not match.
				if (!_context.getClass().getName().equals("com.evvidor.flink.activity.LogonActivity"))
				{
					// Menuitem til at åbne en tur
					if (contextClassName.equals("com.evvidor.flink.activity.WorklistActivity"))
					{
						menuItem mi = new menuItem();
						mi.menuText = MenuAndActionbarTranslation.trip(_context);
						// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so this entry goes straight into
						// the action bar.
						mi.actionbarShowtype = 2;
						menuItems.add(mi);
					}
					// Menuitem til at vælge en tur - men KUN hvis warehouse er sat til "1"
					else if (contextClassName.equals("com.evvidor.flink.activity.TripsActivity"))
					{
						// The select entry only appears when the warehouse setting equals the
						// string "1".
						if (FLinkSettings.getWarehouse(_context).equals("1"))
						{
							menuItem mi = new menuItem();
							mi.menuText = MenuAndActionbarTranslation.select(_context);
							mi.actionbarShowtype = 2;
							menuItems.add(mi);
						}
					}
				}
			}

			return menuItems;
		}

		@Override
		protected void onPostExecute(List<menuItem> menuItems)
		{
			// Runs on the UI thread. The temperature entry is added only while the menu is still
			// empty, so a menu that already holds items does not get it again.
			if (m_menu.size() == 0)
			{
				// hvis der er temperaturhåndtering - så tilføj denne menuitem
				if (_isTemperatureHandlerEnabled) TemperatureUtil.getTemperatureUtil(_context).addShowTemperatureMenuItem(m_menu);
			}

			if ((menuItems != null) && (menuItems.size() > 0))
			{
				// Hvis 1. element har en sequence < 0 - then sort the items
				if (menuItems.get(0).sequence < 0)
					Collections.sort(menuItems, new MenuItemComparator());

				// Add the menu items
				for (int a = 0; a < menuItems.size(); a++)
				{
					OctivitiesMenuHandler.menuItem mi = menuItems.get(a);

					MenuItem reportMenuItem;
					// Checked again after sorting, so it reads the item now at index 0, which is
					// the one whose text sorts first.
					if (menuItems.get(0).sequence < 0)
						reportMenuItem = m_menu.add(0, mi.itemID, a, mi.menuText);
					else
						reportMenuItem = m_menu.add(0, mi.itemID, (int) mi.sequence, mi.menuText);

					if (mi.icon != null)
						reportMenuItem.setIcon(mi.icon);

					// The stored show type is passed straight to the platform as the
					// show-as-action flags.
					reportMenuItem.setShowAsAction(mi.actionbarShowtype);
				}
			}

			// Called even when no items were built, so the caller is always told that the build
			// has finished.
			if (_callback != null)
				_callback.OnFinish();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		/**
		 * Sorts by menu text with String.compareTo, which compares UTF-16 code units, so the order
		 * is case-sensitive and "Zone" sorts before "apple".
		 */
		class MenuItemComparator implements Comparator<menuItem>
		{
			@Override
			public int compare(menuItem object1, menuItem object2)
			{
				{
					if (object1.menuText.toString().compareTo(object2.menuText.toString()) < 0)
						return -1;
					else if (object1.menuText.toString().compareTo(object2.menuText.toString()) > 0)
						return 1;
					else
						return 0;
				}
			}
		}
	}

	/**
	 * True as soon as one order list at the stop has the started status; a null or empty list
	 * gives false.
	 */
	private boolean OL_OrdersIsStarted(List<OrderListWithOrder> ordersAtStop)
	{
		if (ordersAtStop != null)
		{
			for (OrderListWithOrder orderListWithOrder : ordersAtStop)
			{
				if (orderListWithOrder.status == OrderListColumns.STATUS_STARTED)
					return true;
			}
		}

		return false;
	}

	/**
	 * Reloads the controller with the handler's full scope so that _trip is current, and
	 * overwrites _trip, _stop and _order as a side effect.
	 */
	private boolean MenuInTrip(OctivityMasterDataDTO octivityMasterDataTDO)
	{
		OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
		_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
				_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
				_modtagOrdreOctivitiesDefined, params);
		_trip = params.trip;
		_stop = params.stop;
		_order = params.order;

		// A null or empty tripType, or either generic trip marker, fits every trip; any other
		// value must equal the current trip's tripId.
		if (octivityMasterDataTDO.tripType == null || octivityMasterDataTDO.tripType.isEmpty() || octivityMasterDataTDO.tripType.equals("DEATACHED_TRIP") || octivityMasterDataTDO.tripType.equals("ATTACHED_TRIP"))
			return true;

		return octivityMasterDataTDO.tripType.equals(_trip.tripId);
	}

	private boolean MenuInStop(OctivityMasterDataDTO octivityMasterDataTDO)
	{
		OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
		// Passes the entry's staticType as an extra argument, unlike the other reloads here.
		_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
				_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
				_modtagOrdreOctivitiesDefined, params, octivityMasterDataTDO.staticType);
		_trip = params.trip;
		_stop = params.stop;
		_order = params.order;

		// A null or empty stopType, or either generic stop marker, fits every stop; any other
		// value must equal the current stop's stopType.
		if (octivityMasterDataTDO.stopType == null || octivityMasterDataTDO.stopType.isEmpty() || octivityMasterDataTDO.stopType.equals("DEATACHED_STOP") || octivityMasterDataTDO.stopType.equals("ATTACHED_STOP"))
			return true;

		return octivityMasterDataTDO.stopType.equals(_stop.stopType);
	}

	/**
	 * Decides by extraFunction whether an order-list entry fits the stop's current state. An empty
	 * value, or one that matches none of the branches below, gives true. Each branch reloads the
	 * controller first, so _trip, _stop and _order reflect the latest data.
	 */
	private boolean OL_MenuInStop(String extraFunction)
	{
		// Undersøg om OctivityMasterDataDTO er aktiv - dvs. om den indgår i den aktuelle stop/orderlist - eller ej.
		OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer params;

		if (extraFunction == null || extraFunction.isEmpty())
			return true;

		if (extraFunction.equals("OL_START") || extraFunction.equals("OL_SLUT"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			// Start and end entries are only offered while the stop status is 0.
			if (_stop.status != 0)
				return false;
		}

		if (extraFunction.equals("OL_ANKOMST_STOP"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			// Arrival is offered for status 0 only if StatusUtils finds no reason the stop cannot
			// start, and for status 1 only if no order list at the stop has been started. Any
			// other status hides it.
			if (_stop.status == 0)
			{
				if (StatusUtils.isStartableStopCodeReturn(_stop, _context) != StatusUtils.CannotStartReason.NONE)
					return false;
			}
			else if (_stop.status == 1)
			{
				// Stop er åbent - skal ordres valideres ?
				List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

				// Orders are looked up by the row id of the stop loaded during the build, not by
				// the stop just reloaded into _stop.
				if (OL_OrdersIsStarted(ordersAtStop))
					return false;
			}
			else
				return false;

			// Check efter om turen er i TripMode LOADING - og i givet fald, om der er tale om et læssestop.
			// Hvis turen IKKE er aktiv, og der ikke er tale om et læssestop, så skal man ikke have lov at
			// foretage nogle arbejdsgangsfunktioner.
			LoadTripUtilsBase loadTripUtils = LoadTripUtilsFactory.getLoadTripUtils(_context);
			// Only when trip loading is in use: on a loading trip, a stop whose StopType differs
			// from both loading values needs an active trip. A stop without a StopType key skips
			// this check.
			if (loadTripUtils.getUseTripLoading(_context))
			{
				if (loadTripUtils.isTripLoading(_trip) && (_stop.getAdditionalInfo().containsKey("StopType") &&
						!((String) _stop.getAdditionalInfo().get("StopType")).equals("Læsning") &&
						!((String) _stop.getAdditionalInfo().get("StopType")).equals("LæsningVIA")))
				{
					if (!ActivateTripUtilsFactory.getActivateTripUtils(_context).isTripActive(_trip))
						return false;
				}
			}
		}

		// Delivery needs status 1 and, when the stop has order lists, a first order whose
		// OrderType is missing or equals "Levering". Only the first order list is inspected.
		if (extraFunction.equals("OL_LEVERING_STOP"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			if (_stop.status != 1)
				return false;

			List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

			if (ordersAtStop != null)
			{
				OrderListWithOrder orderListWithOrder = ordersAtStop.get(0);
				final String orderType = (String) orderListWithOrder.order.getAdditionalInfo().get("OrderType");

				if (orderType != null && !orderType.equals("Levering"))
					return false;
			}
		}

		// Like plain delivery, but at least one order list at the stop must already be started,
		// and the type must be "Levering VIA".
		if (extraFunction.equals("OL_LEVERINGVIA_STOP"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			if (_stop.status != 1)
				return false;

			List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

			if (ordersAtStop != null)
			{
				if (!OL_OrdersIsStarted(ordersAtStop))
					return false;

				OrderListWithOrder orderListWithOrder = ordersAtStop.get(0);
				final String orderType = (String) orderListWithOrder.order.getAdditionalInfo().get("OrderType");

				if (orderType != null && !orderType.equals("Levering VIA"))
					return false;
			}
		}

		// Pickup needs status 1, a started order list, and a first order typed "Afhentning" or
		// with no OrderType.
		if (extraFunction.equals("OL_PICKUP_STOP"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			if (_stop.status != 1)
				return false;

			List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

			if (ordersAtStop != null)
			{
				if (!OL_OrdersIsStarted(ordersAtStop))
					return false;

				OrderListWithOrder orderListWithOrder = ordersAtStop.get(0);
				final String orderType = (String) orderListWithOrder.order.getAdditionalInfo().get("OrderType");

				if (orderType != null && !orderType.equals("Afhentning"))
					return false;
			}
		}

		// Pickup via accepts any of three OrderType values; a missing OrderType also passes.
		if (extraFunction.equals("OL_PICKUPVIA_STOP"))
		{
			params = new OctivitiesDialogFragment.CreateOctivitiesControllerParamsContainer();
			_octivitiesController = OctivitiesDialogFragment.createOctivitiesController(_context, _tripRowIdDefined,
					_tripRowId, _stopRowIdDefined, _stopRowId, _orderRowIdDefined, _orderRowId, _logonOctivitiesDefined, _logoffOctivitiesDefined,
					_modtagOrdreOctivitiesDefined, params);

			_trip = params.trip;
			_stop = params.stop;
			_order = params.order;

			if (_stop.status != 1)
				return false;

			List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

			if (ordersAtStop != null)
			{
				if (!OL_OrdersIsStarted(ordersAtStop))
				{
					return false;
				}

				OrderListWithOrder orderListWithOrder = ordersAtStop.get(0);
				final String orderType = (String) orderListWithOrder.order.getAdditionalInfo().get("OrderType");

				// All three strings are compared exactly, so the type value must match in case and
				// spacing.
				if (orderType != null && !orderType.equals("Afhentning VIA") && !orderType.equals("Afhentning VIA Brabrand") && !orderType.equals("Afhentning VIA Aarslev"))
				{
					return false;
				}

			}
		}

		// Reached when every matching branch passed, or when extraFunction matched none of them.
		return true;
	}

	/**
	 * Handles the map entries: flips the persisted map setting that matches the entry and redraws
	 * the affected fragments. It returns true for any of the four map extraFunction names even
	 * when no scope branch matched and nothing was flipped; false means the entry is not a map
	 * entry.
	 */
	private boolean ShowMap(OctivityMasterDataDTO octivityMasterDataTDO)
	{
		// staticType is tested before stopType or tripType, so an entry with both set takes the
		// staticType branch and toggles only once.
		if (octivityMasterDataTDO.extraFunction.equals("ShowMap_Stops"))
		{
			if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_OrderList_Stops(_context)
				boolean showMap = FLinkSettings.getShowMap_OrderList_Stops(_context);
				FLinkSettings.setShowMap_OrderList_Stops(_context, !showMap);

				// Only fragments known to the RegistrationActivity's static fragment manager are
				// redrawn; list fragments elsewhere show the new setting the next time they draw.
				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, false);
					}
				}
			}
			else if (octivityMasterDataTDO.stopType != null && octivityMasterDataTDO.stopType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_OrderList_Stops(_context)
				boolean showMap = FLinkSettings.getShowMap_OrderList_Stops(_context);
				FLinkSettings.setShowMap_OrderList_Stops(_context, !showMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, false);
					}
				}
			}
			else if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("ATTACHED_TRIP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_StopList_Stops(_context)
				boolean showMap = FLinkSettings.getShowMap_StopList_Stops(_context);
				FLinkSettings.setShowMap_StopList_Stops(_context, !showMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof StopsFragment)
					{
						StopsFragment stopsFragment = (StopsFragment) fragment;
						stopsFragment.MapLayoutRedraw(true, false);
					}
				}
			}
			else if (octivityMasterDataTDO.tripType != null && octivityMasterDataTDO.tripType.equals("ATTACHED_TRIP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_StopList_Stops(_context)
				boolean showMap = FLinkSettings.getShowMap_StopList_Stops(_context);
				FLinkSettings.setShowMap_StopList_Stops(_context, !showMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof StopsFragment)
					{
						StopsFragment stopsFragment = (StopsFragment) fragment;
						stopsFragment.MapLayoutRedraw(true, false);
					}
				}
			}

			// Consumed even without a matching scope, so onOptionsItemSelected does not go on to
			// open a registration for a map entry.
			return true;
		}
		else if (octivityMasterDataTDO.extraFunction.equals("ShowMap_Orders"))
		{
			if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_OrderList_Orders(_context)
				boolean showMap = FLinkSettings.getShowMap_OrderList_Orders(_context);
				FLinkSettings.setShowMap_OrderList_Orders(_context, !showMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, false);
					}
				}
			}
			else if (octivityMasterDataTDO.stopType != null && octivityMasterDataTDO.stopType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowMap_OrderList_Orders(_context)
				boolean showMap = FLinkSettings.getShowMap_OrderList_Orders(_context);
				FLinkSettings.setShowMap_OrderList_Orders(_context, !showMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, false);
					}
				}
			}

			return true;
		}
		else if (octivityMasterDataTDO.extraFunction.equals("ShowOnMap_ClosedStops"))
		{
			if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("ATTACHED_TRIP"))
			{
				// Skal der ændres på FLinkSettings.getShowOnMap_StopList_ClosedStops(_context);
				boolean showOnMap = FLinkSettings.getShowOnMap_StopList_ClosedStops(_context);
				FLinkSettings.setShowOnMap_StopList_ClosedStops(_context, !showOnMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof StopsFragment)
					{
						StopsFragment stopsFragment = (StopsFragment) fragment;
						// The second argument is true for the closed stop and closed order toggles
						// and false for the plain map toggles.
						stopsFragment.MapLayoutRedraw(true, true);
					}
				}
			}
			else if (octivityMasterDataTDO.tripType != null && octivityMasterDataTDO.tripType.equals("ATTACHED_TRIP"))
			{
				// Skal der ændres på FLinkSettings.getShowOnMap_StopList_ClosedStops(_context);
				boolean showOnMap = FLinkSettings.getShowOnMap_StopList_ClosedStops(_context);
				FLinkSettings.setShowOnMap_StopList_ClosedStops(_context, !showOnMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof StopsFragment)
					{
						StopsFragment stopsFragment = (StopsFragment) fragment;
						stopsFragment.MapLayoutRedraw(true, true);
					}
				}
			}

			return true;
		}
		else if (octivityMasterDataTDO.extraFunction.equals("ShowOnMap_ClosedOrders"))
		{
			if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowOnMap_OrderList_ClosedOrders(_context);
				boolean showOnMap = FLinkSettings.getShowOnMap_OrderList_ClosedOrders(_context);
				FLinkSettings.setShowOnMap_OrderList_ClosedOrders(_context, !showOnMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, true);
					}
				}
			}
			else if (octivityMasterDataTDO.stopType != null && octivityMasterDataTDO.stopType.equals("ATTACHED_STOP"))
			{
				// Skal der ændres på FLinkSettings.getShowOnMap_OrderList_ClosedOrders(_context);
				boolean showOnMap = FLinkSettings.getShowOnMap_OrderList_ClosedOrders(_context);
				FLinkSettings.setShowOnMap_OrderList_ClosedOrders(_context, !showOnMap);

				for (Fragment fragment : RegistrationActivity.getStaticFragmentManager().getFragments())
				{
					if (fragment instanceof OrdersFragment)
					{
						OrdersFragment ordersFragment = (OrdersFragment) fragment;
						ordersFragment.MapLayoutRedraw(true, true);
					}
				}
			}

			return true;
		}
		else if (octivityMasterDataTDO.extraFunction.equals("ShowOnMap_ClosedTrips"))
		{
			// Closed trips are only toggled for the GLOBAL scope; instead of redrawing a fragment,
			// the cached trips are dropped and the trip list activity is started again.
			if (octivityMasterDataTDO.staticType != null && octivityMasterDataTDO.staticType.equals("GLOBAL"))
			{
				// Skal der ændres på FLinkSettings.getShowOnMap_TripList_ClosedTrips(_context);
				boolean showOnMap = FLinkSettings.getShowOnMap_TripList_ClosedTrips(_context);
				FLinkSettings.setShowOnMap_TripList_ClosedTrips(_context, !showOnMap);

				// _Trips GlobalElementer slettes
				GlobalElements.getInstance().clearAllTrips();

				Intent intent = TripsActivity.getStartIntent(_context);
				// FLAG_ACTIVITY_SINGLE_TOP reuses a TripsActivity already on top of the task
				// instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				_context.startActivity(intent);
			}

			return true;
		}
		else
		{
			// Any other extraFunction falls through, so the caller goes on with its normal
			// handling.
			return false;
		}
	}

	/**
	 * Maps an entry to the item id scheme of the last build by matching rowId. Example: with 4
	 * standard entries, a match at index 1 of the de- or attached list gives 5. No match gives -1.
	 */
	public int getItemId(OctivityMasterDataDTO octivityMasterDataTDO)
	{
		for (int a = 0; a < _octivities.size(); a++)
		{
			OctivityMasterDataDTO el = _octivities.get(a);

			if (el.rowId.longValue() == octivityMasterDataTDO.rowId.longValue())
				return a;
		}

		for (int a = 0; a < _deOrAttachedOctivities.size(); a++)
		{
			OctivityMasterDataDTO el = _deOrAttachedOctivities.get(a);

			if (el.rowId.longValue() == octivityMasterDataTDO.rowId.longValue())
				return a + _octivities.size();
		}

		return -1;
	}

	/**
	 * Runs an entry without a menu item, so a map toggle updates the setting but no icon or title.
	 * An unknown entry gets -1 and is rejected.
	 */
	public boolean onOptionsItemSelected(OctivityMasterDataDTO octivityMasterDataTDO)
	{
		return onOptionsItemSelected(null, getItemId(octivityMasterDataTDO));
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return onOptionsItemSelected(item, item.getItemId());
	}

	/**
	 * Decodes the id: ids below the boundary are positions in _octivities, and the rest are
	 * positions in _deOrAttachedOctivities after subtracting the boundary. Every id of 0 or more
	 * returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item, int itemId)
	{
		// Negative ids come from getItemId when no entry matched.
		if (itemId < 0)
			return false;

		if (itemId < _deatachedOctivitiesStartItemId)
		{
			OctivityMasterDataDTO octivityMasterDataTDO = _octivities.get(itemId);
			OctivityLevelMasterDataDTO octivityLevelMasterDataTDO = new OctivityLevelMasterDataDTO();
			octivityLevelMasterDataTDO.levelFromId = octivityMasterDataTDO.levelFromId;
			octivityLevelMasterDataTDO.levelToId = octivityMasterDataTDO.levelToId;
			octivityLevelMasterDataTDO.activityCode = octivityMasterDataTDO.activityCode;

			// Entries with additional info open a registration screen; entries without it create
			// or reload a draft registration and perform it directly.
			if (octivityMasterDataTDO.additionalInfoList != null && octivityMasterDataTDO.additionalInfoList.size() > 0)
			{
				RegistrationActivity.startRegistrationActivity(_context, octivityMasterDataTDO, octivityLevelMasterDataTDO, _trip, _stop,
						_order);
			}
			else
			{
				RegistrationRequestTDO registrationRequestTDO = _octivitiesController.createOrLoadDraftRegistration(octivityMasterDataTDO);
				_octivitiesController.onOctivityPerform(_context, octivityMasterDataTDO, octivityLevelMasterDataTDO, registrationRequestTDO);
			}
		}
		else
		{
			// Example: boundary 5 and id 7 select entry 2 of the de- or attached list.
			OctivityMasterDataDTO octivityMasterDataTDO = _deOrAttachedOctivities.get(itemId - _deatachedOctivitiesStartItemId);
			OctivityLevelMasterDataDTO octivityLevelMasterDataTDO = new OctivityLevelMasterDataDTO();
			octivityLevelMasterDataTDO.levelFromId = octivityMasterDataTDO.levelFromId;
			octivityLevelMasterDataTDO.levelToId = octivityMasterDataTDO.levelToId;
			octivityLevelMasterDataTDO.activityCode = octivityMasterDataTDO.activityCode;

			// Hvis denne handling er en visning på kortet - så vend boolean for kortet...

			if (ShowMap(octivityMasterDataTDO))
			{
				// Skift ImageResource for denne menuitem
				Drawable icon = OctivitiesController.getIconForActionBarItem(_context, octivityMasterDataTDO, _deatachedTrip, _deatachedStop, _deatachedOrder);
				// The menu item only gets a new icon or title when it was passed in; calls made
				// through the entry overload have no item.
				if (icon != null && item != null)
					item.setIcon(icon);

				CharSequence newTitle = OctivitiesController.getTextForActionBarItem(_context, octivityMasterDataTDO, _deatachedTrip, _deatachedStop, _deatachedOrder);
				if (newTitle != null && item != null)
					item.setTitle(newTitle);

				return true;
			}

			if (octivityMasterDataTDO.additionalInfoList != null && octivityMasterDataTDO.additionalInfoList.size() > 0)
			{
				// On TrapX systems the deactivate-trip popup check is skipped.
				if (!TrapXUtils.IsTrapXSystem(_context))
				{
					// An entry carrying deactivate-trip info is consumed without action when its
					// popup menu is disabled for the current trip, stop and order.
					if (OctivitiesController.getDeactivateTripOctivityAdditionalInfo(octivityMasterDataTDO) != null)
					{
						if (!OctivitiesController.getPopupmenuEnabled(_context, octivityMasterDataTDO, _deatachedTrip, _deatachedStop, _deatachedOrder))
						{
							return true;
						}
					}
				}

				// For order-list entries the registration targets the first order list's order at
				// the stop. That order replaces _deatachedOrder and stays there for later
				// selections.
				if (octivityMasterDataTDO.extraFunction.equals("OL_LEVERING_STOP") ||
					octivityMasterDataTDO.extraFunction.equals("OL_LEVERINGVIA_STOP") ||
					octivityMasterDataTDO.extraFunction.equals("OL_PICKUP_STOP") ||
					octivityMasterDataTDO.extraFunction.equals("OL_PICKUPVIA_STOP") ||
					octivityMasterDataTDO.extraFunction.equals("INCLUDE_ORDER"))
				{
					List<OrderListWithOrder> ordersAtStop = GlobalElements.getInstance().getArrayOrderListWithOrderList(_deatachedStop.rowId);

					if (ordersAtStop != null)
						_deatachedOrder = ordersAtStop.get(0).order;
				}

				// The detached trip and stop are passed, matching the scope in which this entry
				// was listed.
				RegistrationActivity.startRegistrationActivity(_context, octivityMasterDataTDO, octivityLevelMasterDataTDO, _deatachedTrip, _deatachedStop, _deatachedOrder);
			}
			else
			{
				// Uses the de- or attached controller, since the standard controller may not match
				// this entry's scope.
				RegistrationRequestTDO registrationRequestTDO = _deOrAttachedOctivitiesController.createOrLoadDraftRegistration(octivityMasterDataTDO);
				_deOrAttachedOctivitiesController.onOctivityPerform(_context, octivityMasterDataTDO, octivityLevelMasterDataTDO, registrationRequestTDO);
			}
		}

		// Any decoded id counts as handled, including entries that were only consumed.
		return true;
	}

	/**
	 * Returns the first standard entry that is enabled for the current trip, stop and order and
	 * has an additional-info item the selector accepts. It returns null when none does, and always
	 * when the standard list is empty, which it is for every menu type but the order form.
	 */
	public OctivityMasterDataDTO getOctivityMasterDataDTO(OctivitiesSelector octivitiesSelector)
	{
		for (int a = 0; a < _octivities.size(); a++)
		{
			OctivityMasterDataDTO octivityMasterDataTDO = _octivities.get(a);

			// Kontroller om handlingen skal være aktiv
			if (!OctivitiesController.getActionEnabled(_context, octivityMasterDataTDO, _trip, _stop, _order))
				continue;

			// Every additional-info item of an enabled entry is offered to the selector, and the
			// first hit ends the search.
			for (OctivityAdditionalInfoDTO octivityAdditionalInfoTDO : octivityMasterDataTDO.additionalInfoList)
			{
				if (octivitiesSelector.isSelected(octivityMasterDataTDO, octivityAdditionalInfoTDO))
					return octivityMasterDataTDO;
			}
		}

		return null;
	}

	/**
	 * Replaces the de- or attached list with the Navigation filter of the controller from the last
	 * build, so that build must have run first. Ids at or above the boundary then resolve against
	 * this new list.
	 */
	public void setNavigationMenuOctivities()
	{
		_deOrAttachedOctivities = _deOrAttachedOctivitiesController.getOctivityMasterDataList(_context, OctivitiesController.MasterDataListFilter.Navigation);
	}
}
