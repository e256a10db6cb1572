package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.ZeroControlRegistrationRegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlRegistrationMasterData;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegContentDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IntfScannerHardware so that a hardware scanner found by BarcodeScanner.Initialise
 * delivers codes to OnBarcodeScan, in addition to the camera scan path handled in
 * onActivityResult.
 */
public class ZeroControlRegistrationFragment
		extends BaseRegistrationFragment
		implements IntfScannerHardware  {
	private static final String TAG = "ZeroControlFragment";
	/**
	 * Prefix for child fragment tags; the full tag is prefix + orderid + "_" + orderlineid + "_" +
	 * barcode, so order "A1", line "3" and barcode "X" give TAG_ZERO_CONTROL_PREFIX_A1_3_X, and
	 * cancel, restore, update and clear all rebuild this same string to find the fragment.
	 */
	private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";
	/**
	 * Key under which onSaveInstanceState stores the controller's continue-scanning flag, read
	 * back in onActivityCreated.
	 */
	private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";
	private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
	/**
	 * Extras read from the sub-activity's result intent in onActivityResult: the entry index, its
	 * JSON additional info list and its request row id.
	 */
	private static final String ZEROCONTROLREGISTRATION_INDEX = "ZEROCONTROLREGISTRATION_INDEX";
	private static final String ZEROCONTROLREGISTRATION_CONTENT_REG = "ZEROCONTROLREGISTRATION_CONTENT_REG";
	private static final String ZEROCONTROLREGISTRATION_REQUESTROWID = "ZEROCONTROLREGISTRATION_REQUESTROWID";
	/**
	 * Request code that separates sub-activity results from scan results; any other request code
	 * is handed to IntentIntegrator.parseActivityResult.
	 */
	private static final int REQUEST_FROM_ZEROCONTROLREGISTRATIONFRAGMENT = 6;

	/**
	 * Created in onCreateView and given to the controller, so the controller's callbacks come back
	 * into this fragment through the inner class.
	 */
	private ZeroControlRegistrationDatasourceAndUI zeroControllDatasourceAndUI;
	private ZeroControlRegistrationController zeroControllController;
	/**
	 * Created in onCreate, before onActivityCreated attaches it as the click listener of all four
	 * buttons.
	 */
	private ISingleClickGateway _singleClickGateway;
	private AQuery aq;
	/**
	 * Start button labels; onActivityCreated picks one by zeroControlMode, but only when the
	 * master data has a header.
	 */
	private final String startButtonTextDelivery = "Start \u00e6ndring";
	private final String startButtonTextPickup = "Palle reg.";
	private ZeroControlRegistrationRegContentDTO contentReg;
	/**
	 * Position from which clickStartButton and onActivityResult search for the next incomplete
	 * entry; reset to 0 in onCreateView and clearBarcodes and advanced only in onActivityResult.
	 */
	int current_index;
	/**
	 * Set from the parameters in onCreateView; getOrCreateRegistrationAdditionalInfo sets it to
	 * true before it decides which order lines to load.
	 */
	private boolean show_all_orderlines = false;
	/**
	 * One Toast instance shared by showBarcodeToast and showToast, created on first use and then
	 * given new text each time.
	 */
	public Toast internalToast;

	private ISingleClickGateway getSingleClickGateway(){
		return _singleClickGateway;
	}

	public ZeroControlRegistrationFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_singleClickGateway = new SingleClickGateway();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_zero_control_registration, container, false);
		// AQuery is bound to the inflated view, so every aq.id lookup below searches this layout.
		aq = new AQuery(getActivity(), view);

		zeroControllDatasourceAndUI = new InnerZeroControllDatasourceAndUI();
		// Parameters may be null; then show_all_orderlines keeps its false default and the
		// controller receives null.
		ParametersDTO params = FLinkSettings.getParameterDTO(getActivity());
		if (params!=null){
			show_all_orderlines = params.scanning_show_all_orderlines;
		}
		zeroControllController = new ZeroControlRegistrationController(zeroControllDatasourceAndUI,params);
		current_index=0;

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The hardware scanner is enabled only while the fragment is resumed and disabled again in
		// onPause.
		if (m_Barcode != null) m_Barcode.EnableScanner();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (m_Barcode != null) m_Barcode.DisableScanner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (m_Barcode != null) {
			// Destroyed and set to null together, so lifecycle calls made before onActivityCreated
			// initialises a new scanner skip it.
			m_Barcode.DoDestroy();
			m_Barcode = null;
		}
	}

	@Override
	public void cancelRegistrationData() {
		// Only entries whose item fragment is currently attached are considered; for those, each
		// photo uuid and the signature uuid is looked up and its stored picture deleted, and uuids
		// with no stored picture are skipped.
		List<ZeroControlRegistrationRegDTO> zeroControlRegistration = getRegistrationAdditionalInfo().zeroControlRegistration;
		for (ZeroControlRegistrationRegDTO item : zeroControlRegistration) {
			String tag = TAG_ZERO_CONTROL_PREFIX_ + item.orderid + "_" + item.orderlineid + "_" + item.barcode;
			Fragment fragment = getFragmentManager().findFragmentByTag(tag);
			if (fragment != null && item.additionalInfoListReg != null) {
				for (RegistrationAdditionalInfoDTO additionalInfoDTO : item.additionalInfoListReg) {
					if (additionalInfoDTO.photos != null) {
						for (String pictureuuid : additionalInfoDTO.photos) {
							RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureuuid);
							if (picture != null) {
								RegistrationPictureDAO.deletePicture(picture, true);
							}
						}
					}
					if (additionalInfoDTO.signature != null) {
						RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(additionalInfoDTO.signature);
						if (picture != null) {
							RegistrationPictureDAO.deletePicture(picture, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void saveRegistrationData() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both values are read back in onActivityCreated when the fragment is recreated.
		if (zeroControllController != null) {
			outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, zeroControllController.isContinueScanning());
		}

		if (lastScannedBarcode != null) {
			outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Saved state is restored before the buttons are wired, so a restored continue-scanning
		// flag is in place before any click or automatic start.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
				zeroControllController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
			}

			if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
				lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
			}
		}

		// Label used when the master data has no header.
		String buttonText = "Start";

		OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();

		// The header template is resolved against trip, stop and order info; zeroControlMode is
		// only consulted for the label inside this branch.
		if (octivityAdditionalInfoDTO.zeroControlRegistration.header != null){
			aq.id(R.id.zeroControlHeaderTextView).visible();
			Spanned s = TemplateEngine.translateAndResolve(octivityAdditionalInfoDTO.zeroControlRegistration.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
			aq.id(R.id.zeroControlHeaderTextView).text(s);
			if(octivityAdditionalInfoDTO.zeroControlRegistration.zeroControlMode.equals("delivery")){
				buttonText = startButtonTextDelivery;
			} else {
				buttonText = startButtonTextPickup;
			}
		} else {
			aq.id(R.id.zeroControlHeaderTextView).gone();
		}
		aq.id(R.id.zeroControlStart).text(buttonText);
		aq.id(R.id.zeroControlScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
		aq.id(R.id.zeroControlManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
		aq.id(R.id.zeroControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());

		// One listener dispatches by view id; the gateway wraps it and is attached to all four
		// buttons, so every click goes through its filtering first.
		getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id){
					case R.id.zeroControlStart:
						clickStartButton(v);
						break;
					case R.id.zeroControlScanButton:
						clickScanButton(v);
						break;
					case R.id.zeroControlManualButton:
						clickManualButton(v);
						break;
					case R.id.zeroControlClearButton:
						clickClearButton(v);
						break;
					default:
						Log.d(TAG,"onClick - Unhandled id: " + id);
				}
			}
		});
		aq.id(R.id.zeroControlStart).clicked(getSingleClickGateway());
		aq.id(R.id.zeroControlScanButton).clicked(getSingleClickGateway());
		aq.id(R.id.zeroControlManualButton).clicked(getSingleClickGateway());
		aq.id(R.id.zeroControlClearButton).clicked(getSingleClickGateway());

		// Master-data flags can hide the scan and manual buttons independently.
		if (octivityAdditionalInfoDTO.zeroControlRegistration !=null && octivityAdditionalInfoDTO.zeroControlRegistration.hideButtonScan){
			aq.id(R.id.zeroControlScanButton).gone();
		}
		if (octivityAdditionalInfoDTO.zeroControlRegistration !=null && octivityAdditionalInfoDTO.zeroControlRegistration.hideButtonManual){
			aq.id(R.id.zeroControlManualButton).gone();
		}

		// Hides the start button right away when every entry is already complete.
		setAllCompleted();

		// In delivery mode the first incomplete entry's sub-activity is opened without waiting for
		// a click.
		if(octivityAdditionalInfoDTO.zeroControlRegistration.zeroControlMode.equals("delivery")){
			clickStartButton(null);
		}
		// Any Throwable from initialisation is ignored and m_Barcode keeps its earlier value;
		// while it is null, onResume and onPause do nothing with a scanner.
		try {
			m_Barcode = BarcodeScanner.Initialise(getActivity(), this, getView());
			if (m_Barcode != null)
				Log.e("HH", "Found a working scanner");
		}
		catch (Throwable localThrowable){}
	}

	@Override
	public void restoreRegistrationData() {
		// Rebuilds every item fragment: an existing fragment with the entry's tag is removed and a
		// fresh one is added at the entry's index, so the child views follow the list order.
		RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
		for(int index = 0; index < rai.zeroControlRegistration.size(); ++index){
			ZeroControlRegistrationRegDTO item = rai.zeroControlRegistration.get(index);
			String tag = TAG_ZERO_CONTROL_PREFIX_ +item.orderid+"_"+item.orderlineid + "_"+item.barcode;
			Fragment fragment = getFragmentManager().findFragmentByTag(tag);
			if(fragment != null){
				getFragmentManager().beginTransaction().remove(fragment).commit();
			}
			Log.d("ZCAOISF","restore: "+String.valueOf(index));
			fragment = ZeroControlItemRegistrationFragment.newInstance(this,index);
			getFragmentManager().beginTransaction().add(R.id.zeroControlItemsLinearLayout, fragment, tag).commit();
		}
		scrollToLastScanned();
	}

	public void clickScanButton(View v) {
		// When the controller reports every barcode scanned, a dialog is shown instead; its flag
		// is false on the scan path and true on the manual path.
		if(zeroControllController.isAllBarcodeScanned()){
			zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(false);
		} else {
			zeroControllDatasourceAndUI.startScanning();
		}
	}

	public void clickManualButton(View v) {
		if(zeroControllController.isAllBarcodeScanned()){
			zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(true);
		} else {
			zeroControllDatasourceAndUI.showManualBarcodeDialog();
		}
	}

	public void clickClearButton(View v){
		zeroControllDatasourceAndUI.showClearBarcodesDialog();
	}

	public void clickStartButton(View v) {
		// Opens the sub-activity for the first incomplete entry at or after current_index and does
		// nothing if none is found; current_index itself is advanced only when the result comes
		// back.
		RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
		RegistrationActivity registrationActivity = (RegistrationActivity)getActivity();
		OctivityMasterDataDTO octivityMasterDataDTO = registrationActivity.getOctivityMasterDataDTO();
		OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = registrationActivity.getOctivityLevelMasterDataDTO();
		Context cont = getActivity().getBaseContext();
		for(int index = current_index; index < rai.zeroControlRegistration.size(); ++index){
			if(!getIsCompleted(index)){
				ZeroControlRegistrationRegDTO item = getZeroControlReg(index);
				ZeroControlRegistrationRegistrationActivity.startFromZeroControlRegistrationActivity(this,REQUEST_FROM_ZEROCONTROLREGISTRATIONFRAGMENT,
						index,registrationActivity,octivityMasterDataDTO,octivityLevelMasterDataDTO,cont,
						triprowid,stoprowid,orderrowid,item.orderlineid,item.orderid);
				break;
			}
		}
	}

	private OrderLineDTO getOrderLine(List<OrderLineDTO> allOrderLinesOnStop, ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO){
		OrderLineDTO orderLineDTO = null;
		if(allOrderLinesOnStop != null) {
			for (OrderLineDTO orderline : allOrderLinesOnStop) {
				if (zeroControlRegistrationRegDTO.orderlineid.equals(orderline.orderLineId)) {
					orderLineDTO = orderline;
					break;
				}
			}
		}
		if(orderLineDTO == null){
			orderLineDTO = new OrderLineDTO();
			orderLineDTO.orderLineId = zeroControlRegistrationRegDTO.orderlineid;
		}

		if(orderLineDTO.registerAs == null){
			orderLineDTO.registerAs = new RegisterAsDTO();
		}
		if(orderLineDTO.registerAs.prefillNumber == null){
			orderLineDTO.registerAs.prefillNumber = 0d;
		}
		if(orderLineDTO.registerAs.scannedNumber == null){
			orderLineDTO.registerAs.scannedNumber = 0d;
		}
		return orderLineDTO;
	}

	/**
	 * Matches on both order id and order line id and returns a new OrderLineDTO with the matching
	 * line's fields; registerAs is assigned by reference, so the zero defaults below are also
	 * written into the stop's order line object.
	 */
	private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> allOrderLinesInAllOrdersOnStop, ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO){
		OrderLineDTO orderLineDTO = null;
		if(allOrderLinesInAllOrdersOnStop != null) {
			for (OrderLineAndOrderDTO orderline : allOrderLinesInAllOrdersOnStop) {
				// An entry missing either id never matches and falls through to the placeholder
				// below.
				if(zeroControlRegistrationRegDTO.orderid!=null && zeroControlRegistrationRegDTO.orderlineid!=null) {
					if (zeroControlRegistrationRegDTO.orderid.equals(orderline.orderid) &&
							zeroControlRegistrationRegDTO.orderlineid.equals(orderline.orderLineId)) {
						orderLineDTO = new OrderLineDTO();
						orderLineDTO.orderLineId = orderline.orderLineId;
						orderLineDTO.content = orderline.content;
						orderLineDTO.expandGroup = orderline.expandGroup;
						orderLineDTO.group = orderline.group;
						orderLineDTO.orderLinesAdded = orderline.orderLinesAdded;
						orderLineDTO.registerAs = orderline.registerAs;
						orderLineDTO.orderLineType = orderline.orderLineType;
						orderLineDTO.pickitemId = orderline.pickitemId;
						orderLineDTO.zeroControlAdded = orderline.zeroControlAdded;
						break;
					}
				}
			}
		}
		// With no match a placeholder carrying only the order line id is returned, so callers
		// always receive a non-null line.
		if(orderLineDTO == null){
			orderLineDTO = new OrderLineDTO();
			orderLineDTO.orderLineId = zeroControlRegistrationRegDTO.orderlineid;
		}

		// Missing counts default to 0 so the subtraction in getIsCompleted and onActivityResult
		// never meets null; prefill 5 and scanned 2 leave 3 to register.
		if(orderLineDTO.registerAs == null){
			orderLineDTO.registerAs = new RegisterAsDTO();
		}
		if(orderLineDTO.registerAs.prefillNumber == null){
			orderLineDTO.registerAs.prefillNumber = 0d;
		}
		if(orderLineDTO.registerAs.scannedNumber == null){
			orderLineDTO.registerAs.scannedNumber = 0d;
		}

		return orderLineDTO;
	}


	/**
	 * Returns the first entry whose barcode equals the given one, or null; the argument must not
	 * be null because equals is called on it.
	 */
	private ZeroControlRegistrationRegDTO getZeroControlReg(String barcode) {
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
		for(ZeroControlRegistrationRegDTO item : registrationAdditionalInfoDTO.zeroControlRegistration){
			if(barcode.equals(item.barcode)){
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns null for an index at or past the end; a negative index is passed to List.get and
	 * throws.
	 */
	public ZeroControlRegistrationRegDTO getZeroControlReg(int index) {
		RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
		if(index < rai.zeroControlRegistration.size()){
			return rai.zeroControlRegistration.get(index);
		}
		return null;
	}

	/**
	 * Returns null only when the index has no entry; otherwise the order line from
	 * getOrderLineAllOrders, which is never null.
	 */
	public OrderLineDTO getOrderLine(int index){
		OrderLineDTO orderLineDTO = null;
		ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO = getZeroControlReg(index);
		if(zeroControlRegistrationRegDTO != null){
			orderLineDTO = getOrderLineAllOrders(getAllOrderLinesInAllOrdersOnStop(),zeroControlRegistrationRegDTO);
		}
		return orderLineDTO;
	}

	/**
	 * An entry is complete when its number covers what remains, number >= prefill - scanned:
	 * prefill 5 and scanned 2 with number 3 is complete, with number 2 it is open; a placeholder
	 * line has 0 - 0 = 0, so any non-negative number is complete.
	 */
	public boolean getIsCompleted(int index){
		OrderLineDTO orderLineDTO = getOrderLine(index);
		ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO = getZeroControlReg(index);

		if(orderLineDTO.registerAs == null ||
				orderLineDTO.registerAs.prefillNumber ==null ||
				orderLineDTO.registerAs.scannedNumber == null ||
				zeroControlRegistrationRegDTO.number >= (orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber)) {
			return true;
		}
		return false;
	}

	public PicklistDTO getPicklistSingle(int index) {
		ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO = getZeroControlReg(index);
		return null;
	}


	public ZeroControlRegistrationController getZeroControllController() {
		return zeroControllController;
	}

	public ZeroControlRegistrationDatasourceAndUI getZeroControllDatasourceAndUI() {
		return zeroControllDatasourceAndUI;
	}

	// Barcode of an order line: the configured content field, else the register-as title, else orderid_orderlineid
	private String getBarcode(OrderLineAndOrderDTO orderline, ZeroControlRegistrationFragment fragment) {
		// The barcode field name comes from the master data; an empty name falls back to the value
		// stored in the settings, and without master data the empty string is used as the content
		// key.
		ZeroControlRegistrationMasterData zeroControlRegistration = fragment.getOctivityAdditionalInfo().zeroControlRegistration;
		String barcode = "";
		String barcodeField;
		if (zeroControlRegistration != null) {
			barcodeField = fragment.getOctivityAdditionalInfo().zeroControlRegistration.barcodeField;
			if (barcodeField.isEmpty()) {
				barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
			}
		} else {
			barcodeField = "";
		}
		if (orderline.content != null) {
			String value = orderline.content.get(barcodeField);
			// If the content has no value for the field, the register-as title is used when
			// registerAs exists; otherwise the result stays null and the order id fallback below
			// applies.
			barcode = value == null && orderline.registerAs != null ? orderline.registerAs.title : value;
			// Order id "A1" with order line id "3" gives "A1_3"; with no order line id only "A1"
			// is used.
			if (barcode == null && orderline.orderid != null) {
				barcode = orderline.orderid;
				if (orderline.orderLineId != null) {
					barcode = barcode + "_" + orderline.orderLineId;
				}
			}
		} else if (orderline.registerAs != null) {
			barcode = orderline.registerAs.title;
		}
		return barcode;
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		show_all_orderlines = true;
		RegistrationAdditionalInfoDTO rai = super.getOrCreateALLORDERSRegistrationAdditionalInfo();
		if (rai.zeroControlRegistration == null) {
			rai.zeroControlRegistration = new ArrayList<>();
			List<OrderLineAndOrderDTO> allOrderLines = null;
			if (show_all_orderlines) {
				allOrderLines = getAllOrderLinesInAllOrdersOnStop();
			}
			if (allOrderLines != null) {
				// Entries follow the order of the order line list, and every index used elsewhere
				// (item fragments, the sub-activity index extra, current_index) refers to this
				// order.
				for (int index = 0; index < allOrderLines.size(); ++index) {
					OrderLineAndOrderDTO orderline = allOrderLines.get(index);
					ZeroControlRegistrationRegDTO item = new ZeroControlRegistrationRegDTO();
					item.orderid = orderline.orderid;
					item.orderlineid = orderline.orderLineId;
					item.barcode = getBarcode(orderline, this);
					item.added = orderline.zeroControlAdded;
					rai.zeroControlRegistration.add(item);
				}
			}
		}
		return rai;
	}

	/**
	 * Callbacks the controller uses to reach this fragment's data, dialogs and item views.
	 */
	private class InnerZeroControllDatasourceAndUI implements ZeroControlRegistrationDatasourceAndUI {

		@Override
		public void startScanning() {
			// Started for this support fragment, so ZXing's result comes back to this fragment's
			// onActivityResult and is handled in its non-sub-activity branch.
			IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(ZeroControlRegistrationFragment.this);
			intentIntegrator.initiateScan();
		}

		@Override
		public void updateItemUI(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO) {
			// Refreshes the entry's fragment if one carries its tag; otherwise adds a new one for
			// the entry's position in the list.
			String tag = TAG_ZERO_CONTROL_PREFIX_+zeroControlRegistrationRegDTO.orderid+"_"+zeroControlRegistrationRegDTO.orderlineid + "_" + zeroControlRegistrationRegDTO.barcode ;
			ZeroControlItemRegistrationFragment fragment = (ZeroControlItemRegistrationFragment)getFragmentManager().findFragmentByTag(tag);
			if (fragment != null){
				fragment.updateUI();
			} else {
				Log.d("ZCAOISF","updateItemUI: "+String.valueOf(getRegistrationAdditionalInfo().zeroControlRegistration.indexOf(zeroControlRegistrationRegDTO)));
				fragment = ZeroControlItemRegistrationFragment.newInstance(ZeroControlRegistrationFragment.this,getRegistrationAdditionalInfo().zeroControlRegistration.indexOf(zeroControlRegistrationRegDTO));
				getFragmentManager().beginTransaction().add(R.id.zeroControlItemsLinearLayout, fragment, tag).commit();
			}
		}

		@Override
		public void showAddNewBarcodeDialog(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO, boolean addManually) {
			// Each dialog receives this fragment and is shown under a fixed tag in the fragment
			// manager.
			AddNewBarcodeRegistrationDialogFragment.newInstance(ZeroControlRegistrationFragment.this,zeroControlRegistrationRegDTO,addManually).show(getFragmentManager(),"addNewBarcodeDialogFragment");
		}

		@Override
		public void showLargerBarcodeDialog(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO, boolean addManually,double max,double min){
			LargerBarcodeRegistrationDialogFragment.newInstance(ZeroControlRegistrationFragment.this,zeroControlRegistrationRegDTO, addManually,max,min).show(getFragmentManager(),"largerBarcodeDialogFragment");
		}

		@Override
		public void showAllBarcodesScannedDialog(boolean addManually){
			AllBarcodesScannedRegistrationDialogFragment.newInstance(ZeroControlRegistrationFragment.this,addManually).show(getFragmentManager(),"allBarcodesScannedDialogFragment");
		}

		@Override
		public void showManualBarcodeDialog(){
			ManualBarcodeRegistrationDialogFragment.newInstance(ZeroControlRegistrationFragment.this).show(getFragmentManager(),"manualBarcodeDialogFragment");
		}
		@Override
		public void showClearBarcodesDialog(){ClearBarcodesRegistrationDialogFragment.newInstance(ZeroControlRegistrationFragment.this).show(getFragmentManager(),"clearBarcodesDialogFragment");}

		@Override
		public ZeroControlRegistrationRegDTO getZeroControlReg(String barcode) {
			return ZeroControlRegistrationFragment.this.getZeroControlReg(barcode);
		}

		@Override
		public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
			return ZeroControlRegistrationFragment.this.getOrCreateRegistrationAdditionalInfo();
		}

		@Override
		public OrderLineDTO getOrderLine(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO) {
			return ZeroControlRegistrationFragment.this.getOrderLineAllOrders(getAllOrderLinesInAllOrdersOnStop(),zeroControlRegistrationRegDTO);
		}

		@Override
		public void showBarcodeToast(String msg){
			// The toast is created with the first message and then only its text is changed;
			// showToast also applies the requested duration to the shared instance.
			if (internalToast == null) {
				internalToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			}
			internalToast.setText(msg);
			internalToast.show();
		}

		@Override
		public void showToast(String msg, int duration){
			if (internalToast == null) {
				internalToast = Toast.makeText(getActivity(), msg, duration);
			}
			internalToast.setDuration(duration);
			internalToast.setText(msg);
			internalToast.show();
		}

		@Override
		public void clearBarcodes(){
			// Resets only checked entries that have an attached item fragment: number to 0,
			// checked and manualEdited to false, and the stored photo and signature pictures of
			// each additional info are deleted.
			RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
			for (ZeroControlRegistrationRegDTO item : rai.zeroControlRegistration) {
				String tag = TAG_ZERO_CONTROL_PREFIX_+item.orderid+"_"+item.orderlineid + "_"+item.barcode;
				Fragment fragment = getFragmentManager().findFragmentByTag(tag);
				if (fragment != null) {
					if(item.checked == true) {
						item.number = 0d;
						item.checked = false;
						item.manualEdited = false;
						if (item.additionalInfoListReg != null) {
							for (RegistrationAdditionalInfoDTO additionalInfoDTO : item.additionalInfoListReg){
								if(additionalInfoDTO.photos != null){
									for(String pictureuuid : additionalInfoDTO.photos){
										RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureuuid);
										RegistrationPictureDAO.deletePicture(picture, true);
									}
								}
								if(additionalInfoDTO.signature != null) {
									RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(additionalInfoDTO.signature);
									RegistrationPictureDAO.deletePicture(picture, true);
								}
							}
						}
					}
				}
			}

			// An empty list is set to null so the next getOrCreateRegistrationAdditionalInfo
			// builds it again from the order lines.
			if(rai.zeroControlRegistration.size() == 0){
				rai.zeroControlRegistration = null;
			}
			// The start button is shown again, the search restarts from the first entry and all
			// item fragments are rebuilt.
			aq.id(R.id.zeroControlStart).visible();
			current_index = 0;
			restoreRegistrationData();
		}
	}

	@Override
	public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
		RegistrationRequestTDO registrationRequest = getRegistrationRequest();
		RegistrationActivity registrationActivity = (RegistrationActivity)getActivity();

		Bundle bundle = registrationActivity.getIntent().getExtras();
		bundle.putString("OL_TAB","0");

		// The registration request is saved first; on failure nothing is split and the click is
		// cancelled.
		if(!registrationActivity.publicsaveRegistrationRequest(true)){
			return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
		}

		if(!registrationActivity.zeroControlWarning()) {
			// A click within 2000 ms of mLastClickTime is cancelled, so an elapsed time of 1500 ms
			// returns cancelled and 2500 ms continues.
			long currentClickTime = SystemClock.elapsedRealtime();
			long elapsedTime = currentClickTime - registrationActivity.mLastClickTime;
			if (elapsedTime < 2000) {
				Log.d(TAG, "mLastClickTime<xx00: "+elapsedTime);
				return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
			}

			// Takes the first additional info holding a zero-control list; if there is none, count
			// stays 0, the loop below does not run and the result is handled.
			int count = 0;
			String id = null;
			List<ZeroControlRegistrationRegDTO> zeroControlRegistrations = null;
			for (RegistrationAdditionalInfoDTO additionalInfoDTO : registrationRequest.additionalInfoList) {
				if (additionalInfoDTO.zeroControlRegistration != null) {
					count = additionalInfoDTO.zeroControlRegistration.size();
					zeroControlRegistrations = additionalInfoDTO.zeroControlRegistration;
					id = additionalInfoDTO.id;
					break;
				}
			}

			// The first additional info carrying a signature is attached to every split
			// registration whose entry has its own additional info list.
			RegistrationAdditionalInfoDTO signature = null;
			for (RegistrationAdditionalInfoDTO additionalInfoDTO : registrationRequest.additionalInfoList) {
				if (additionalInfoDTO.signature != null) {
					signature = additionalInfoDTO;
					break;
				}
			}

			boolean first = true;
			Date startdatetime = null;
			// Each item is stored as its own registration; only the last one checks whether everything is closed
			for (int index = 1; index <= count; index++) {
				ZeroControlRegistrationRegDTO zeroControlRegistration = zeroControlRegistrations.get(index - 1);
				// False only for the last entry, so count 3 gives true, true, false.
				boolean nocheckForAllClosed = index == count ? false : true;

				// The order is looked up from the entry's order id and the trip's customer number,
				// and a controller is created for that order.
				Order order = OrderDAO.getOrder(zeroControlRegistration.orderid, registrationActivity.trip.customerNo);
				OrderListWithOrder orderListWithOrder = OrderDAO.getOrderListWithOrder(registrationActivity.stop.rowId, order.rowId, registrationActivity);
				OctivitiesController controller = OctivitiesController.Create(registrationActivity.trip, registrationActivity.getOctivityMasterDataDTO().tripType, registrationActivity.stop, registrationActivity.getOctivityMasterDataDTO().stopType, order, orderListWithOrder, registrationActivity.getOctivityMasterDataDTO().staticType);

				// A new draft per entry whose additional info list holds only this entry under the
				// original additional info id.
				RegistrationRequestTDO copyredReq = RegistrationDAO.createDraftRegistration(registrationActivity.getOctivityMasterDataDTO(),registrationActivity.trip,registrationActivity.stop,order);
				copyredReq.additionalInfoList = new ArrayList<RegistrationAdditionalInfoDTO>();
				RegistrationAdditionalInfoDTO additionalInfoDTO = new RegistrationAdditionalInfoDTO();
				additionalInfoDTO.id = id;
				additionalInfoDTO.zeroControlRegistration = new ArrayList<ZeroControlRegistrationRegDTO>();
				additionalInfoDTO.zeroControlRegistration.add(zeroControlRegistration);
				copyredReq.additionalInfoList.add(additionalInfoDTO);
				// Photos and signatures of the entry are re-pointed to the new registration's row
				// id and saved before the entry's own additional infos, and the shared signature,
				// are appended.
				if (zeroControlRegistration.additionalInfoListReg != null) {
					for (RegistrationAdditionalInfoDTO item : zeroControlRegistration.additionalInfoListReg) {
						if (item.photos != null) {
							for (String pictureuuid : item.photos) {
								RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureuuid);
								if (picture != null) {
									picture.registrationRowId = copyredReq.rowId;
									RegistrationPictureDAO.insertOrUpdatePicture(picture);
								}
							}
						}
						if (item.signature != null) {
							RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(item.signature);
							if (picture != null) {
								picture.registrationRowId = copyredReq.rowId;
								RegistrationPictureDAO.insertOrUpdatePicture(picture);
							}
						}
					}
					copyredReq.additionalInfoList.addAll(zeroControlRegistration.additionalInfoListReg);
					if (signature != null) {
						RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(signature.signature);
						if (picture != null) {
							picture.registrationRowId = copyredReq.rowId;
							RegistrationPictureDAO.insertOrUpdatePicture(picture);
						}
						copyredReq.additionalInfoList.add(signature);
					}
					// Cleared before updateRegistration, so the stored entry does not also carry
					// the list just appended at the top level.
					zeroControlRegistration.additionalInfoListReg = null;
				}
				copyredReq.draft = false;
				copyredReq.nocheckForAllClosed = nocheckForAllClosed;
				RegistrationDAO.updateRegistration(copyredReq);
				// The first registration's datetime, or the current time, becomes the start; each
				// request is then set to start + (index - 1) seconds, giving T, T+1s, T+2s for
				// three entries, and this is set after updateRegistration, on the request passed
				// to onOctivityPerform.
				if(first){
					first = false;
					startdatetime = copyredReq.datetime==null ? new Date(): copyredReq.datetime;
				}

				copyredReq.datetime = new Date(startdatetime.getTime()+(index-1)*1000);
				controller.onOctivityPerform(getActivity().getBaseContext(), registrationActivity.getOctivityMasterDataDTO(), ((RegistrationActivity) getActivity()).getOctivityLevelMasterDataDTO(), copyredReq);
			}

		} else {

			return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
		}

		return TabBaseRegistrationFragment.ClickDoneResult.handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sub-activity results are handled here; a result other than RESULT_OK is ignored.
		if(requestCode == REQUEST_FROM_ZEROCONTROLREGISTRATIONFRAGMENT){
			if(resultCode == Activity.RESULT_OK) {
				// A missing index extra falls back to 0, the first entry.
				int index = data.getIntExtra(ZEROCONTROLREGISTRATION_INDEX, 0);

				ZeroControlRegistrationRegDTO zeroControlReg = getZeroControlReg(index);

				String content = data.getStringExtra(ZEROCONTROLREGISTRATION_CONTENT_REG);
				Type additionalInfoListRegType = new TypeToken<List<RegistrationAdditionalInfoDTO>>() {
				}.getType();
				// The JSON extra is deserialised with Gson through a TypeToken into a list of
				// additional infos stored on the entry.
				zeroControlReg.additionalInfoListReg = ApiConstants.GSON.fromJson(content, additionalInfoListRegType);
				// The request row id is -1 when the extra is absent.
				zeroControlReg.requestrowid = data.getLongExtra(ZEROCONTROLREGISTRATION_REQUESTROWID, -1);

				OrderLineDTO orderLineDTO = getOrderLine(index);

				// The number is what remains, at least 1: prefill 5 and scanned 2 give 3, and 0 -
				// 0 gives 1, so getIsCompleted is then true for this entry.
				Double number = orderLineDTO.registerAs.prefillNumber-orderLineDTO.registerAs.scannedNumber;
				zeroControlReg.number = number<1?1:number;
				getZeroControllDatasourceAndUI().updateItemUI(zeroControlReg);

				boolean isAllCompleted = false;
				RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
				// Each visited index is stored in current_index; the first incomplete entry opens
				// its sub-activity and stops the loop, while if all are complete isAllCompleted
				// ends true and an empty list leaves it false.
				for (int index2 = current_index; index2 < rai.zeroControlRegistration.size(); ++index2) {
					current_index = index2;
					if (getIsCompleted(index2) == false) {
						isAllCompleted = false;
						RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
						OctivityMasterDataDTO octivityMasterDataDTO = registrationActivity.getOctivityMasterDataDTO();
						OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = registrationActivity.getOctivityLevelMasterDataDTO();
						Context cont = getActivity().getBaseContext();
						ZeroControlRegistrationRegDTO item = getZeroControlReg(index2);
						ZeroControlRegistrationRegistrationActivity.startFromZeroControlRegistrationActivity(this, REQUEST_FROM_ZEROCONTROLREGISTRATIONFRAGMENT,
								index2, registrationActivity, octivityMasterDataDTO, octivityLevelMasterDataDTO, cont,
								triprowid, stoprowid, orderrowid, item.orderlineid, item.orderid);
						break;
					} else {
						isAllCompleted = true;
					}
				}
				// Hides the start button once no entry is left open.
				setAllCompleted();

				// When nothing is left open and the mode is not delivery, the registration is
				// finished and, if that succeeds, the activity is closed without another click.
				if (isAllCompleted && !(getOctivityAdditionalInfo().zeroControlRegistration.zeroControlMode.equals("delivery"))) {
					if (clickDone() == TabBaseRegistrationFragment.ClickDoneResult.handled) {
						getActivity().finish();
					}
				}
			} else {
				return;
			}
		} else {
			// Any other request code is treated as a ZXing scan; a null result or one without
			// contents is ignored.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (null != scanResult && scanResult.getContents() != null) {
				lastScannedBarcode = scanResult.getContents();

				// Configured prefixes and suffixes are stripped before the code reaches the
				// controller; the third argument is false on this camera path and true on the
				// hardware path.
				String barcodeStripped = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().zeroControlRegistration.prefixsuffix, lastScannedBarcode);

				zeroControllController.onNewBarcodeScanned(barcodeStripped, false,false);

				// Make sure the new barcode is visible.
				scrollToLastScanned();
			}
		}
	}

	/**
	 * Only hides the start button; an empty list counts as all complete, and clearBarcodes is
	 * where the button is shown again.
	 */
	public void setAllCompleted(){
		boolean isAllCompleted = true;
		RegistrationAdditionalInfoDTO rai = getOrCreateRegistrationAdditionalInfo();
		for (int i = 0; i < rai.zeroControlRegistration.size(); ++i) {
			if (getIsCompleted(i) == false) {
				isAllCompleted = false;
				break;
			}
		}
		if (isAllCompleted) {
			aq.id(R.id.zeroControlStart).gone();
		}
	}

	/**
	 * Set by both scan paths and saved in onSaveInstanceState.
	 */
	public String lastScannedBarcode;

	/**
	 * Posted to the scroll view so the lookup runs after pending layout; it scrolls to the
	 * fragment's bottom only if a fragment carries exactly prefix + lastScannedBarcode as its tag.
	 */
	private void scrollToLastScanned() {
		final ScrollView zeroControlScrollView = ((ScrollView) aq.id(R.id.zeroControlScrollView).getView());
		zeroControlScrollView.post(new Runnable() {
			@Override
			public void run() {
				String tag = TAG_ZERO_CONTROL_PREFIX_ + lastScannedBarcode;
				Fragment zeroControlItemRegistrationFragment = getFragmentManager().findFragmentByTag(tag);
				if (zeroControlItemRegistrationFragment != null) {
					zeroControlScrollView.scrollTo(0, zeroControlItemRegistrationFragment.getView().getBottom());
				}
			}
		});
	}
	/**
	 * Hardware scanner created in onActivityCreated; null when none was found or initialisation
	 * threw.
	 */
	BarcodeScanner m_Barcode = null;

	@Override
	public void OnBarcodeStatus(String status) {

	}

	@Override
	public void OnBarcodeScan(String code) {
		// Strips the code, passes it to the controller, rebuilds every item fragment and runs
		// pending transactions at once so the views exist; any exception gives an error beep and
		// is logged.
		try {
			lastScannedBarcode = code;

			String barcodeStripped = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().zeroControlRegistration.prefixsuffix, lastScannedBarcode);
			getZeroControllController().onNewBarcodeScanned(barcodeStripped, false, true);
			restoreRegistrationData();
			getFragmentManager().executePendingTransactions();

		} catch (Exception e) {
			getZeroControllController().External_MakeErrorBeep();

			Log.e(TAG, "Exception in OnBarcodeScan", e);
		}
	}

	public void updateAllCodes(String oldcode,String newcode){
	}
}
