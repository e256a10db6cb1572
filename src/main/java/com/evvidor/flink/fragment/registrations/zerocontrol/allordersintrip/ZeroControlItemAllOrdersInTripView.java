/*
 * Renders one row of the all-orders-in-trip zero-control list and reacts to its checkbox, edit
 * icon and long press. updateView must run first: it stores the owning fragment and element,
 * creates the AQuery helper that every updateUI_ method uses, reads the activity configuration and
 * then calls updateUI. updateUI looks up the row's registration in the fragment by element index.
 * It writes the title, template text, counted and expected numbers, completion status, flags and
 * checkbox state into the inflated layout as HTML. The static createChangedOrderLines merges
 * stored delete, update and add changes into a list of order lines.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.PicklistSingleBActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZeroControlItemAllOrdersInTripView extends LinearLayout implements View.OnLongClickListener {

    /**
     * Its getIndex() selects this row's registration in the fragment and also numbers the title.
     */
    private ZeroControlAllOrdersInTripElement _element;

    /**
     * Sort clause passed to the picklist activity, so entries come in ascending pickitem_sortno
     * order.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";
    /**
     * Request code under which onClickPicklistSingle starts the picklist activity from this row.
     */
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;

    private List<OrderLineDTO> changedOrderLines;
    /**
     * When true, checking the box fills the row's count with the outstanding quantity; updateView
     * resets it and then reads it from configuration.
     */
    private boolean mark_check_as_scanned = false; // konfiguracia
    /**
     * Created in updateView; every updateUI_ helper dereferences it, so none of them may run
     * before updateView.
     */
    private AQuery aq;

    /**
     * Package-visible so AttachmentChoiceListener can reach the fragment manager.
     */
    ZeroControlAllOrdersInTripFragment _mainRegistrationFragment;

    public static ZeroControlItemAllOrdersInTripView newInstance(Context context) {
        ZeroControlItemAllOrdersInTripView view = new ZeroControlItemAllOrdersInTripView(context);
        return view;
    }

    public ZeroControlItemAllOrdersInTripView(Context context) {
        super(context);
        inflate(context, R.layout.fragment_reg_zero_control_item, this);
        _element = null;
    }

    public void updateView(ZeroControlAllOrdersInTripFragment mainRegistrationFragment, ZeroControlAllOrdersInTripElement element) {
        _mainRegistrationFragment = mainRegistrationFragment;
        _element = element;

        aq = new AQuery(getActivity(), this);

        // AQuery invokes these handlers by method name, so clickCheckbox and clikEditItem2 must
        // keep exactly these names.
        aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");
        aq.id(R.id.setzeroControlItemEditView).gone();
        boolean setPicklistSingle = false;
        // The second edit icon appears if any configured additional info has a picklistSingle with
        // hideTab set; the first match ends the search.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : _mainRegistrationFragment.getOctivityMasterData().additionalInfoList) {
            if (octivityAdditionalInfoDTO.picklistSingle != null && octivityAdditionalInfoDTO.picklistSingle.hideTab) {
                setPicklistSingle = true;
                break;
            }
        }
        if (setPicklistSingle) {
            aq.id(R.id.setzeroControlItemEditView2).visible();
            aq.id(R.id.setzeroControlItemEditView2).clicked(this, "clikEditItem2");
        } else {
            aq.id(R.id.setzeroControlItemEditView2).gone();
        }

        this.setOnLongClickListener(this);

        // Reset first, so a view updated again keeps no flag from an earlier call when the
        // configuration is absent.
        mark_check_as_scanned = false;
        if (_mainRegistrationFragment.getOctivityAdditionalInfo() != null) {  // ak je zamlcane info o octivite
            if (_mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip != null) {
                mark_check_as_scanned = _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.mark_check_as_scanned;
            }
        }

        updateUI();
    }


    /**
     * Looked up afresh on each call, so the result reflects the fragment's current registration
     * for this index.
     */
    private ZeroControlAllOrdersInTripRegDTO getZeroControlReg() {
        return _mainRegistrationFragment.getZeroControlReg(_element.getIndex());
    }


    // vrati barcode a title ak sa nasiel v kontente inak v registeras alebo co je v zeroControl objekte ak sa nenasiel register
    private String getBarcode(OrderLineAndOrderDTO order, ZeroControlAllOrdersInTripFragment mainRegistrationFragment, ZeroControlAllOrdersInTripRegDTO item) {

        String barcodeField = "";
        String bARCODE = "";
        if (mainRegistrationFragment.getOctivityAdditionalInfo() != null
                && mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip != null) {
            barcodeField = mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.barcodeField;
            if (barcodeField.isEmpty()) {
                // use default barcodeFIeld
                barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }

        // With content present, the value of the configured field is used, falling back to the
        // registerAs title, and item.barcode is not consulted. Without content, the registerAs
        // title is used, then the item's barcode.
        String code = null;
        if (order.content != null) {
            code = order.content.get(barcodeField);
            if (code == null && order.registerAs != null) {
                code = order.registerAs.title;
            }
        } else {
            if (order.registerAs != null) {
                code = order.registerAs.title;
            }

            if (code == null) {
                code = item.barcode;
            }
        }

        // A null code becomes the empty string, so the caller can append the result without a null
        // check.
        if (code != null) {
            bARCODE = code;
        }

        return bARCODE;
    }

    /**
     * invisible keeps the view's space in the layout, unlike the gone variant below.
     */
    public void updateUI_setzeroControlItemEditView(boolean show) {
        if (show) {
            aq.id(R.id.setzeroControlItemEditView).visible();
        } else {
            aq.id(R.id.setzeroControlItemEditView).invisible();
        }

    }

    public void updateUI_setzeroControlItemEditView_gone() {
        aq.id(R.id.setzeroControlItemEditView).gone();
    }

    public void updateUI_zeroControlItemCheckBox(boolean checked) {
        aq.id(R.id.zeroControlItemCheckBox).checked(checked);
    }

    /**
     * Values are parsed as HTML, so the <b>, <font> and <br> markup built in updateUI is rendered
     * rather than shown literally.
     */
    public void updateUI_zeroControlItemExtraTitleTextView(String value) {
        aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(value));
    }

    public void updateUI_zeroControlItemFlagsTextView(String value, boolean visible) {
        if (visible) {
            aq.id(R.id.zeroControlItemFlagsTextView).text(Html.fromHtml(value));
            aq.id(R.id.zeroControlItemFlagsTextView).visible();
        } else {
            aq.id(R.id.zeroControlItemFlagsTextView).gone();
            aq.id(R.id.zeroControlItemFlagsTextView).text(null);
        }
    }

    public void updateUI_zeroControlItemNumberTextView(String value) {
        aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(value));
    }

    public void updateUI_zeroControlItemStatusTextView_gone() {
        aq.id(R.id.zeroControlItemStatusTextView).text(null);
        aq.id(R.id.zeroControlItemStatusTextView).gone();
    }

    public void updateUI_zeroControlItemStatusTextView_visible(String value) {
        aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(value));
        aq.id(R.id.zeroControlItemStatusTextView).visible();
    }

    public void updateUI_zeroControlItemTitleTextView(String value) {
        aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(value));
    }

    /**
     * Rebuilds every field of the row from the current registration and can be called again after
     * the registration changes, as clickCheckbox does.
     */
    public void updateUI() {


        long time1 = System.currentTimeMillis();

        // to correctly aply display to item
        ZeroControlAllOrdersInTripRegDTO item = getZeroControlReg();

        OrderLineAndOrderDTO order = item._orderLine;
        // Without an order line or its id nothing is redrawn, and the row keeps what it last
        // displayed.
        if (order == null || order.orderLineId == null) {
            // order is null, error
            return;
        }

        // When change-order-lines configuration exists, the merged order-line list is rebuilt
        // before drawing.
        boolean setPicklistSingle = editOrderlineFromPic();
        if (setPicklistSingle) {
            updateChangedOrderLines();
        }


        StringBuilder builder = new StringBuilder();

        // zoberiem barcode
        String barcode = getBarcode(order, _mainRegistrationFragment, item);

        // Index and 1 are added as numbers before the string concatenation, so index 2 with
        // barcode ABC gives "3. <b>ABC</b>".
        builder.append(_element.getIndex() + 1 + ". <b>");

        // tu barcode v bold
        builder.append(barcode);
        builder.append("</b>");

        // The registerAs title goes on a second line only if it is non-empty and differs from the
        // item's barcode; for example, barcode 123 with title Pallet shows both.
        if (order.registerAs != null && order.registerAs.title != null && item.barcode != null &&
                !(item.barcode.equals(order.registerAs.title)) && !order.registerAs.title.equals("")) {
            builder.append("<br>\n");
            builder.append(order.registerAs.title);
        }
        updateUI_zeroControlItemTitleTextView(builder.toString());
        builder.setLength(0);

        // display in second row if set item_text
        if (_mainRegistrationFragment.getOctivityAdditionalInfo() != null
                && _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip != null
                && _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.itemText != null) {
            String template = _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.itemText;
            template = TranslationsDAO.getTranslationString(template);
            // The configured item text is translated first and then filled from the order's
            // content map.
            String resolvr = TemplateEngine.resolveS(template, null, null, null, order.content);
            builder.append(resolvr);
        }
        updateUI_zeroControlItemExtraTitleTextView(builder.toString());

        // equal is true only while the count is short. With needed = prefillNumber -
        // scannedNumber, the row stays open while item.number < needed - 0.5. For example, prefill
        // 10 and scanned 4 give a threshold of 5.5: number 5.4 stays red and 5.6 turns green. If
        // registerAs or either number is null, equal is false and the row counts as completed.
        boolean equal = order.registerAs != null && order.registerAs.prefillNumber != null && order.registerAs.scannedNumber != null && (!(item.number >= order.registerAs.prefillNumber - (order.registerAs.scannedNumber) - 0.5));
        boolean completed = !equal;


        builder.setLength(0);

        // display line for displaing how many items was entered
        // the entered number is checked against the expected one and the match/mismatch is marked with corresponding color of fonts
        if (item.picklist_value.equals("")) {
            builder.append("<small>");
            builder.append(RegistrationTranslations.ZeroControlTabTranslations.scanned());
            builder.append("</small> ");
        } else {
            builder.append("<small>");
            builder.append(RegistrationTranslations.ZeroControlTabTranslations.reasoncode(getContext()));
            builder.append("</small> ");
        }

        if (completed) {
            builder.append("<font color='green'>");
        } else {
            builder.append("<font color='red'>");
        }

        // With a picklist value, only this row's number is shown against the prefill. Without one,
        // the already scanned amount plus this row's number is shown; for example, scanned 4 and
        // number 2 show 6 over 10, formatted with DECIMAL_FORMAT.
        if (!item.picklist_value.equals("")) {
            builder.append(ApiConstants.DECIMAL_FORMAT.format(item.number));
            builder.append("</font>/");
            // The expected part after the slash stays empty when there is no prefill number.
            if (order.registerAs != null && order.registerAs.prefillNumber != null) {
                builder.append(ApiConstants.DECIMAL_FORMAT.format(order.registerAs.prefillNumber));
            }
        } else {
            if (order.registerAs != null && order.registerAs.scannedNumber != null) {
                builder.append(ApiConstants.DECIMAL_FORMAT.format(order.registerAs.scannedNumber + item.number));
            } else {
                builder.append(ApiConstants.DECIMAL_FORMAT.format(item.number));
            }
            builder.append("</font>/");
            if (order.registerAs != null && order.registerAs.prefillNumber != null) {
                builder.append(ApiConstants.DECIMAL_FORMAT.format(order.registerAs.prefillNumber));
            }
        }

        updateUI_zeroControlItemNumberTextView(builder.toString());

        // display if order if completed
        if (completed) {
            builder.setLength(0);

            builder.append("<font color='green'><b>");
            builder.append(RegistrationTranslations.ZeroControlTabTranslations.completed());
            builder.append("</b></font>");
            updateUI_zeroControlItemStatusTextView_visible(builder.toString());
        } else {
            // hide completed text
            updateUI_zeroControlItemStatusTextView_gone();
        }

        if (setPicklistSingle) {
            updateUI_setzeroControlItemEditView(true);
        } else {
            updateUI_setzeroControlItemEditView(false);
        }

        // hide editing addition of barcodes
        updateUI_setzeroControlItemEditView_gone();

        // display warnings for manually edited or added registers
        if (item.added || item.manualEdited) {
            builder.setLength(0);

            if (item.manualEdited) {
                builder.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
            }

            if (item.added) {
                if (builder.length() > 0) {
                    builder.append("   ");
                }

                builder.append("<font color='red'>");
                builder.append(RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded());
                builder.append("</font>");
            }


            updateUI_zeroControlItemFlagsTextView(builder.toString(), true);
        } else {
            updateUI_zeroControlItemFlagsTextView(null, false);
        }

        // display checkbox state
        updateUI_zeroControlItemCheckBox(item.checked);

        long time2 = System.currentTimeMillis();
        long diff = time2 - time1;
        // Elapsed drawing time in milliseconds is logged at debug level under the TIMEUSEZ tag.
        Log.d("TIMEUSEZ", "--#item updateUI9: " + String.valueOf(diff));

    }


    /**
     * The cast is unconditional, so the owning fragment must be attached to a
     * RegistrationActivity.
     */
    private RegistrationActivity getActivity() {
        return ((RegistrationActivity) _mainRegistrationFragment.getActivity());
    }

    public void clikEditItem2() {
        // open the picklist for this item
        onClickPicklistSingle();
    }


    public void onClickPicklistSingle() {
        // getOctivityAdditionalInfoZeroControlAllOrdersInTrip must return non-null here. The
        // close-all picklist id is used only when its zero-control section exists, and nothing is
        // launched without picklist-single configuration.
        OctivityAdditionalInfoDTO octivityADifno = getActivity().getAdditionalInfoPicklistSingle(true);

        String picklistCode = "";
        OctivityAdditionalInfoDTO octivityAdditionalInfoZeroControlAllOrdersInTrip = getActivity().getOctivityAdditionalInfoZeroControlAllOrdersInTrip();
        if (octivityAdditionalInfoZeroControlAllOrdersInTrip.zeroControlAllOrdersInTrip != null) {
            picklistCode = octivityAdditionalInfoZeroControlAllOrdersInTrip.zeroControlAllOrdersInTrip.picklistIdCloseAll;
        }

        if (octivityADifno != null) {

            ZeroControlAllOrdersInTripRegDTO item = getZeroControlReg();
            // The row index travels as a string alongside the registration item; afterwards the
            // item is recorded as the fragment's last scanned barcode.
            PicklistSingleBActivity.startPicklistSingleFromZeroControlItemAllOrdersInTripActivity(
                    _mainRegistrationFragment, REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM, octivityADifno, item,
                    picklistCode, PICKLIST_ORDER_BY_SORTNO, Integer.toString(_element.getIndex()));
            _mainRegistrationFragment.setLastScannedBarcode(item);

        }
    }

    /**
     * True exactly when the activity holds change-order-lines configuration; updateUI uses it to
     * decide whether to rebuild changedOrderLines.
     */
    public boolean editOrderlineFromPic() {
        if (getActivity().getOctivityAdditionalInfoChangeOrderLines() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false without touching changedOrderLines when no registration info is available;
     * otherwise it stores the merged list and returns true.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();
        if (regInfo == null) {
            return false;
        } else {
            changedOrderLines = createChangedOrderLines(getOrderLines(), regInfo.changeOrderLines);
        }

        return true;
    }

    /**
     * Guarantees a non-null changeOrderLines list on the returned info, creating an empty one when
     * it is missing.
     */
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO regInfo = getOrCreateCOLRegistrationAdditionalInfo();
        if (regInfo.changeOrderLines == null) {
            regInfo.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }
        return regInfo;
    }

    protected RegistrationAdditionalInfoDTO getOrCreateCOLRegistrationAdditionalInfo() {
        return getActivity().getCOLRegistrationAdditionalInfo(true);
    }

    /**
     * Returns the input list itself when there are no changes. Otherwise it builds a new list
     * holding the same OrderLineDTO objects, so updates also modify the caller's objects. Deletes
     * run first, then updates, then adds. For example, lines A and B with delete A, update B and
     * add C yield B (updated) followed by C.
     */
    public static List<OrderLineDTO> createChangedOrderLines(List<OrderLineDTO> orderLines, List<ChangeOrderLinesRegDTO> changeOrderLines) {
        if (changeOrderLines == null || changeOrderLines.isEmpty()) {
            return orderLines;
        }

        List<OrderLineDTO> returnOrderLines = new ArrayList<OrderLineDTO>();
        if (orderLines != null) {
            returnOrderLines.addAll(orderLines);
        }

        // first, apply delete  on existing order
        for (Iterator<OrderLineDTO> iterator = returnOrderLines.iterator(); iterator.hasNext(); ) {
            OrderLineDTO o = iterator.next();
            for (ChangeOrderLinesRegDTO el : changeOrderLines) {
                // Order lines must have non-null ids; a line is removed when a delete entry
                // carries its id.
                if ("delete".equals(el.function) && o.orderLineId.equals(el.orderLineId)) {
                    iterator.remove();
                }
            }
        }

        // Apply update functions on existing orders
        for (ChangeOrderLinesRegDTO el : changeOrderLines) {
            if ("update".equals(el.function)) {
                for (OrderLineDTO o : returnOrderLines) {
                    if (el.orderLineId.equals(o.orderLineId)) {
                        // Updated lines get expandGroup set and their content pairs merged: a
                        // later pair wins for a repeated key, and keys not in the change are kept.
                        o.expandGroup = true;
                        if (o.content == null) {
                            o.content = new HashMap<String, String>();
                        }
                        // el.content must be non-null for update and add entries.
                        for (ContentPairRegDTO pair : el.content) {
                            o.content.put(pair.key, pair.value);
                        }
                    }
                }
            }
        }

        // add new items functions changed to order lines
        for (ChangeOrderLinesRegDTO el : changeOrderLines) {
            if ("add".equals(el.function)) {
                // An added line takes only its id, type, group and content from the change entry
                // and is appended after the existing lines.
                OrderLineDTO o = new OrderLineDTO();
                o.orderLineId = el.orderLineId;
                o.orderLineType = el.orderLineType;
                o.group = el.group;
                o.expandGroup = true;
                o.content = new HashMap<String, String>();
                for (ContentPairRegDTO pair : el.content) {
                    o.content.put(pair.key, pair.value);
                }

                returnOrderLines.add(o);
            }
        }

        return returnOrderLines;
    }

    protected List<OrderLineDTO> getOrderLines() {
        return getActivity().getOrderLines();
    }


    /**
     * Stores the tapped checkbox state in the registration. When mark_check_as_scanned is on and
     * the box is checked, it sets the row's number to prefillNumber - scannedNumber, at least 1,
     * and redraws. For example, prefill 10 and scanned 4 give 6, while prefill 3 and scanned 3
     * give 0, which is raised to 1; unchecking leaves the number unchanged.
     */
    public void clickCheckbox() {

        ZeroControlAllOrdersInTripRegDTO item = getZeroControlReg();
        item.checked = aq.id(R.id.zeroControlItemCheckBox).isChecked();

        if (mark_check_as_scanned && getZeroControlReg().checked) {
            // nastavi plny pocet count/scan na riadku ak je zaskrtnuty check - konfiguracia
            ZeroControlAllOrdersInTripRegDTO reg = getZeroControlReg();
            OrderLineDTO order = _mainRegistrationFragment.getOrderLine(reg);
            Double diff = (order.registerAs.prefillNumber - order.registerAs.scannedNumber);
            if (diff < 1) {
                diff = (double) 1;
            }
            reg.number = diff;
            updateUI();
        }
    }


    /**
     * Consumes every long press without taking any action, since returning true marks the event as
     * handled.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }


}
