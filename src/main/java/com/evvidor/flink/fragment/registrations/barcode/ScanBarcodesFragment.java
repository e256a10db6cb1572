/*
 * Collects barcodes into the registration's scanBarcodeList from three sources: a hardware scanner
 * calling OnBarcodeScan, the ZXing camera scan returning through onActivityResult, and a
 * manual-entry dialog. Every scanned value is first filtered by BarcodeCheck, which either matches
 * it against order lines on the stop or checks it against a min/max range, and accepted values go
 * to ScanBarcodeController. The controller calls back through InnerScanBarcodeDatasourceAndUI to
 * read the list, show toasts and dialogs, start scans and redraw. A redraw rebuilds the element
 * list from the registration data, scrolls to scrollto or the end, and refreshes the header. The
 * controller is built in onCreateView, so state restore, button wiring and scanner setup happen
 * afterwards in onActivityCreated; the hardware scanner is enabled in onResume, disabled in
 * onPause and destroyed in onDestroyView.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.scanbarcodesadapter.ScanBarcodesAdapter;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.BarcodeProfileDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** Fragment for scan barcodes registration. */
public class ScanBarcodesFragment extends BaseRegistrationFragment implements IntfScannerHardware
{
	private static final String TAG = "ScanBarcodesFragment";

	/**
	 * Prefix for the tag of each barcode list element, followed by the barcode value. For
	 * example for value "1234": "TAG_SCAN_CONTROL_PREFIX_1234", for value "null": "TAG_SCAN_CONTROL_PREFIX_null".
	 */
	private static final String TAG_SCAN_CONTROL_PREFIX_ = "TAG_SCAN_CONTROL_PREFIX_";
	/**
	 * Extra key for storing flag.
	 *
	 * @see ScanBarcodeController#isContinueScanning()
	 */
	private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";
	/**
	 * Extra key for storing scanned barcode value.
	 *
	 * @see #lastScannedBarcode
	 */
	private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";

	/**
	 * Last accepted scanned barcode, kept in the instance state and used to find the list position to scroll to.
	 */
	public String lastScannedBarcode;

	/** Private implementation for {@link ScanBarcodeDatasourceAndUI} */
	private class InnerScanBarcodeDatasourceAndUI implements ScanBarcodeDatasourceAndUI
	{
		@Override
		public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
		{
			// Delegates to the fragment's override, so the returned info always has a non-null
			// scanBarcodeList.
			return ScanBarcodesFragment.this.getOrCreateRegistrationAdditionalInfo();
		}

		@Override
		public void updateItemUI(ScanBarcodeRegDTO scanBarcodeReg)
		{
			// The argument is ignored; any single-item change triggers a full rebuild of the list.
			redrawBarcodelist();
		}

		@Override
		public void startScanning()
		{
			// Built for this fragment, so the ZXing result is delivered to this fragment's
			// onActivityResult rather than the activity's.
			IntentIntegrator.forSupportFragment(ScanBarcodesFragment.this).initiateScan();
		}

		@Override
		public void showBarcodeToast(String barcodeToastMsg)
		{
			// One Toast is reused: the first call creates it, later calls only replace its text,
			// so quick successive messages update one toast instead of queueing several.
			if(internalToast == null)
			{
				internalToast = Toast.makeText(getActivity(), barcodeToastMsg, Toast.LENGTH_SHORT);
			}
			internalToast.setText(barcodeToastMsg);
			internalToast.show();
		}

		@Override
		public void showAddNewBarcodeDialog(ScanBarcodeRegDTO scanBarcodeReg, boolean canClearBarcode)
		{
			AddNewBarcodeDialogFragment.newInstance(ScanBarcodesFragment.this, scanBarcodeReg, canClearBarcode)
					.show(getFragmentManager(), "addNewBarcodeDialogFragment");
		}

		@Override
		public void showManualBarcodeDialog()
		{
			ManualBarcodeDialogFragment.newInstance(ScanBarcodesFragment.this)
					.show(getFragmentManager(), "manualBarcodeDialogFragment");
		}

		@Override
		public ScanBarcodeRegDTO getScanBarcodeReg(String barcodeStr)
		{
			return ScanBarcodesFragment.this.getScanBarcodeReg(barcodeStr);
		}

		@Override
		public void showClearBarcodeDialog(String barcodeStr)
		{
			ClearBarcodeDialogFragment.newInstance(ScanBarcodesFragment.this, barcodeStr)
					.show(getFragmentManager(), "clearScanBarcodesFragment");
		}

		@Override
		public void clearBarcode(String barcodeStr)
		{
			// Only the first entry whose barcode equals barcodeStr is removed; the loop stops
			// there, so duplicates of the same value stay in the list.
			RegistrationAdditionalInfoDTO regAddInfo = this.getOrCreateRegistrationAdditionalInfo();

			for (ListIterator<ScanBarcodeRegDTO> barcodeRegIt = regAddInfo.scanBarcodeList.listIterator(); barcodeRegIt.hasNext(); )
			{
				ScanBarcodeRegDTO barcodeReg = barcodeRegIt.next();

				if (barcodeReg.barcode.equals(barcodeStr))
				{
					// Removal itself happens in removeItem_BarcodeList, which looks the entry up
					// again by indexOf and triggers a redraw.
					removeItem_BarcodeList(barcodeReg);
					break;
				}
			}
		}

	}

	/**
	 * The adapter renders _scanBarcodesElements, which updateUI_barcodes empties and refills from
	 * the registration list on each redraw.
	 */
	private ScanBarcodesAdapter _scanBarcodesElementsAdapter;
	private ScanBarcodesElements _scanBarcodesElements;

	/**
	 * Notification stream at volume 100; used only to sound the rejection tone when BarcodeCheck
	 * refuses a barcode.
	 */
	private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

	private com.androidquery.AQuery aq;


	private ISingleClickGateway _singleClickGateway;

	/**
	 * Stays null until onCreateView runs, which is why onSaveInstanceState checks it before
	 * reading the continue-scanning flag.
	 */
	private ScanBarcodeController scanBarcodeController;
	private ScanBarcodeDatasourceAndUI scanBarcodeDatasourceAndUI;
	/**
	 * Temporary toast for reuse instead of creating new instance for each usage.
	 */
	public Toast internalToast;

	private ISingleClickGateway getSingleClickGateway()
	{
		return _singleClickGateway;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-argument Handler binds to the looper of the thread running onCreate, which is
		// where updateUI_scanOfBarcodesHeaderTextView posts header text.
		_singleClickGateway = new SingleClickGateway();
		handler = new Handler();
		_scanBarcodesElements = new ScanBarcodesElements();
		// Adapter and element list exist before any view, so a redraw only needs to refill the
		// elements and notify the adapter.
		_scanBarcodesElementsAdapter = new ScanBarcodesAdapter(this, _scanBarcodesElements);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_reg_scan_barcodes_recycler, container, false);
		aq = new com.androidquery.AQuery(getActivity(), rootView);

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.scan_barcodes_item_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
		boolean skipConfirmBeforeAdd = false;
		boolean allowDublicateBarcodes = false;
		boolean allowRemoveBarcode = false;
		// With no activity info, all options stay false.
		if(octivityAdditionalInfoDTO != null)
		{
			// Each option is kept both as a local, handed to the controller below, and as a
			// package-visible field.
			skipConfirmBeforeAdd = octivityAdditionalInfoDTO.scanBarcodeList.skip_confirm_before_add;
			allowDublicateBarcodes = octivityAdditionalInfoDTO.scanBarcodeList.allow_dublicate_barcodes;
			allowRemoveBarcode = octivityAdditionalInfoDTO.scanBarcodeList.allow_remove_barcode;
			fr_allow_remove_barcode = octivityAdditionalInfoDTO.scanBarcodeList.allow_remove_barcode;
			fr_remove_barcode_longclick= octivityAdditionalInfoDTO.scanBarcodeList.remove_barcode_longclick;
			fr_allow_dublicate_barcodes=octivityAdditionalInfoDTO.scanBarcodeList.allow_dublicate_barcodes;
			_useBarcodesNotPresent=octivityAdditionalInfoDTO.scanBarcodeList.use_barcodes_not_present;
		}

		recyclerView.setAdapter(_scanBarcodesElementsAdapter);


		scanBarcodeDatasourceAndUI = new InnerScanBarcodeDatasourceAndUI();
		// The controller is created on every view creation, replacing any earlier one along with
		// its datasource.
		scanBarcodeController = new ScanBarcodeController(
				scanBarcodeDatasourceAndUI,
				FLinkSettings.getParameterDTO(getActivity()),
				skipConfirmBeforeAdd,
				allowDublicateBarcodes,
				allowRemoveBarcode);

		// Stop the activity from repositioning its layout on keyboard changes while this fragment is shown.
		((RegistrationActivity) getActivity()).keyboardLayoutStopChange = true;

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Keys are written only when there is something to store; onActivityCreated checks
		// containsKey, so a missing key leaves the defaults untouched.
		if (scanBarcodeController != null)
		{
			outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, scanBarcodeController.isContinueScanning());
		}
		if (lastScannedBarcode != null)
		{
			outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (_useBarcodesNotPresent)
		{
			aq.id(R.id.checkBox).visible();
			aq.id(R.id.checkBox).text(RegistrationTranslations.ScanBarcodesTranslations.barcodeNotPresent(getContext()).toString());
			// AQuery invokes the handler method by its name, so renaming clickCheckBox silently
			// breaks the checkbox.
			aq.id(R.id.checkBox).clicked(this, "clickCheckBox");
		}
		if (savedInstanceState != null)
		{

			if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA))
			{
				// Safe to call here because onCreateView, which builds the controller, runs before
				// onActivityCreated.
				scanBarcodeController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
			}
			if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE))
			{
				lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
			}
		}

		//Update header if available
		UpdateHeader();

		OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();

		aq.id(R.id.scanOfBarcodesScanButton).text(RegistrationTranslations.ScanBarcodesTranslations.scanButton());
		aq.id(R.id.scanOfBarcodesManualButton).text(RegistrationTranslations.ScanBarcodesTranslations.manualButton());

		/**
		 * The filtered click listener delegates to the button handlers in this class.
		 */
		getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View orignalView)
			{

				int viewId = orignalView.getId();
				switch (viewId)
				{

					case R.id.scanOfBarcodesScanButton:
					{
						clickScanButton(orignalView);
						break;
					}

					case R.id.scanOfBarcodesManualButton:
					{
						clickManualButton(orignalView);
						break;
					}

					default:
					{
						Log.d(TAG, "onClick - Unhandled id: " + viewId);
						break;
					}
				}
			}
		});

		// Configure buttons

		if (octivityAdditionalInfoDTO != null && octivityAdditionalInfoDTO.scanBarcodeList.hide_ScanButton)
		{
			// With the option set the scan button is hidden and never wired; the manual button
			// below is always wired through the same click gateway.
			aq.id(R.id.scanOfBarcodesScanButton).gone();
		}
		else
		{
			aq.id(R.id.scanOfBarcodesScanButton).clicked(getSingleClickGateway());
		}

		aq.id(R.id.scanOfBarcodesManualButton).clicked(getSingleClickGateway());

		//Scanner-code begins here
		try
		{
			// Every Throwable is caught: when no scanner is found or there is no activity info,
			// the dereferences below throw and the fragment carries on without barcode profiles.
			m_Barcode = BarcodeScanner.Initialise(getActivity(), this, getView());

			if (m_Barcode != null)
			{
				Log.e("HH", "Found a working scanner ");
			}
			List<BarcodeProfileDTO> bprof = octivityAdditionalInfoDTO.scanBarcodeList.barcodeProfileList;
			m_Barcode.Initialize_useBarcodeProfiles(bprof);
		}
		catch (Throwable e2)
		{
		}
		// Cleared on each activity creation; BarcodeCheckInStop sets it to the order id of the
		// matched order line.
		orderId = null;

	}

	BarcodeScanner m_Barcode = null;
	String orderId = null;
	private Handler handler;

	public void clickCheckBox(View v)
	{

		// Only checking the box adds an entry; unchecking removes nothing, and each new check
		// appends another entry.
		if (aq.id(R.id.checkBox).isChecked())
		{
			ScanBarcodeRegDTO notPresentEntry = new ScanBarcodeRegDTO();

			// The entry's barcode is the translated "not present" text itself, flagged
			// manualEdited, so it appears in the list like a scanned value.
			notPresentEntry.barcode = RegistrationTranslations.ScanBarcodesTranslations.barcodeNotPresent(getContext()).toString();
			notPresentEntry.manualEdited = true;
			RegistrationAdditionalInfoDTO additionalInfoDTO;
			additionalInfoDTO = scanBarcodeDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();

			additionalInfoDTO.scanBarcodeList.add(notPresentEntry);

			scanBarcodeDatasourceAndUI.updateItemUI(notPresentEntry);

		}
	}

	public void updateUI_scanOfBarcodesHeaderTextView(String s)
	{
		// Posting defers the text update to the handler's looper, so text set here lands after the
		// visible() call made synchronously in UpdateHeader.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				aq.id(R.id.scanOfBarcodesHeaderTextView).text(s);
			}
		});
	}

	public void UpdateHeader()
	{
		Spanned translatedHeaderForScanBarcodeList;
		OctivityAdditionalInfoDTO octivityAdditionalInfoDTO;
		octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
		// The header is shown only when activity info exists and defines a header; otherwise the
		// view is removed from the layout.
		if (octivityAdditionalInfoDTO != null && octivityAdditionalInfoDTO.scanBarcodeList.header != null)
		{
			aq.id(R.id.scanOfBarcodesHeaderTextView).visible();
			translatedHeaderForScanBarcodeList = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfoDTO.scanBarcodeList.header);
			// Placeholders are resolved from trip, stop and order info first; the count
			// placeholder is substituted separately below.
			Spanned text = TemplateEngine.resolve(translatedHeaderForScanBarcodeList, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
			String headerText = text.toString();
			if (headerText.contains("¤COUNT¤"))
			{

				// The count is the current list size, so with a resolved header "Scanned ¤COUNT¤"
				// and three entries the view shows "Scanned 3".
				headerText = headerText.replace("¤COUNT¤", String.valueOf(getOrCreateRegistrationAdditionalInfo().scanBarcodeList.size()));
			}
			updateUI_scanOfBarcodesHeaderTextView(headerText);
		}
		else
		{
			aq.id(R.id.scanOfBarcodesHeaderTextView).gone();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// m_Barcode is null when initialisation failed or after onDestroyView, so both lifecycle
		// calls skip the scanner then.
		if (m_Barcode != null)
			m_Barcode.DisableScanner();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}


	@Override
	public void onResume()
	{
		super.onResume();
		if (m_Barcode != null)
			m_Barcode.EnableScanner();

	}



	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (m_Barcode != null)
		{
			// The scanner is destroyed with the view and nulled, so a later onResume without a new
			// onActivityCreated does not touch it.
			m_Barcode.DoDestroy();
			m_Barcode = null;
		}

		((RegistrationActivity) getActivity()).keyboardLayoutStopChange = false;
	}

	/**
	 * Status messages from the scanner are ignored.
	 */
	@Override
	public void OnBarcodeStatus(String message)
	{
	}


	@Override
	public void cancelRegistrationData()
	{
	}

	/**
	 * Nothing is staged here: entries are written straight into the registration info list when
	 * added or removed.
	 */
	@Override
	public void saveRegistrationData()
	{
	}

	public void redrawBarcodelist()
	{
		// runOnUiThread runs the work at once when already on the UI thread and posts it
		// otherwise; only in the first case do exceptions from the rebuild reach this catch.
		try
		{
			Log.d("SCANBARCODES", "ScanBarcodesFragment-redrawBarcodelist - start");
			updateUI_barcodes();
		}
		catch (Exception e)
		{
			Log.d("SCANBARCODES", "ScanBarcodesFragment-redrawBarcodelist - Exception " + e.toString());
		}
		finally
		{
			Log.d("SCANBARCODES", "ScanBarcodesFragment-redrawBarcodelist - end");
		}
	}

	@Override
	public void restoreRegistrationData()
	{
		// -1 selects the scroll-to-end branch in updateUI_barcodes, so restored data opens at the
		// bottom of the list.
		scrollto = -1;
		redrawBarcodelist();
	}

	void updateUI_barcodes()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
				if (additionalInfoDTO.scanBarcodeList != null)
				{

					// The whole element list is rebuilt; each element's tag is the prefix plus the
					// barcode and its position is the list index, so duplicate barcodes produce
					// identical tags.
					_scanBarcodesElements.removeAll();
					for (int i = 0; i < additionalInfoDTO.scanBarcodeList.size(); i++)
					{

						String tag = TAG_SCAN_CONTROL_PREFIX_ + additionalInfoDTO.scanBarcodeList.get(i).barcode;
						ScanBarcodesElement fragment = new ScanBarcodesElement(tag, i);
						_scanBarcodesElements.add(fragment);
						Log.d("SCANBARCODES", TAG + " redrawBarcodelist - New fregment added " + tag);
					}
					_scanBarcodesElementsAdapter.updateAdapter();

				}
				final RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.scan_barcodes_item_list);

				// Posted to the RecyclerView so scrolling runs after the adapter change has been
				// queued for layout.
				recyclerView.post(new Runnable()
				{
					@Override
					public void run()
					{
						Log.d(TAG, "Moving to Bottom");
						// scrollto is never reset here, so a position set by a removal or by
						// scrollToLastScanned keeps being used on later redraws until changed.
						if (scrollto > -1)
							recyclerView.smoothScrollToPosition(scrollto);
						else
							recyclerView.smoothScrollToPosition(_scanBarcodesElementsAdapter.getItemCount());
					}
				});
				UpdateHeader();

			}
		});
	}

	/**
	 * Notifies the adapter of one removed row without rebuilding _scanBarcodesElements, then
	 * refreshes the count in the header.
	 */
	void updateUI_notifyItemRemoved(final int removeIndex)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_scanBarcodesElementsAdapter.notifyItemRemoved(removeIndex);
				UpdateHeader();
			}
		});
	}

	public void removeItem_BarcodeList(ScanBarcodeRegDTO scanBarcodeReg)
	{

		RegistrationAdditionalInfoDTO regAddInfo = getScanBarcodeDatasourceAndUI().getOrCreateRegistrationAdditionalInfo();
		List<ScanBarcodeRegDTO> removeFromList = regAddInfo.scanBarcodeList;
		// indexOf finds the first element equal to the given entry; when none matches, nothing is
		// removed and no redraw happens.
		int removeIndex = removeFromList.indexOf(scanBarcodeReg);

		if (removeIndex > -1)
		{
			removeFromList.remove(removeIndex);
			// Scrolls near the removed row: removing index 2 of 5 leaves 4 entries and scrolls to
			// position 2, the entry that followed it.
			scrollto = removeIndex;
			redrawBarcodelist();
		}


	}

	boolean fr_allow_remove_barcode = false;
	boolean fr_remove_barcode_longclick = false;
	boolean fr_allow_dublicate_barcodes = false;
	/**
	 * Either -1, meaning scroll to the end, or a list position; as an int field it starts at 0, so
	 * redraws scroll to the top until restoreRegistrationData sets -1.
	 */
	public int scrollto;

	public void clickScanButton(View orignalView)
	{
		scanBarcodeDatasourceAndUI.startScanning();
	}

	public void clickManualButton(View orignalView)
	{
		scanBarcodeDatasourceAndUI.showManualBarcodeDialog();
	}

	public ScanBarcodeController getScanBarcodeController()
	{
		return scanBarcodeController;
	}

	public ScanBarcodeDatasourceAndUI getScanBarcodeDatasourceAndUI()
	{
		return scanBarcodeDatasourceAndUI;
	}

	private ScanBarcodeRegDTO getScanBarcodeReg(String barcodeStr)
	{
		// Returns the first entry whose barcode equals barcodeStr, or null when none does.
		ScanBarcodeRegDTO scanBarcodeReg = null;
		RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
		for (ScanBarcodeRegDTO barcodeReg : additionalInfoDTO.scanBarcodeList)
		{
			if (barcodeStr.equals(barcodeReg.barcode))
			{
				scanBarcodeReg = barcodeReg;
				break;
			}
		}
		return scanBarcodeReg;
	}

	public ScanBarcodeRegDTO getScanBarcodeReg(int barcodeIndex)
	{
		ScanBarcodeRegDTO scanBarcodeReg = null;
		RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

		// Returns null for an index at or past the end of the list instead of throwing.
		if (barcodeIndex < additionalInfoDTO.scanBarcodeList.size())
		{
			scanBarcodeReg = additionalInfoDTO.scanBarcodeList.get(barcodeIndex);
		}
		return scanBarcodeReg;
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
	{
		RegistrationAdditionalInfoDTO regAddInfo = super.getOrCreateRegistrationAdditionalInfo();

		// Guarantees a non-null list; every list access in this file goes through this override.
		if (regAddInfo.scanBarcodeList == null)
		{
			regAddInfo.scanBarcodeList = new ArrayList<ScanBarcodeRegDTO>();
		}
		return regAddInfo;
	}

	boolean _useBarcodesNotPresent = false;

	public boolean BarcodeCheckInStop(String barcode)
	{

		/**
		 * Check if barcode exists in stop
		 */

		String barcodeFieldName = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
		// Order lines match on the content value stored under the barcode field name taken from
		// settings; the first match wins.
		List<OrderLineAndOrderDTO> orderlineList = getAllOrderLinesInAllOrdersOnStop();
		if (orderlineList != null)
		{
			for (OrderLineAndOrderDTO order : orderlineList)
			{
				if (order.content != null && order.content.containsKey(barcodeFieldName))
				{
					if (order.content.get(barcodeFieldName).equals(barcode))
					{
						// Records which order the barcode belongs to as a side effect of the
						// check.
						orderId = order.orderid;
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean BarcodeCheck(String scannedBCode)
	{
		// An empty barcode is always rejected, before any activity settings are read.
		if (scannedBCode.isEmpty())
			return false;
		OctivityAdditionalInfoDTO ad = getOctivityAdditionalInfo();
		// With no activity info every non-empty barcode is accepted.
		if (ad != null)
		{
			// closeOrderline replaces the range check: the barcode must then match an order line
			// on the stop, and min/max are ignored.
			if (ad.scanBarcodeList.closeOrderline)
			{
				if (!BarcodeCheckInStop(scannedBCode))
				{
					return false;
				}
			}
			else
			{
				String minValue = ad.scanBarcodeList.minValue;
				String maxValue = ad.scanBarcodeList.maxValue;
				try
				{

					// Accepted only when both bounds pass; if BarcodeUtil throws, the catch below
					// falls through and the barcode is accepted.
					if (!BarcodeUtil.greaterThanMin(minValue, scannedBCode) || !BarcodeUtil.lesserThanMax(maxValue, scannedBCode))
					{
						return false;
					}

				}
				catch (Exception e)
				{ }
			}
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// ZXing returns null for request codes that are not its own, and null contents when the
		// scan was cancelled; both cases are ignored.
		IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (intentResult != null)
		{
			// process barcode scan result
			String contents = intentResult.getContents();
			if (contents != null)
			{

				if (BarcodeCheck(contents))
				{
					// Camera results pass false for both flags and, unlike hardware scans, neither
					// set lastScannedBarcode nor update scrollto.
					scanBarcodeController.onNewBarcodeScanned(contents, false, false);

				}
				else
				{
					toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
				}

			}
		}
	}

	private void scrollToLastScanned()
	{
		final RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.scan_barcodes_item_list);

		String tag = TAG_SCAN_CONTROL_PREFIX_ + lastScannedBarcode;
		// Only records the position; scrolling happens on the next redraw through the scrollto
		// check in updateUI_barcodes.
		scrollto = _scanBarcodesElements.findPositionFromTag(tag);
	}


	@Override
	public void OnBarcodeScan(String ScannedBCode)
	{
		try
		{
			// The hardware path always passes true for scrolling and false for clearing the error
			// status.
			if (BarcodeCheck(ScannedBCode))
			{
				this.lastScannedBarcode = ScannedBCode;
				scanBarcodeController.onNewBarcodeScanned(ScannedBCode, false, true);
				scrollToLastScanned();

			}
			else
			{
				toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
			}

		}
		catch (Exception e)
		{
			// Any exception from the check or the controller becomes an error beep and a log line
			// rather than reaching the scanner callback.
			scanBarcodeController.External_MakeErrorBeep();
			Log.e(TAG, "Exception in OnBarcodeScan", e);
		}
	}

	/**
	 * Checks the barcode and passes it to the controller if it is accepted.
	 */
	public void BarcodeScan(String ScannedBCode, boolean forceRemoveErrorStatus, boolean scrollToLastScanned)
	{

		// Unlike OnBarcodeScan, the caller chooses both flags and exceptions are not caught here.
		if (BarcodeCheck(ScannedBCode))
		{
			this.lastScannedBarcode = ScannedBCode;

			scanBarcodeController.onNewBarcodeScanned(ScannedBCode, forceRemoveErrorStatus, scrollToLastScanned);
			scrollToLastScanned();

		}
		else
		{
			toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
		}

	}

	public void clickClearButton(View orignalView)
	{
	}


}
