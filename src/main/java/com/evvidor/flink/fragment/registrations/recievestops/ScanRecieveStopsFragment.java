/*
 * Lets the user register one barcode and a "receive all" flag for a stop, both held in the first
 * entry of the registration's scanReceiveStops list. The barcode comes either from a ZXing scan,
 * whose result returns through onActivityResult, or from typing into the edit text, whose watcher
 * is attached only between onResume and onPause. The scan result, the watcher and the checkbox
 * handler all write into the same registration object, and getOrCreateRegistrationAdditionalInfo
 * makes sure that object has the entry. updateUI copies the stored values back into the views when
 * the screen is built or restored. saveRegistrationData and cancelRegistrationData do nothing
 * here, so edits go straight into that object.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;

public class ScanRecieveStopsFragment extends BaseRegistrationFragment {

	// ---------------------------------------------------------------------------

	private AQuery aq;

	/**
	 * One watcher instance is kept so that onPause removes exactly the listener that onResume
	 * added.
	 */
	private BarcodeManualEditTextWatcher barcodeManualEditTextWatcher = new BarcodeManualEditTextWatcher();

	// ---------------------------------------------------------------------------

	// ---------------------------------------------------------------------------
	// Fragment View
	// ---------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_receive_stops, container, false);
		// Binds AQuery to the inflated view so later aq.id lookups search this fragment's layout;
		// every other method depends on aq being set here first.
		aq = new AQuery(getActivity(), v);
		// AQuery finds the handler by its string name through reflection, so renaming
		// click_ReceiveAll_Checkbox breaks the link without a compile error.
		aq.id(R.id.receiveAllItemCheckBox).clicked(this, "click_ReceiveAll_Checkbox");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		aq.id(R.id.scanBarcodeButton).text(RegistrationTranslations.ScanReceiveStopsTranslations.scanButton());
		aq.id(R.id.scanBarcodeButton).clicked(this, "onClickScanBarcodeButton");
		aq.id(R.id.scanBarcodeButton).clicked(this, "onClickScanBarcodeButton");

		// The activity's configuration decides whether a header is shown; its translated text is
		// resolved against the trip, stop and order info.
		OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

		if (octivityAdditionalInfo.scanReceiveStops.header != null) {
			aq.id(R.id.scanBarcodeHeaderTextView).visible();
			aq.id(R.id.scanBarcodeHeaderTextView).text(
					TemplateEngine.resolve(
							TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.scanReceiveStops.header),
							getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
		} else {
			aq.id(R.id.scanBarcodeHeaderTextView).gone();
		}

		// Always editable
		aq.id(R.id.scanBarcodeEditText).enabled(true);

		// Fills the views from stored data. This runs before onResume attaches the watcher, so
		// setting the text here does not write back through it.
		updateUI();

		aq.id(R.id.checkboxTextView).text("modtag alle");
	}

	// -------------------------------------------------------------------

	@Override
	public void cancelRegistrationData() {
	}

	@Override
	public void restoreRegistrationData() {
		// If the watcher is attached, the text it receives equals the stored barcode, so it writes
		// nothing back.
		updateUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attached here and removed in onPause, so typing updates the registration only while the
		// fragment is in the foreground.
		aq.id(R.id.scanBarcodeEditText).getEditText().addTextChangedListener(barcodeManualEditTextWatcher);
	}

	@Override
	public void onPause() {
		aq.id(R.id.scanBarcodeEditText).getEditText().removeTextChangedListener(barcodeManualEditTextWatcher);
		super.onPause();
		// Hides the keyboard after the watcher is removed, so it does not stay open once the
		// screen is paused.
		Utils.hideKeyboard(getActivity());
	}

	// ---------------------------------------------------------------------------
	// Events
	// ---------------------------------------------------------------------------

	public void onClickScanBarcodeButton(View v) {
		// forSupportFragment routes the scan result back to this fragment's onActivityResult.
		IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
		integrator.initiateScan();
	}

	public void click_ReceiveAll_Checkbox() {
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		if (null != registrationAdditionalInfo) {
			// Stores only the checkbox state in entry 0; the barcode is left unchanged.
			registrationAdditionalInfo.scanReceiveStops.get(0).receiveAll = aq.id(R.id.receiveAllItemCheckBox).isChecked();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for request codes that are not a scan, so other results
		// pass untouched; a cancelled scan gives null contents and changes nothing either.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			// handle scan result
			String barcode = scanResult.getContents();
			if (barcode != null) {
				RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

				registrationAdditionalInfo.scanReceiveStops.get(0).barcode = barcode;
				// A scanned barcode clears "receive all" in the data and in the checkbox.
				registrationAdditionalInfo.scanReceiveStops.get(0).receiveAll = false;
				aq.id(R.id.receiveAllItemCheckBox).checked(false);

				updateBarcodeTextColor(registrationAdditionalInfo);

				// Setting the text triggers the watcher if it is attached; the stored barcode
				// already equals the text, so the watcher stops at its equals check.
				aq.id(R.id.scanBarcodeEditText).text(registrationAdditionalInfo.scanReceiveStops.get(0).barcode);
			}
		}
	}

	private void updateBarcodeTextColor(RegistrationAdditionalInfoDTO registrationAdditionalInfo) {
		// Always sets black, whatever the registration holds.
		aq.id(R.id.scanBarcodeEditText).textColor(Color.BLACK);
	}

	// ---------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------

	@Override
	public void saveRegistrationData() {
	}

	// ---------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------

	public void updateUI() {
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		if (null != registrationAdditionalInfo) {
			// Entry 0 exists here because the overriding getOrCreateRegistrationAdditionalInfo
			// adds it.
			aq.id(R.id.scanBarcodeEditText).text(registrationAdditionalInfo.scanReceiveStops.get(0).barcode);
			updateBarcodeTextColor(registrationAdditionalInfo);
			aq.id(R.id.receiveAllItemCheckBox).checked(registrationAdditionalInfo.scanReceiveStops.get(0).receiveAll);
		}
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
		// Creates the section, with the one entry this screen edits, on first use so callers can
		// write its fields without null checks.
		if (null == registrationAdditionalInfo.scanReceiveStops) {
			registrationAdditionalInfo.scanReceiveStops = new ArrayList<>();
		}
		// An existing but empty list also gets the entry, so get(0) works after any call of this
		// method.
		if (registrationAdditionalInfo.scanReceiveStops.isEmpty()) {
			registrationAdditionalInfo.scanReceiveStops.add(new ScanReceiveStopsRegDTO());
		}
		return registrationAdditionalInfo;
	}

	// ---------------------------------------------------------------------------
	// Classes
	// ---------------------------------------------------------------------------

	/**
	 * 
	 * Watcher for manual barcode change.
	 * 
	 */
	private class BarcodeManualEditTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String newBarcode = s.toString();
			// Uses getRegistrationAdditionalInfo rather than getOrCreate, so typing does not
			// itself create the registration. The get(0) calls below rely on entry 0 having been
			// added earlier, for example by updateUI in onActivityCreated.
			RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
			// Skips the case of nothing stored and an empty field. For example, clearing an
			// already empty field keeps a null barcode null instead of turning it into "".
			if (null != registrationAdditionalInfo && (null != registrationAdditionalInfo.scanReceiveStops.get(0).barcode ||
					0 != newBarcode.length())) {
				// Writes only on a real change, so text set from the stored value by updateUI or a
				// scan is not written again.
				if (!newBarcode.equals(registrationAdditionalInfo.scanReceiveStops.get(0).barcode)) {
					registrationAdditionalInfo.scanReceiveStops.get(0).barcode = newBarcode;
					// Copies the current checkbox state along with the typed barcode, whereas a
					// scan always forces receiveAll to false.
					registrationAdditionalInfo.scanReceiveStops.get(0).receiveAll = aq.id(R.id.receiveAllItemCheckBox).isChecked();
					updateBarcodeTextColor(registrationAdditionalInfo);
				}
			}
		}
	}

}
