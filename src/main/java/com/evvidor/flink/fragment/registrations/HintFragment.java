/*
 * Shows an octivity's hint text in a single text view, with its template placeholders resolved
 * against trip, stop, order and order line additional info. For the OL, OL_LEVERING_STOP and
 * OL_PICKUP_STOP extra functions, the order and order line info is reloaded from the database
 * using ids held by the hosting RegistrationActivity. Otherwise the fragment's own order lines and
 * order info are used. When the octivity asks for it, the fragment presses done itself right after
 * filling the text. It keeps no registration data, so save, restore and cancel do nothing.
 */
package com.evvidor.flink.fragment.registrations;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Fragment showing a hint text
 *
 */
public class HintFragment extends BaseRegistrationFragment {

	private AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_hint, container, false);
		// Bound to the inflated view, so the later aq.id lookups find hintTextView in this layout.
		aq = new AQuery(getActivity(), v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With autoLinkText on, plain emails, phone numbers, map addresses and web URLs in the
		// text become links. Otherwise only link spans already in the text are made clickable
		// through LinkMovementMethod.
		if (FLinkSettings.getParameterDTO(getActivity()).autoLinkText)
			aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES | Linkify.WEB_URLS);
		else
			aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

		// does the extra function require hint per orderLine or existing orderLines for this stop?
		if (getOctivityMasterData().extraFunction.equals("OL") || getOctivityMasterData().extraFunction.equals("OL_LEVERING_STOP") || getOctivityMasterData().extraFunction.equals("OL_PICKUP_STOP")) {
			OrderDAO.InsertUpdateStatementsHolder daoPool = OrderDAO.CreateInsertUpdateStatementsHolder(FlinkApplication.getDB());
			// The host activity must be a RegistrationActivity. Its customer number and order id
			// locate the order's row, which keys the additional info loaded next.
			long orderRowId = OrderDAO.getRowId(((RegistrationActivity) getActivity()).order.customerNo, ((RegistrationActivity) getActivity()).orderid, daoPool.getRowIdStmt);
			Map<String, String> orderAdditionalInfo = DatabaseUtils.loadAdditionalInfo("OrderAddInfo", "Orders_row_id", orderRowId); //reload order info from the database
			Map<String, String> orderlineAdditionalInfo = null;
			// Without an order line id, the order line map stays null and is passed to the
			// template engine as null.
			if (!((RegistrationActivity) getActivity()).orderlineid.isEmpty()) {
				long orderlineRowId = OrderDAO.getRowIdOrderline(((RegistrationActivity) getActivity()).order.customerNo, ((RegistrationActivity) getActivity()).orderid, ((RegistrationActivity) getActivity()).orderlineid, daoPool.getRowIdStmtOrderline);
				orderlineAdditionalInfo = DatabaseUtils.loadAdditionalInfo("OrderlineAddInfo", "Orderline_row_id", orderlineRowId);
				// Copying into a HashMap lets the HashMap cast in the translateAndResolve call
				// below succeed, whatever Map type loadAdditionalInfo returns.
				Map<String, String> tmpOrderlineAdditionalInfo = new HashMap<String, String>();
				tmpOrderlineAdditionalInfo.putAll(orderlineAdditionalInfo);
				orderlineAdditionalInfo = tmpOrderlineAdditionalInfo;
			}
			aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(getOctivityAdditionalInfo().hint.hintText, getTripAdditionalInfo(), getStopAdditionalInfo(), orderAdditionalInfo, (HashMap<String, String>) orderlineAdditionalInfo));
		} else {
			List<OrderLineDTO> orderlines = getOrderLines();
			if (orderlines != null && orderlines.size() > 0) {
				// ORDERLINE is looked for in the translated hint text. Without it, the hint is
				// resolved once, against the first order line only.
				if (!TranslationsDAO.getTranslationSpanned(getOctivityAdditionalInfo().hint.hintText).toString().contains("ORDERLINE")) {
					OrderLineDTO orderline = orderlines.get(0); //only the first order line is used
					aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(getOctivityAdditionalInfo().hint.hintText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo(), orderline.content));
				} else {
					String hint = "";
					// When ORDERLINE is present, each order line gets its own resolved copy
					// followed by a space and a newline, so three order lines give three lines of
					// hint.
					for (OrderLineDTO orderline : orderlines) {
						hint += TemplateEngine.resolve(TranslationsDAO.getTranslationSpanned(getOctivityAdditionalInfo().hint.hintText), getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo(), orderline.content).toString() + " \n";
					}
					aq.id(R.id.hintTextView).text(hint);
				}
			} else {
				// With no order lines, the hint is resolved without any order line values.
				aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(getOctivityAdditionalInfo().hint.hintText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
			}
		}
		
		// extraFunction must be non-null here and in the OL check above, since equals is called on
		// it. Either SIMULATEOK or the hint's simulateok flag calls the activity's clickDone with
		// null, as if OK were pressed once the text is set.
		if (getOctivityMasterData().extraFunction.equals("SIMULATEOK") || getOctivityAdditionalInfo().hint.simulateok) {
			// Simulate pressing OK button
			((RegistrationActivity) getActivity()).clickDone(null);
		}
	}

	@Override
	public void saveRegistrationData() {
	}

	@Override
	public void restoreRegistrationData() {
		//no data to restore
	}
	
	@Override
	public void cancelRegistrationData() {
	}
}
