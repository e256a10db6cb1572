/*
 * Shows one registration row per order line of all orders on the current stop and lets the user
 * tick them off by camera scan, hardware scanner or typed barcode. The row list is built lazily
 * from the stop's order lines, with each row's barcode read from a configured content field. Each
 * scanned code has its configured prefix and suffix stripped and goes to WarehouseController,
 * which reacts through InnerWarehouseDatasourceAndUI by opening dialogs, showing toasts and adding
 * or refreshing the child WarehouseItemFragment for that row. Child fragments are tagged with the
 * prefix plus order id, order line id and barcode, so they can be found again, replaced or
 * rebuilt. onCreate, onCreateView and onActivityCreated must run in that order, because each uses
 * objects built by the one before.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineOneNumberDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.WarehouseDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IntfScannerHardware so that a hardware scanner, when one is found, delivers codes
 * through OnBarcodeScan alongside the camera scan result in onActivityResult.
 */
public class WarehouseFragment extends BaseRegistrationFragment implements IntfScannerHardware {
	private static final String TAG = "WarehouseFragment";

	/**
	 * Bundle key for the controller's continue-scanning flag, so the flag survives recreation of
	 * the fragment.
	 */
	private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";

	/**
	 * Child fragment tags are this prefix followed by orderid, "_", orderlineid, "_" and barcode;
	 * restoreRegistrationData, updateItemUI and clearBarcodes all build tags the same way.
	 */
	private static final String TAG_WAREHOUSE_PREFIX_ = "TAG_WAREHOUSE_PREFIX_";
	private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
	/**
	 * One listener shared by all three buttons; it is created in onCreate and wired up in
	 * onActivityCreated.
	 */
	private ISingleClickGateway _singleClickGateway;
	private ISingleClickGateway getSingleClickGateway()
	{
		return _singleClickGateway;
	}

	private AQuery aq;

	private WarehouseController warehouseController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this._singleClickGateway = new SingleClickGateway();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_warehouse, container, false);
		aq = new AQuery(getActivity(), view);

		// Must exist before the controller, because the controller is constructed with it.
		warehouseDatasourceAndUI = new InnerWarehouseDatasourceAndUI();

		ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());

		// With no stored parameters the flag stays false, though
		// getOrCreateRegistrationAdditionalInfo sets it to true on each call.
		if (parameterDTO != null) show_all_orderlines = parameterDTO.scanning_show_all_orderlines;

		// The controller receives the parameters even when they are null.
		warehouseController = new WarehouseController(warehouseDatasourceAndUI, parameterDTO);

		return view;
	}

	/**
	 * One Toast reused by showBarcodeToast and showToast, so each new message replaces the text of
	 * the same instance.
	 */
	public Toast internalToast;

	// hardware barcode scanner
	BarcodeScanner m_Barcode = null;

	/**
	 * The scanner is null when none was found, so these lifecycle hooks skip it; it is enabled
	 * while resumed, disabled while paused, and destroyed and released with the view.
	 */
	@Override
	public void onResume()
	{
		super.onResume(); if (m_Barcode != null) m_Barcode.EnableScanner();
	}
	@Override
	public void onPause()
	{
		super.onPause(); if (m_Barcode != null) m_Barcode.DisableScanner();
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView(); if (m_Barcode != null) { m_Barcode.DoDestroy(); m_Barcode = null; }
	}

	@Override
	public void saveRegistrationData()
	{		
		// empty: data is saved directly in the registrationDTO
	}

	@Override
	public void cancelRegistrationData()
	{
		// empty: data is saved directly in the registrationDTO
	}

	/**
	 * Raw code as delivered by the scanner, before stripping; it is kept across recreation and
	 * used to find the row to scroll to.
	 */
	public String lastScannedBarcode;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Only written when the controller exists, so restoring checks containsKey before reading.
		if (warehouseController != null) savedInstanceState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, warehouseController.isContinueScanning());
		if (lastScannedBarcode != null) savedInstanceState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
				// The controller was built in onCreateView, which runs before this method, so it
				// can take the restored flag here.
				warehouseController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
			}
			if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
				lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
			}
		}

		OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();

		// The header is shown only when a warehouse config with a header template exists; the
		// template is resolved against trip, stop and order info.
		if (octivityAdditionalInfoDTO.warehouse != null && octivityAdditionalInfoDTO.warehouse.header != null) {
			aq.id(R.id.warehouseHeaderTextView).visible();
			Spanned warehouseString = TemplateEngine.translateAndResolve(octivityAdditionalInfoDTO.warehouse.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
			aq.id(R.id.warehouseHeaderTextView).text(warehouseString);
		} else {
			aq.id(R.id.warehouseHeaderTextView).gone();
		}

		aq.id(R.id.warehouseScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
		aq.id(R.id.warehouseManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
		aq.id(R.id.warehouseClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());

		// A single listener dispatches on the clicked view id, and unknown ids are only logged.
		getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int i = view.getId();
				switch (i) {
					case R.id.warehouseScanButton:
						clickScanButton(view);
						break;

					case R.id.warehouseManualButton:
						clickManualButton(view);
						break;

					case R.id.warehouseClearButton:
						clickClearButton(view);
						break;

					default:
						Log.d(TAG, "onClick - Unhandled id: " + i);
				}
			}
		});

		aq.id(R.id.warehouseScanButton).clicked(getSingleClickGateway());
		aq.id(R.id.warehouseManualButton).clicked(getSingleClickGateway());
		aq.id(R.id.warehouseClearButton).clicked(getSingleClickGateway());

		// Scan and manual buttons can be hidden by config; the clear button always stays visible.
		if (octivityAdditionalInfoDTO.warehouse != null) {
			if (octivityAdditionalInfoDTO.warehouse.hideButtonScan) aq.id(R.id.warehouseScanButton).gone();
			if (octivityAdditionalInfoDTO.warehouse.hideButtonManual) aq.id(R.id.warehouseManualButton).gone();
		}

		// Initialise may throw or return null when no hardware scanner is present; either way
		// m_Barcode stays null and the lifecycle hooks skip it.
		try { m_Barcode = BarcodeScanner.Initialise(getActivity(), this, getView()); if (m_Barcode != null) Log.e("HH","Found a working scanner"); } catch (Throwable e) { /* no hardware scanner available */ }
	}

	@Override
	public void restoreRegistrationData() {
		// Recreates every row fragment: any fragment already holding the row's tag is removed,
		// then a fresh one is added with the row's list index. Commits are asynchronous, so
		// callers that need the views at once must execute pending transactions.
		RegistrationAdditionalInfoDTO rec = getOrCreateRegistrationAdditionalInfo();

		for (int i = 0; i < rec.warehouse.size(); i++) {
			WarehouseRegDTO item = rec.warehouse.get(i);
			String tag = TAG_WAREHOUSE_PREFIX_ + item.orderid + "_" + item.orderlineid + "_" + item.barcode;
			Fragment fragment = getFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				getFragmentManager().beginTransaction().remove(fragment).commit();
			}
			Log.d("ZCAOISF", "restore: " + i);
			WarehouseItemFragment warehouseItemFragment = WarehouseItemFragment.newInstance(this, i);
			getFragmentManager().beginTransaction().add(R.id.warehouseItemsLinearLayout, warehouseItemFragment, tag).commit();
		}

		// Posted to the scroll view so it runs after the new rows are laid out.
		scrollToLastScanned();
	}

	@Override
	public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
		// Leaves handling of the done action to the enclosing tab.
		return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
	}

	public void clickScanButton(View view) {
		// Once every barcode is scanned, the dialog opens instead of the scanner; false marks it
		// as reached from scanning, and clickManualButton passes true.
		if (warehouseController.isAllBarcodeScanned()) {
			warehouseDatasourceAndUI.showAllBarcodesScannedDialog(false);
		} else {
			warehouseDatasourceAndUI.startScanning();
		}
	}

	public void clickManualButton(View view) {
		if (warehouseController.isAllBarcodeScanned()) {
			warehouseDatasourceAndUI.showAllBarcodesScannedDialog(true);
		} else {
			warehouseDatasourceAndUI.showManualBarcodeDialog();
		}
	}

	public void clickClearButton(View view) {
		warehouseDatasourceAndUI.showClearBarcodesDialog();
	}

	/**
	 * Matches on order line id alone and takes the first hit. When there is no match, it builds a
	 * bare order line carrying that id; missing counts are set to zero so callers can subtract
	 * them without null checks.
	 */
	private OrderLineDTO getOrderLine(List<OrderLineDTO> allOrderLinesInAllOrdersOnStop, WarehouseRegDTO warehouseReg)
	{
		OrderLineDTO orderLine = null;

		if (allOrderLinesInAllOrdersOnStop != null)
			for (OrderLineDTO item : allOrderLinesInAllOrdersOnStop)
			{
				if (warehouseReg.orderlineid.equals(item.orderLineId))
				{
					orderLine = item;
					break;
				}
			}

		if (orderLine == null)
		{
			orderLine = new OrderLineDTO();
			orderLine.orderLineId = warehouseReg.orderlineid;
		}

		if (orderLine.registerAs == null) orderLine.registerAs = new RegisterAsDTO();
		if (orderLine.registerAs.prefillNumber == null) orderLine.registerAs.prefillNumber = new Double(0);
		if (orderLine.registerAs.scannedNumber == null) orderLine.registerAs.scannedNumber = new Double(0);

		return orderLine;
	}

	/**
	 * Matches on both order id and order line id, so the same line id in another order does not
	 * match. The matched fields are copied into a new OrderLineDTO, but registerAs is assigned by
	 * reference, so filling its null counts below also fills them on the stop's entry.
	 */
	private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> allOrderLinesInAllOrdersOnStop, WarehouseRegDTO warehouseReg)
	{
		OrderLineDTO orderLine = null;
		OrderLineAndOrderDTO an = null;

		if (allOrderLinesInAllOrdersOnStop != null)
			for (OrderLineAndOrderDTO item : allOrderLinesInAllOrdersOnStop)
			{
				// A registration missing either id never matches and falls through to the bare
				// order line below.
				if ((warehouseReg.orderid != null) && (warehouseReg.orderlineid != null) && (warehouseReg.orderid.equals(item.orderid)) && (warehouseReg.orderlineid.equals(item.orderLineId)))
				{
					an = item;
					orderLine = new OrderLineDTO();
					orderLine.orderLineId = an.orderLineId;
					orderLine.content = an.content;
					orderLine.expandGroup = an.expandGroup; 
					orderLine.group = an.group;
					orderLine.orderLinesAdded = an.orderLinesAdded;
					orderLine.registerAs = an.registerAs;
					orderLine.orderLineType = an.orderLineType;
					orderLine.pickitemId = an.pickitemId;
					orderLine.zeroControlAdded = an.zeroControlAdded;
					break;
				}
			}

		if (orderLine == null)
		{
			orderLine = new OrderLineDTO();
			orderLine.orderLineId = warehouseReg.orderlineid;
		}

		if (orderLine.registerAs == null) orderLine.registerAs = new RegisterAsDTO();
		if (orderLine.registerAs.prefillNumber == null) orderLine.registerAs.prefillNumber = new Double(0);
		if (orderLine.registerAs.scannedNumber == null) orderLine.registerAs.scannedNumber = new Double(0);

		return orderLine;
	}

	/**
	 * Returns the first registration whose barcode equals the given one, or null when none does;
	 * the argument must not be null because equals is called on it.
	 */
	private WarehouseRegDTO getWarehouseReg(String barcode) {
		WarehouseRegDTO warehouseReg = null;
		List<WarehouseRegDTO> Lwarehouse = getOrCreateRegistrationAdditionalInfo().warehouse;

		for (WarehouseRegDTO item : Lwarehouse) {
			if (barcode.equals(item.barcode)) {
				warehouseReg = item;
				break;
			}
		}

		return warehouseReg;
	}

	public WarehouseRegDTO getWarehouseReg(int index) {
		WarehouseRegDTO warehouseReg = null;
		RegistrationAdditionalInfoDTO rec = getOrCreateRegistrationAdditionalInfo();

		// An index at or past the end yields null instead of an exception.
		if (index < rec.warehouse.size()) warehouseReg = rec.warehouse.get(index);

		return warehouseReg;
	}

	public OrderLineDTO getOrderLine(int index) {
		OrderLineDTO orderLine = null;
		WarehouseRegDTO warehouseReg = getWarehouseReg(index);

		// Null when there is no registration at the index; otherwise never null, because
		// getOrderLineAllOrders always returns an order line.
		if (warehouseReg != null) orderLine = getOrderLineAllOrders(getAllOrderLinesInAllOrdersOnStop(), warehouseReg);

		return orderLine;
	}

	public PicklistDTO getPicklistSingle(int index) {
		PicklistDTO picklist = null;
		getWarehouseReg(index);

		return picklist;
	}

	private WarehouseDatasourceAndUI warehouseDatasourceAndUI;

	public WarehouseController getWarehouseController() {
		return warehouseController;
	}

	public WarehouseDatasourceAndUI getWarehouseDatasourceAndUI()
	{
		return warehouseDatasourceAndUI;
	}

	/**
	 * The callback side handed to WarehouseController: it opens the dialogs, shows toasts, updates
	 * row fragments and forwards data lookups to the outer fragment.
	 */
	private class InnerWarehouseDatasourceAndUI implements WarehouseDatasourceAndUI
	{

		@Override
		public void startScanning()
		{
			// forSupportFragment routes the scan result back to this fragment's onActivityResult.
			IntentIntegrator integrator = IntentIntegrator.forSupportFragment(WarehouseFragment.this);
			integrator.initiateScan();
		}

		@Override
		public void updateItemUI(WarehouseRegDTO warehouseReg) {
			// Refreshes the row's fragment if one is attached; otherwise adds a new one, indexed
			// by the row's position in the registration list.
			String tag = TAG_WAREHOUSE_PREFIX_ + warehouseReg.orderid + "_" + warehouseReg.orderlineid + "_" + warehouseReg.barcode;
			WarehouseItemFragment warehouseItemFragment = (WarehouseItemFragment)getFragmentManager().findFragmentByTag(tag);
			if (warehouseItemFragment != null) {
				warehouseItemFragment.updateUI();
			} else {
				Log.d("WIF", "updateItemUI: " + getRegistrationAdditionalInfo().warehouse.indexOf(warehouseReg));
				warehouseItemFragment = WarehouseItemFragment.newInstance(WarehouseFragment.this, getRegistrationAdditionalInfo().warehouse.indexOf(warehouseReg));
				getFragmentManager().beginTransaction().add(R.id.warehouseItemsLinearLayout, warehouseItemFragment, tag).commit();
			}
		}

		@Override
		public void showAddNewBarcodeDialog(WarehouseRegDTO warehouseReg, boolean showOrderInDialog) {
			AddNewBarcodeWarehouseDialogFragment.newInstance(WarehouseFragment.this, warehouseReg, showOrderInDialog)
					.show(getFragmentManager(), "addNewBarcodeDialogFragment");
		}

		@Override
		public void showLargerBarcodeDialog(WarehouseRegDTO warehouseReg, boolean showOrderInDialog, final double newSetNumber, final double newScannedNumber) {
			LargerBarcodeWarehouseDialogFragment.newInstance(WarehouseFragment.this, warehouseReg, showOrderInDialog, newSetNumber, newScannedNumber)
					.show(getFragmentManager(), "largerBarcodeDialogFragment");
		}

		@Override
		public void showAllBarcodesScannedDialog(boolean manually) {
			AllBarcodesScannedWarehouseDialogFragment.newInstance(WarehouseFragment.this, manually)
					.show(getFragmentManager(), "allBarcodesScannedDialogFragment");
		}

		@Override
		public void showManualBarcodeDialog() {
			ManualBarcodeWarehouseDialogFragment.newInstance(WarehouseFragment.this)
					.show(getFragmentManager(), "manualBarcodeDialogFragment");
		}

		@Override
		public void showClearBarcodesDialog() {
			ClearBarcodesWarehouseDialogFragment.newInstance(WarehouseFragment.this)
					.show(getFragmentManager(), "clearBarcodesDialogFragment");
		}

		@Override
		public WarehouseRegDTO getWarehouseReg(String barcode)
		{
			return WarehouseFragment.this.getWarehouseReg(barcode);
		}

		@Override
		public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
		{
			return WarehouseFragment.this.getOrCreateRegistrationAdditionalInfo();
		}

		@Override
		public OrderLineDTO getOrderLine(WarehouseRegDTO warehouseReg)
		{
			return WarehouseFragment.this.getOrderLineAllOrders(getAllOrderLinesInAllOrdersOnStop(), warehouseReg);
		}

		@Override
		public void showBarcodeToast(String text) {
			// Created on first use; the text is set again below, because a reused toast still
			// holds the previous message.
			if (internalToast == null) {
				internalToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
			}

			internalToast.setText(text);
			internalToast.show();
		}

		@Override
		public void showToast(String text, int duration) {
			if (internalToast == null) {
				internalToast = Toast.makeText(getActivity(), text, duration);
			}

			// Duration is set on each call, because the shared toast may have been created by
			// showBarcodeToast with a short duration.
			internalToast.setDuration(duration);
			internalToast.setText(text);
			internalToast.show();
		}

		@Override
		public void clearBarcodes() {
			// only checked items that are shown are reset

			RegistrationAdditionalInfoDTO rec = getOrCreateRegistrationAdditionalInfo();

			// A row is reset to zero, unchecked, not manually edited and with an empty picklist
			// value.
			for (WarehouseRegDTO item : rec.warehouse) {
				String tag = TAG_WAREHOUSE_PREFIX_ + item.orderid + "_" + item.orderlineid + "_" + item.barcode;
				Fragment fragment = getFragmentManager().findFragmentByTag(tag);

				if (fragment != null && item.checked) {
					item.number = 0.0;
					item.checked = false;
					item.manualEdited = false;
					item.picklist_value = "";
				}
			}

			// An empty list is set to null, so the following getOrCreateRegistrationAdditionalInfo
			// call rebuilds it from the stop's order lines before the rows are recreated.
			if (rec.warehouse.size() == 0)
				rec.warehouse = null;
			restoreRegistrationData();
		}

	}

	private boolean show_all_orderlines = false;

	/**
	 * The barcode source field comes from the warehouse config, falling back to the app settings
	 * when the config gives an empty name. The barcode is then the content value of that field,
	 * else the registerAs title, else orderid plus "_" plus orderLineId; for example order "A1",
	 * line "7" gives "A1_7". It is "" when there is no content and no registerAs, and can be null
	 * when content exists but no fallback applies.
	 */
	private String getBarcode(OrderLineAndOrderDTO rec, WarehouseFragment wf)
	{
		String barcodeField = "";

		WarehouseDTO warehouseDebug = wf.getOctivityAdditionalInfo().warehouse;
		if (warehouseDebug != null) 
		{
			barcodeField = wf.getOctivityAdditionalInfo().warehouse.barcodeField;

			if (barcodeField.isEmpty()) 
				barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
		}

		String barcode = "";
		if (rec.content != null)
		{
			barcode = rec.content.get(barcodeField);
			if ((barcode == null) && (rec.registerAs != null))
			{
				barcode = rec.registerAs.title;
			}
			if ((barcode == null) && (rec.orderid != null))
			{
				barcode = rec.orderid;
				if (rec.orderLineId != null) barcode += "_" + rec.orderLineId;
			}
		}
		else if (rec.registerAs != null)
		{
			barcode = rec.registerAs.title;
		}

		return barcode;
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
	{
		// Forced to true on every call, so a new list is always filled from all order lines on the
		// stop.
		show_all_orderlines = true;

		// Uses the all-orders registration record, so one warehouse list covers every order on the
		// stop.
		RegistrationAdditionalInfoDTO result = super.getOrCreateALLORDERSRegistrationAdditionalInfo();

		// The list is built only while it is null; later calls return the same list, and its
		// indexes are what the row fragments hold.
		if (result.warehouse == null)
		{
			result.warehouse = new ArrayList<>();

			List<OrderLineAndOrderDTO> onStop = null;

			if (show_all_orderlines)
			{
				onStop = getAllOrderLinesInAllOrdersOnStop();
			}

			if (onStop != null)
			{
				for (int i = 0; i < onStop.size(); i++)
				{
					OrderLineAndOrderDTO rec = onStop.get(i);

					WarehouseRegDTO item = new WarehouseRegDTO();
					item.orderid = rec.orderid;
					item.orderlineid = rec.orderLineId;
					item.barcode = getBarcode(rec, this);
					// Carries the order line's zeroControlAdded flag into the row.
					item.added = rec.zeroControlAdded;
					item.picklist_value = "";

					result.warehouse.add(item);
				}
			}
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Yields null for request codes that are not scan requests, and null contents when the
		// scan was cancelled, so both cases are ignored.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		if (scanResult != null && scanResult.getContents() != null) {
			lastScannedBarcode = scanResult.getContents();

			// Prefix and suffix are stripped per the warehouse config before matching, while
			// lastScannedBarcode keeps the raw value.
			String stripped_barcode = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().warehouse.prefixsuffix, lastScannedBarcode);

			// The camera path passes false as the last argument, where OnBarcodeScan passes true.
			warehouseController.onNewBarcodeScanned(stripped_barcode, false, false);
			scrollToLastScanned();
		}
	}

	/**
	 * Fills only untouched rows, meaning number 0 and an empty picklist value, with the chosen
	 * picklist value and key. Their number becomes the remaining amount, prefill minus scanned,
	 * with a minimum of 1: prefill 5 and scanned 2 gives 3, and prefill 2 and scanned 2 gives 0,
	 * which is raised to 1.
	 */
	public void updateAllCodes(String value, String keyid)
	{
		List<WarehouseRegDTO> Lwarehouse = getOrCreateRegistrationAdditionalInfo().warehouse;

		for (WarehouseRegDTO item : Lwarehouse) {
			if ((item.number == 0) && (item.picklist_value).equals("")) {
				item.picklist_value = value;
				item.picklist_keyid = keyid;

				// remaining amount, at least 1
				OrderLineDTO orderLine = warehouseDatasourceAndUI.getOrderLine(item);
				Double result1;
				result1 = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
				result1 = result1 < 1 ? 1 : result1;
				item.number = result1;
			}
		}
	}

	/**
	 * auto scrolls to last scanned barcode
	 */
	private void scrollToLastScanned() {
		// Looks up the fragment tagged with the prefix plus the raw last scanned code and scrolls
		// so its bottom edge is in view; when no fragment has that tag, nothing scrolls.
		ScrollView warehouseScrollView = (ScrollView)aq.id(R.id.warehouseScrollView).getView();
		warehouseScrollView.post(new Runnable() {
			@Override
			public void run() {
				String tag = TAG_WAREHOUSE_PREFIX_ + lastScannedBarcode;
				Fragment fragment = getFragmentManager().findFragmentByTag(tag);
				if (fragment != null) {
					warehouseScrollView.scrollTo(0, fragment.getView().getBottom());
				}
			}
		});
	}

	/**
	 * Hardware scanner path: after the controller handles the code, all rows are rebuilt and
	 * pending transactions are executed at once, so the fragments are attached before the next
	 * scan. Any exception gives an error beep and a log entry instead of propagating.
	 */
	@Override
	public void OnBarcodeScan(String sbarcode)	
	{
		try
		{		
			lastScannedBarcode = sbarcode;
			String stripped_barcode = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().warehouse.prefixsuffix, lastScannedBarcode);

			getWarehouseController().onNewBarcodeScanned(stripped_barcode, false, true);
			restoreRegistrationData();
			getFragmentManager().executePendingTransactions();
		}
		catch (Exception e)
		{
			getWarehouseController().External_MakeErrorBeep();
			Log.e(TAG, "Exception in OnBarcodeScan", e);
		}
	}	
	/**
	 * Scanner status messages are ignored.
	 */
	@Override
	public void OnBarcodeStatus(String status)	
	{ 
	}

	/**
	 * Returns the order line's "Description" content value, or "" when there is no registration at
	 * the index or the order line has no content.
	 */
	public String getBundpallerDescription(int i) {
		String s = "";

		WarehouseRegDTO warehouseReg = getWarehouseReg(i);
		if (warehouseReg == null)
			return s;

		// find the correct pallette fields
		String type_field = "BottomPalletsType";
		String amount_field = "BottomPalletsAmount";
		String description = "Description";

		// find settings
		OctivityMasterDataDTO masterData = getOctivityMasterData();
		if (masterData != null && masterData.additionalInfoList != null) {
			for (OctivityAdditionalInfoDTO info : masterData.additionalInfoList) {

				if (info.picklistOneNumber != null) {
					List<PicklistLineOneNumberDTO> picklistLines = info.picklistOneNumber.picklistlines;
					if (picklistLines != null) {
						PicklistLineOneNumberDTO du = picklistLines.get(0);

						type_field = Utils.getFieldname_From_FieldValue(du.list_pickitemvalue);
						amount_field = Utils.getFieldname_From_FieldValue(du.edit_value1);
					}
				}
			}
		}

		// getContent of OrderLine this WarehouseRegDTO belongs to
		OrderLineDTO orderLine = getOrderLine(i);
		if (orderLine.content == null)
			return s;

		// build the description
		s += orderLine.content.get(description);

		return s;
	}

	/**
	 * Builds "<amount> <type>" from the order line's content, for example amount "3" and type
	 * "EUR" give "3 EUR". The field names start as BottomPalletsAmount and BottomPalletsType and
	 * are replaced by names taken from the first picklist line of each additional info entry that
	 * has picklistOneNumber; the loop does not stop, so the last such entry wins.
	 */
	public String getBundpallerValues(int i) {
		String s = "";

		WarehouseRegDTO warehouseReg = getWarehouseReg(i);
		if (warehouseReg == null)
			return s;

		// find the correct pallette fields
		String type_field = "BottomPalletsType";
		String amount_field = "BottomPalletsAmount";

		// find settings
		OctivityMasterDataDTO masterData = getOctivityMasterData();
		if (masterData != null && masterData.additionalInfoList != null) {
			for (OctivityAdditionalInfoDTO info : masterData.additionalInfoList) {

				if (info.picklistOneNumber != null) {
					List<PicklistLineOneNumberDTO> picklistLines = info.picklistOneNumber.picklistlines;
					if (picklistLines != null) {
						PicklistLineOneNumberDTO du = picklistLines.get(0);

						type_field = Utils.getFieldname_From_FieldValue(du.list_pickitemvalue);
						amount_field = Utils.getFieldname_From_FieldValue(du.edit_value1);
					}
				}
			}
		}

		// getContent of OrderLine this WarehouseRegDTO belongs to
		OrderLineDTO orderLine = getOrderLine(i);
		// getOrderLine is not null here, because a registration exists at this index.
		if (orderLine.content == null)
			return s;

		// build the description: "<amount> <type>"
		s += orderLine.content.get(type_field);

		String numberAsString = orderLine.content.get(amount_field);
		String number = numberAsString + " ";

		String s1 = "";
		// The amount comes first, followed by the type value held in s.
		s1 = number + s;

		return s1;
	}
}
