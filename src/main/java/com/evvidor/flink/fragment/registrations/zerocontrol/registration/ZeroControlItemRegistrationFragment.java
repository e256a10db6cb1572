/*
 * Shows and edits one entry of a zero-control list, identified by an index and by the tag of the
 * parent ZeroControlRegistrationFragment that owns the data. Every read goes back through the
 * fragment manager to that parent, which supplies the entry's registration and order line, so the
 * parent must stay registered under the stored tag. updateUI builds the title, template text,
 * count, status and flag views from that data. Click handlers start the order-line editor or the
 * single picklist, and onActivityResult merges the returned order-line change into the
 * registration additional info.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.PicklistSingleBActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZeroControlItemRegistrationFragment extends BaseRegistrationFragment
		  implements View.OnLongClickListener {

	private static final String INDEX_ARG = "INDEX_ARG";
	/**
	 * Request codes passed to the started activities and matched again in onActivityResult; 602
	 * and 604 come back with data to merge, and 606 hands over photo ids.
	 */
	private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM = 602;
	private static final int REQUEST_ADD_REASON_CODE_FROMZEROCONTROLITEM = 603;
	private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;
	private static final int REQUEST_CODE_PHOTOS_FROMZEROCONTROLITEM = 606;
	/**
	 * Extra keys read from the returned intents in onActivityResult.
	 */
	private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";
	private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
	private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";
	private static final String PICKLIST_SINGLE_PICKITEMKEYID = "PICKLIST_SINGLE_PICKITEMKEYID";
	private static final String PHOTOS_photoUuid = "PHOTOS_photoUuid";
	/**
	 * Sort clause passed to the picklist so its items appear in ascending pickitem_sortno order.
	 */
	private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	private AQuery aq;
	private int index;
	private String orderType;
	/**
	 * Order lines merged with the recorded change records, rebuilt by updateChangedOrderLines.
	 */
	private List<OrderLineDTO> changedOrderLines;
	/**
	 * Copied from the parent's zero-control config when the view is created; false when the parent
	 * or any part of that config is missing.
	 */
	private boolean mark_check_as_scanned;
	/**
	 * Selects the web layout and makes updateUI render the template text into a WebView instead of
	 * a TextView.
	 */
	private boolean usewebview = true;

	/**
	 * The parent's tag, not a reference, goes into the arguments, so the child can find the parent
	 * again with findFragmentByTag after the fragment is recreated.
	 */
	public static ZeroControlItemRegistrationFragment newInstance(ZeroControlRegistrationFragment parent, int index) {
		ZeroControlItemRegistrationFragment result = new ZeroControlItemRegistrationFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX_ARG, index);
		parent.getTag();
		args.putString(TARGET_FRAGMENT_TAG_ARG, parent.getTag());
		result.setArguments(args);
		
		return result;
	}

	@Override
	public void saveRegistrationData() {

		getZeroControlReg();

	}

	/**
	 * Restoring only redraws, since all data lives in the parent.
	 */
	@Override
	public void restoreRegistrationData() {
		updateUI();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		
		if (usewebview) {
			view = inflater.inflate(R.layout.fragment_reg_zero_control_item_web, container, false);

		} else {
			view = inflater.inflate(R.layout.fragment_reg_zero_control_item, container, false);
		}

		aq = new AQuery(getActivity(), view);

		// AQuery binds clicks by method name through reflection, so clickCheckbox, clikEditItem
		// and clikEditItem2 must stay public and keep these exact names.
		aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");

		aq.id(R.id.setzeroControlItemEditView).visible();
		aq.id(R.id.setzeroControlItemEditView).clicked(this, "clikEditItem");

		// The second edit button appears when any additional info entry carries a single picklist
		// with hideTab set; the loop stops at the first such entry.
		boolean showEdit2 = false;
		for (OctivityAdditionalInfoDTO info : getOctivityMasterData().additionalInfoList) {

			if (info.picklistSingle != null ) {
				if (info.picklistSingle.hideTab == true){
					showEdit2 = true;
					break;
				}
			}
		}
		
		if (showEdit2) {
			aq.id(R.id.setzeroControlItemEditView2).visible();
			aq.id(R.id.setzeroControlItemEditView2).clicked(this, "clikEditItem2");
		} else {
			aq.id(R.id.setzeroControlItemEditView2).gone();
		}

		// Cached for the order-line editor started in onClickEditOrderLine.
		orderType = ((RegistrationActivity) getActivity()).order.orderType;

		view.setOnLongClickListener(this);

		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		
		// Reset first so a missing parent or config leaves the flag false.
		mark_check_as_scanned = false;
		if (zeroControlRegistrationFrag != null && zeroControlRegistrationFrag.getOctivityAdditionalInfo() != null
				&& zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration != null) {
			mark_check_as_scanned = zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration.mark_check_as_scanned;
		}

		String idcheck = zeroControlRegistrationFrag.stoprowid + " " + zeroControlRegistrationFrag.orderrowid;
		Log.d("FRAG CreateView", "--: " + idcheck);

		return view;

	}

	public void clikEditItem() {
		
		 onClickEditOrderLine(getOrderLine());
	}

	public void clikEditItem2() {

		 onClickPicklistSingle();
	}
	public void clickVareskade() {
		 onClickPicklist_Vareskade();
	}
	
	public void clickPhoto() {

		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		RegistrationActivity ra = (RegistrationActivity) getActivity();
		OctivityAdditionalInfoDTO ai = ra.getAdditionalInfo_Photos(true);
		ra.getOctivityAdditionalInfoZeroControlRegistration();
		if (ai != null) {

			getZeroControlReg();
			getRegistrationRequestRowId();

		}

	}

	/**
	 * Stores the box's new state on the registration entry the parent returns for this index;
	 * updateUI later reads z.checked back into the box.
	 */
	public void clickCheckbox() {
		ZeroControlRegistrationRegDTO z = getZeroControlReg();
		z.checked = aq.id(R.id.zeroControlItemCheckBox).isChecked();

	}

	/**
	 * Starts the order-line editor only when the activity has change-order-lines config; its
	 * result returns through onActivityResult under request code 602.
	 */
	public void onClickEditOrderLine(OrderLineDTO ol) {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		RegistrationActivity ra = (RegistrationActivity) getActivity();
		OctivityAdditionalInfoDTO ai = ra.getOctivityAdditionalInfoChangeOrderLines();
		if (ai != null) {
			EditOrderLineActivity.startEditOrderLineFromZeroControlItemRegistrationActivity(this,  ai.changeOrderLines, ol,
					REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM, orderType);
		}
	}

	/**
	 * Opens the single picklist for this entry; the close-all picklist id comes from the
	 * activity's zero-control config and stays empty when that config has no
	 * zeroControlRegistration. Nothing starts when there is no picklist config, and the result
	 * comes back under request code 604.
	 */
	public void onClickPicklistSingle() {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		RegistrationActivity ra = (RegistrationActivity) getActivity();
		OctivityAdditionalInfoDTO ai = ra.getAdditionalInfoPicklistSingle(true);
		OctivityAdditionalInfoDTO ai2 = ra.getOctivityAdditionalInfoZeroControlRegistration();

		String picklistIdForCloseAll = "";
		if (ai2.zeroControlRegistration != null) {
			picklistIdForCloseAll = ai2.zeroControlRegistration.picklistIdCloseAll;
		}
		if (ai != null) {
			PicklistSingleBActivity.startPicklistSingleFromZeroControlItemRegistrationActivity(this,
					REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM, ai, getZeroControlReg(), picklistIdForCloseAll,
					PICKLIST_ORDER_BY_SORTNO);
		}
	}

	/**
	 * Same launch as onClickPicklistSingle with the same request code, so its result is handled
	 * identically.
	 */
	public void onClickPicklist_Vareskade() {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		RegistrationActivity ra = (RegistrationActivity) getActivity();
		OctivityAdditionalInfoDTO ai = ra.getAdditionalInfoPicklistSingle(true);
		OctivityAdditionalInfoDTO ai2 = ra.getOctivityAdditionalInfoZeroControlRegistration();

		String picklistIdForCloseAll = "";
		if (ai2.zeroControlRegistration != null) {
			picklistIdForCloseAll = ai2.zeroControlRegistration.picklistIdCloseAll;
		}
		if (ai != null) {
			PicklistSingleBActivity.startPicklistSingleFromZeroControlItemRegistrationActivity(this,
					REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM, ai, getZeroControlReg(), picklistIdForCloseAll,
					PICKLIST_ORDER_BY_SORTNO);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// index must be read before updateUI, since every lookup of the entry and its order line
		// uses it; until then it is 0.
		index = getArguments().getInt(INDEX_ARG);

		updateUI();
	}

	/**
	 * Rebuilds changedOrderLines from the parent's order lines and the recorded change records;
	 * true only reports that the info object was obtained.
	 */
	public boolean updateChangedOrderLines() {
		RegistrationAdditionalInfoDTO raDTO = getOrCreateRegistrationAdditionalInfo();

		if (raDTO != null) {
			changedOrderLines = createChangedOrderLines(getOrderLines(), raDTO.changeOrderLines);
			return true;
		}
		return false;
	}

	/**
	 * True when the activity provides change-order-lines config, which decides whether updateUI
	 * recomputes the changed lines.
	 */
	public boolean editOrderlineFromPic() {

		RegistrationActivity ra = (RegistrationActivity) getActivity();
		OctivityAdditionalInfoDTO ai = ra.getOctivityAdditionalInfoChangeOrderLines();
		if (ai != null)
			return true;

		return false;
	}

	/**
	 * Picks the text shown as this entry's title. The field name comes from the zero-control
	 * config; an empty name falls back to the barcode field in the app settings, and with no
	 * config the empty name is used for the lookup.
	 */
	private String getBarcode(OrderLineDTO ol, ZeroControlRegistrationFragment zeroControlRegistrationFrag, ZeroControlRegistrationRegDTO z) {

		String barcode = null;
		String barcField = "";
		if (zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration != null) {
			barcField = zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration.barcodeField;
			if (barcField.isEmpty()) {
				barcField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());

			}
		}

		// With content, the configured field's value wins and the registerAs title is the
		// fallback. Without content, the registerAs title wins and the entry's own barcode is the
		// fallback. For example, content {ean=123} with field ean gives 123, and no content and no
		// registerAs gives z.barcode.
		if (ol.content != null) {
			barcode = ol.content.get(barcField);

			if (barcode == null) {
				if (ol.registerAs != null) {
					barcode = ol.registerAs.title;
				}
			}
		} else {
			if (ol.registerAs != null) {
				barcode = ol.registerAs.title;

			}
			if (barcode == null) {
				barcode = z.barcode;
			}
		}

		// Null becomes empty so the title never shows the word null.
		if (barcode == null) {
			barcode = "";
		}

		return barcode;
	}

	public void updateUI() {

		// Nothing is drawn when the parent has no order line for this index.
		OrderLineDTO orderLine = getOrderLine();
		if (orderLine == null) {
			return;
		}

		boolean editOrderline = editOrderlineFromPic();

		if (editOrderline) {
			updateChangedOrderLines();
		}

		ZeroControlRegistrationRegDTO z = getZeroControlReg();

		StringBuilder text = new StringBuilder();

		// highlight the newest scanned barcode
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		// Marks this row when its barcode equals the parent's last scanned one; any exception
		// while setting the background is ignored.
		if (zeroControlRegistrationFrag.lastScannedBarcode != null
				&& zeroControlRegistrationFrag.lastScannedBarcode.equals(z.barcode)) {
			try {
				getView()
						.setBackgroundResource(R.drawable.list_selector_background_unread);
			} catch (Exception ex) {

			}
		}
		String title = z.barcode;
		if (title == null) {
			title = orderLine.registerAs.title;
		}

		// The bold title comes from getBarcode.
		title = getBarcode(orderLine, zeroControlRegistrationFrag, z);


		// Header is the 1-based position plus the bold title, e.g. index 0 and barcode 123 give 1.
		// <b>123</b>.
		text.append(index + 1).append(". ");
		text.append("<b>").append(title).append("</b>");

		// The registerAs title goes on a second line only when the entry has a barcode, that
		// barcode differs from the title, and the title is not empty.
		if(orderLine.registerAs != null) {
			if (orderLine.registerAs.title != null) {
				if (z.barcode != null) {
					if (!z.barcode.equals(orderLine.registerAs.title)) {
						if (!orderLine.registerAs.title.equals("")) {
							text.append("<br>\n");
							text.append(orderLine.registerAs.title);
						}
					}
				}
			}
		}
		aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(text.toString()));

		text.setLength(0);

		// Extra text is the translated itemText template filled from trip, stop, order and
		// order-line data; without an itemText it stays empty and the view is cleared.
		if (zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration != null
				&& zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration.itemText != null) {

			RegistrationActivity rea = (RegistrationActivity) getActivity();
			Map<String, String> additionalInfo = OrderDAO.getOrder(z.orderid, rea.trip.customerNo).getAdditionalInfo();
			String templateSheet = TranslationsDAO
					.getTranslationString(zeroControlRegistrationFrag.getOctivityAdditionalInfo().zeroControlRegistration.itemText);
			String a3 = TemplateEngine.resolveS(templateSheet, zeroControlRegistrationFrag.getTripAdditionalInfo(),
					zeroControlRegistrationFrag.getStopAdditionalInfo(), additionalInfo, orderLine.content);

			text.append(a3);


		}

		// The web layout needs the WebView load, while the plain layout renders the same HTML
		// through Html.fromHtml.
		if (usewebview) {
			aq.id(R.id.zeroControlItemExtraTitleTextView).getWebView().loadDataWithBaseURL("",
					text.toString(), "text/html", "UTF-8", "");
		} else {
			aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(text.toString()));

		}
		// done checks whether this entry's count covers what remains to scan: prefill 10 and
		// scanned 4 need at least 6. When registerAs or either number is missing, done stays true.
		boolean done = true;
		if (orderLine.registerAs != null) {
			if (orderLine.registerAs.prefillNumber != null && orderLine.registerAs.scannedNumber != null) {
				done = (z.number >= (orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber));
			}
		}

		text.setLength(0);

		if (done) {
			text.append("<font color='green'>");
		} else {
			text.append("<font color='red'>");
		}

		// The count shows already scanned plus this entry's number over the prefill, formatted
		// with DECIMAL_FORMAT; e.g. 4 plus 6 over 10 shows 10 over 10 in green.
		text.append(ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.scannedNumber.doubleValue() + z.number));
		text.append("</font>/").append(ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber));

		aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(text.toString()));

		// The completed label appears only when done; otherwise the view is hidden and cleared.
		if (done) {

			text.setLength(0);
			text.append("<font color='green'><b>").append(RegistrationTranslations.ZeroControlTabTranslations.completed()).append("</b></font>");
			aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(text.toString()));

			aq.id(R.id.zeroControlItemStatusTextView).visible();
		} else {
			aq.id(R.id.zeroControlItemStatusTextView).gone();
			aq.id(R.id.zeroControlItemStatusTextView).text(null);

		}
		if (editOrderline) {
			aq.id(R.id.setzeroControlItemEditView).visible();
		} else {
			aq.id(R.id.setzeroControlItemEditView).invisible();
		}
		aq.id(R.id.setzeroControlItemEditView).gone();

		// The flags line shows manual entry, a newly added barcode in red, or both separated by
		// three spaces; with neither flag it is hidden and cleared.
		if (!z.added && !z.manualEdited) {
			aq.id(R.id.zeroControlItemFlagsTextView).gone();
			aq.id(R.id.zeroControlItemFlagsTextView).text(null);
		} else {
			text.setLength(0);
			if (z.manualEdited) {
				text.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
			}

			if (z.added) {
				if (text.length() > 0) {
					text.append("   ");
				}
				text.append("<font color='red'>").append(RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded()).append("</font>");
			}

			aq.id(R.id.zeroControlItemFlagsTextView).text(Html.fromHtml(text.toString()));
			aq.id(R.id.zeroControlItemFlagsTextView).visible();
		}

		// The checkbox mirrors the stored checked flag, so state set in clickCheckbox survives
		// redraws.
		boolean mark_as_done = z.checked;

		aq.id(R.id.zeroControlItemCheckBox).checked(mark_as_done);
	}

	/**
	 * Each lookup goes through the fragment manager, so it reads the parent's current data; it
	 * throws if no fragment is registered under the stored tag.
	 */
	private ZeroControlRegistrationRegDTO getZeroControlReg() {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		return zeroControlRegistrationFrag.getZeroControlReg(index);
	}

	private OrderLineDTO getOrderLine() {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		return zeroControlRegistrationFrag.getOrderLine(index);
	}

	private OrderLineDTO getPicklistSingle() {
		ZeroControlRegistrationFragment zeroControlRegistrationFrag = (ZeroControlRegistrationFragment) getFragmentManager()
				.findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
		return zeroControlRegistrationFrag.getOrderLine(index);
	}

	/**
	 * Uses the base class's change-order-lines variant and makes sure changeOrderLines is
	 * non-null, so callers can add to it directly.
	 */
	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		RegistrationAdditionalInfoDTO result = super.getOrCreateCOLRegistrationAdditionalInfo();

		if (result.changeOrderLines == null) {
			result.changeOrderLines = new ArrayList<>();
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM) {
			// The change arrives as JSON, is decoded with GSON, logged, merged into the additional
			// info, and then redrawn so the count and text reflect it.
			String ch = data.getStringExtra(CHANGE_ORDER_LINES_REG);
			ChangeOrderLinesRegDTO colDTO = ApiConstants.GSON.fromJson(ch, ChangeOrderLinesRegDTO.class);
			Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(colDTO));
			updateRegistrationAdditionalInfoForChangedOrderLine(colDTO);
			updateUI();
		} else if (requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM) {
			String text = data.getStringExtra(PICKLIST_SINGLE_VALUE);
			String pickItemKeyId = data.getStringExtra(PICKLIST_SINGLE_PICKITEMKEYID);
			updateRegistrationAdditionalInfoForPicklistSingle(text, data.getBooleanExtra(PICKLIST_SINGLE_CLOSEALL, false),
					pickItemKeyId);
		} else if (requestCode == REQUEST_CODE_PHOTOS_FROMZEROCONTROLITEM) {
			updateRegistrationAdditionalInfoForPhotos(data.getStringArrayListExtra(PHOTOS_photoUuid));
		}
	}

	private void updateRegistrationAdditionalInfoForPhotos(ArrayList<String> fileNames) {

	}

	private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO cl) {
		RegistrationAdditionalInfoDTO raDTO = getOrCreateRegistrationAdditionalInfo();

		if ("add".equals(cl.function)) {
			raDTO.changeOrderLines.add(cl);
		} else {
			// stays true when no existing entry matches the order line
			boolean found = true;
			for (ChangeOrderLinesRegDTO changeOrderLinesReg : raDTO.changeOrderLines) {
				if (changeOrderLinesReg.orderLineId.equals(cl.orderLineId)) {
					changeOrderLinesReg.content = cl.content;
					found = false;
				}
			}
			if (found) {
				raDTO.changeOrderLines.add(cl);
			}
		}
	}

	private void updateRegistrationAdditionalInfoForPicklistSingle(String text, boolean closeAll, String keyId) {
	}


	/**
	 * Returning true consumes the long press on the row, so no further long-click handling
	 * happens.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	@Override
	public void cancelRegistrationData() {

	}

	public void clickEmballage() {

	}
}
