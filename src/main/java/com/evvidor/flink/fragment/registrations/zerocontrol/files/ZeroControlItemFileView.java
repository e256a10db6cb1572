/*
 * Draws one row of the zero-control list. updateView stores the owning fragment, the row's element
 * and an AQuery wrapper, then calls updateUI; the other instance methods depend on those, so
 * updateView must run first. updateUI fetches the row's registration by element index, links it to
 * an order line by id, and builds HTML for the title, extra text, counted-versus-expected
 * quantity, completed status and flags. The static createChangedOrderLines applies the activity's
 * delete, update and add changes to the order line list, and updateChangedOrderLines keeps its
 * output.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlFileMasterData;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.ZeroControlFileRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.ProductsUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZeroControlItemFileView extends LinearLayout implements View.OnLongClickListener {

    /////////// Static ///////////////

    static String prefillNumberField;


    /**
     * Owning fragment, set by updateView; it supplies registrations, additional info and the
     * hosting activity.
     */
    ZeroControlFileFragment _mainRegistrationFragment;
    /**
     * Output of createChangedOrderLines from the last updateChangedOrderLines call; null until
     * that call runs.
     */
    private List<OrderLineDTO> changedOrderLines;

    /**
     * Every call overwrites the static prefill field shared by all rows, so the value from the
     * last call wins.
     */
    public static ZeroControlItemFileView newInstance(Context context, String prefillNumberField) {
        ZeroControlItemFileView typeView = new ZeroControlItemFileView(context);
        ZeroControlItemFileView.prefillNumberField = prefillNumberField;
        return typeView;
    }

    //////////////

    private AQuery aq;
    /**
     * Identifies this row: its index selects the registration in the fragment and numbers the
     * title. Null until updateView.
     */
    private ZeroControlFileElement _element;


    /**
     * Inflates the row layout into this LinearLayout; the row cannot be drawn until updateView
     * supplies the fragment and the element.
     */
    public ZeroControlItemFileView(final Context context) {
        super(context);
        inflate(context, R.layout.fragment_reg_zero_control_item, this);

        _element = null;

    }

    public void updateView(final ZeroControlFileFragment mainRegistrationFragment, ZeroControlFileElement zeroControlElement) {
        _mainRegistrationFragment = mainRegistrationFragment;
        this._element = zeroControlElement;

        // The AQuery wrapper is rooted at this view, so id lookups find this row's children.
        aq = new AQuery(getActivity(), this);

        // AQuery calls the method named clickCheckbox by its name, so that public method must keep
        // its name and signature.
        aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");

        // Both edit views start removed from layout before the first redraw.
        aq.id(R.id.setzeroControlItemEditView).gone();
        aq.id(R.id.setzeroControlItemEditView2).gone();
        this.setOnLongClickListener(this);
        updateUI();
    }

    /**
     * Looks the registration up by this row's index on every call rather than caching it.
     */
    private ZeroControlFileRegDTO getZeroControlReg(){
        return _mainRegistrationFragment.getZeroControlReg(_element.getIndex());
    }

    /**
     * Resolves the barcode of the order line from its content, falling back to the
     * registerAs title and finally to the scanned barcode. Never returns null.
     */
    private String getBarcode(OrderLineDTO orderLineDTO, ZeroControlFileFragment registrationFragment, ZeroControlFileRegDTO zeroControlReg) {
        ZeroControlFileMasterData zeroControlFile = registrationFragment.getOctivityAdditionalInfo().zeroControlFile;
        // The empty name is kept when the master data has no zeroControlFile; the settings
        // fallback applies only when zeroControlFile exists but its barcodeField is empty.
        String barcodeField = "";
        if(zeroControlFile != null) {
            barcodeField = registrationFragment.getOctivityAdditionalInfo().zeroControlFile.barcodeField;
            if (barcodeField.isEmpty()) {
                barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }
        String barcodeContent;
        // When content is present, the lookup falls back to the registerAs title but not to the
        // scanned barcode; the scanned barcode is used only when content is null and no registerAs
        // title exists.
        if(orderLineDTO.content!=null){
            barcodeContent = orderLineDTO.content.get(barcodeField);
            if(barcodeContent==null && orderLineDTO.registerAs != null) {
                barcodeContent = orderLineDTO.registerAs.title;
            }
        } else {
            if(orderLineDTO.registerAs != null) {
                barcodeContent = orderLineDTO.registerAs.title;
            } else {
                barcodeContent = null;
            }
            if(barcodeContent==null) {
                barcodeContent = zeroControlReg.barcode;
            }
        }
        // Null becomes an empty string, so callers can pass the result straight to the product
        // lookup and the HTML builder.
        return barcodeContent == null ? "" : barcodeContent;
    }
    // basic UI

    public void updateUI_setzeroControlItemEditView(boolean val) {
        if(val) {
            aq.id(R.id.setzeroControlItemEditView).visible();
        } else {
            // Invisible keeps the view's space in the layout, unlike gone.
            aq.id(R.id.setzeroControlItemEditView).invisible();
        }
    }
    public void updateUI_setzeroControlItemEditView_gone() {
        aq.id(R.id.setzeroControlItemEditView).gone();
    }
    public void updateUI_zeroControlItemCheckBox(boolean val) {
        aq.id(R.id.zeroControlItemCheckBox).checked(val);
    }
    public void updateUI_zeroControlItemExtraTitleTextView(String text) {
        aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(text));
    }
    public void updateUI_zeroControlItemFlagsTextView(String text, boolean visible) {
        if(visible) {
            aq.id(R.id.zeroControlItemFlagsTextView).text(Html.fromHtml(text));
            aq.id(R.id.zeroControlItemFlagsTextView).visible();
        } else {
            // When hidden, the text is cleared and not formatted, so callers may pass null text
            // with visible false.
            aq.id(R.id.zeroControlItemFlagsTextView).gone();
            aq.id(R.id.zeroControlItemFlagsTextView).text(null);
        }
    }
    public void updateUI_zeroControlItemNumberTextView(String text) {
        aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(text));
    }
    public void updateUI_zeroControlItemStatusTextView_gone() {
        aq.id(R.id.zeroControlItemStatusTextView).text(null);
        aq.id(R.id.zeroControlItemStatusTextView).gone();
    }
    public void updateUI_zeroControlItemStatusTextView_visible(String text) {
        aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(text));
        aq.id(R.id.zeroControlItemStatusTextView).visible();
    }
    public void updateUI_zeroControlItemTitleTextView(String text) {
        aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(text));
    }
    // Support methods

    void setOrderLine(ZeroControlFileRegDTO zeroControlReg) {
        // Scans the activity's order lines and caches on the registration the first line whose id
        // equals its orderlineid. Nothing changes when no line matches or the list is null.
        List<OrderLineDTO> orderLineDTOList = getOrderLines();
        if(orderLineDTOList != null){
            for(int i =0; i < orderLineDTOList.size(); i++) {
                OrderLineDTO orderLineDTO = orderLineDTOList.get(i);
                if(zeroControlReg.orderlineid.equals(orderLineDTO.orderLineId)) {
                    zeroControlReg._orderLine = orderLineDTO;
                    break;
                }
            }
        }
    }
    /**
     * Updates the basic row with the current number text and the
     * right color. Each time changed the color is reevaluated and set.
     */
    public void updateUI() {
        boolean itemIsCompleted;

        ZeroControlFileRegDTO zeroControlReg = getZeroControlReg();
        OrderLineDTO orderLine = zeroControlReg._orderLine;
        // The order line is cached on the registration after the first match, so later redraws
        // skip the search.
        if(orderLine == null || orderLine.orderLineId== null) {
            // Try to set orderline for the ZeroControlReg
            setOrderLine(zeroControlReg);
            orderLine = zeroControlReg._orderLine;
            // Without a matching order line, the row keeps whatever it showed before.
            if(orderLine == null || orderLine.orderLineId== null) {
                return;
            }
        }

        // When the activity holds change-order-lines info, the changed list is recomputed into
        // changedOrderLines before drawing.
        boolean updateChangedOrderLines = editOrderlineFromPic();
        if(updateChangedOrderLines) {
            updateChangedOrderLines();
        }

        String barcode = "";

        String flags = "";


        StringBuilder stringBuilderText1 = new StringBuilder();
        StringBuilder stringBuilderText2 = new StringBuilder();

        stringBuilderText1.setLength(0);
        stringBuilderText2.setLength(0);

        // The barcode doubles as the product number; if no product is found, the raw barcode is
        // shown as the name.
        barcode = getBarcode(orderLine, _mainRegistrationFragment, zeroControlReg);
        VareitemDTO vareitemDTO = ProductsUtils.getProductByNr(barcode);
        String prodName = barcode;
        if(vareitemDTO!=null) {
            prodName = vareitemDTO.name;
        }

        // Numbering is 1-based: element index 0 with product name X gives "1. <b>X</b>".
        stringBuilderText1.append(_element.getIndex() + 1).append(". ").append("<b>").append(prodName).append("</b>");
        // A second title line shows the registerAs title only when it is non-empty and differs
        // from the scanned barcode.
        if((orderLine.registerAs != null)
                && (orderLine.registerAs.title != null)
                && (zeroControlReg.barcode != null)
                && !(zeroControlReg.barcode.equals(orderLine.registerAs.title))
                && !(orderLine.registerAs.title.equals(""))) {
            stringBuilderText1.append("<br>\n").append(orderLine.registerAs.title);
        }
        updateUI_zeroControlItemTitleTextView(stringBuilderText1.toString());
        stringBuilderText1.setLength(0);
        // The item text is translated first, and then its placeholders are filled from the order
        // line's content.
        if(_mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlFile.itemText != null) {
            stringBuilderText1.append(
                    // Format string with count values from orderline
                    TemplateEngine.resolveS(
                            TranslationsDAO.getTranslationString(
                                    _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlFile.itemText
                            ),null, null, null, orderLine.content));
        }
        updateUI_zeroControlItemExtraTitleTextView(stringBuilderText1.toString());

        // The quantity comes from the content field named by fieldQuantity. A null or non-numeric
        // value makes parsing throw, which leaves the number at 0.0.
        String prefillNumberString = getPrefillNumber(orderLine);
        double prefillNumberDouble = 0.0;
        try {
            prefillNumberDouble = Double.parseDouble(prefillNumberString);
        } catch(Exception e) {}

        // The row is incomplete only when all of these hold: registerAs exists, the quantity
        // string is not empty, a scanned number exists, and the registration's number is below the
        // parsed quantity. Example: quantity "5" with number 3 is incomplete (red), while number 5
        // is completed. Only number is compared here, not scanned plus number.
        itemIsCompleted = !((orderLine.registerAs != null)
                && !"".equals(prefillNumberString)
                && (orderLine.registerAs.scannedNumber != null)
                && !(zeroControlReg.number >= prefillNumberDouble));


        stringBuilderText1.setLength(0);
        stringBuilderText2.setLength(0);

        // A non-empty picklist value means a reason code was chosen, which switches both the label
        // and the quantity format below.
        if(!(zeroControlReg.picklist_value.equals(""))) {
            stringBuilderText1.append("<small>").append(RegistrationTranslations.ZeroControlTabTranslations.reasoncode(getContext())).append("</small> ");
        } else {
            stringBuilderText1.append("<small>").append(RegistrationTranslations.ZeroControlTabTranslations.scanned()).append("</small> ");
        }
        stringBuilderText2.append(itemIsCompleted ? "<font color='green'>" : "<font color='red'>");

        if(!(zeroControlReg.picklist_value.equals(""))) {
            // Reason-code rows show the registration's number over registerAs.prefillNumber, or
            // over the parsed quantity when there is no registerAs.
            stringBuilderText2.append(ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number));
            if(orderLine.registerAs != null) {
                stringBuilderText2.append("</font>/").append(ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber));
            } else {
                stringBuilderText2.append("</font>/").append(ApiConstants.DECIMAL_FORMAT.format(prefillNumberDouble));
            }
        } else {
            // Scanned rows show scanned plus registered counts over the raw quantity string; for
            // example, scanned 2, number 1 and quantity "5" show 3 (decimal format) over 5.
            double scannedNumber = (orderLine.registerAs != null && orderLine.registerAs.scannedNumber != null)
                    ? orderLine.registerAs.scannedNumber.doubleValue() : 0.0;
            stringBuilderText2.append(ApiConstants.DECIMAL_FORMAT.format(scannedNumber + zeroControlReg.number));
            stringBuilderText2.append("</font>/").append(prefillNumberString);
        }
        stringBuilderText1.append(stringBuilderText2);

        updateUI_zeroControlItemNumberTextView(stringBuilderText1.toString());

        stringBuilderText1.setLength(0);

        // The completed label follows the same rule as the green quantity colour.
        if(itemIsCompleted) {
            stringBuilderText1.append("<font color='green'>");
            stringBuilderText1.append("<b>");
            stringBuilderText1.append(RegistrationTranslations.ZeroControlTabTranslations.completed());
            stringBuilderText1.append("</b></font>");
            updateUI_zeroControlItemStatusTextView_visible(stringBuilderText1.toString());

        } else {
            updateUI_zeroControlItemStatusTextView_gone();
        }

        // Whichever visibility is chosen here, the next call then removes the edit view from
        // layout, so it always ends up gone.
        if(updateChangedOrderLines) {
            updateUI_setzeroControlItemEditView(true);
        } else {
            updateUI_setzeroControlItemEditView(false);
        }

        updateUI_setzeroControlItemEditView_gone();

        stringBuilderText1.setLength(0);

        // Flags combine the manual-entry text and a red new-barcode notice, joined by three spaces
        // when both apply. With neither flag set, the flags view is hidden.
        if(zeroControlReg.added || zeroControlReg.manualEdited) {
            if(zeroControlReg.manualEdited) {
                stringBuilderText1.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
            }
            if(zeroControlReg.added) {
                flags = RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded().toString();
                if(stringBuilderText1.length()>0) {
                    stringBuilderText1.append("   ");
                }
                stringBuilderText1.append("<font color='red'>").append(flags).append("</font>");
            }

            updateUI_zeroControlItemFlagsTextView(stringBuilderText1.toString(), true);
        } else {
            updateUI_zeroControlItemFlagsTextView(null, false);
        }
    }

    /**
     * Returns the raw content value of the configured quantity field, or null when the line has no
     * content or lacks that field.
     */
    private String getPrefillNumber(OrderLineDTO orderLine) {
        ZeroControlFileMasterData zeroControlFile = _mainRegistrationFragment.getOctivityAdditionalInfo().zeroControlFile;
        String prefillNumberFieldName = zeroControlFile.fieldQuantity;
        String prefillNumberString = null;
        if(orderLine.content != null) {
            prefillNumberString = orderLine.content.get(prefillNumberFieldName);
        }
        return prefillNumberString;
    }

    /**
     * Valid only after updateView; the cast assumes the fragment is hosted by a
     * RegistrationActivity.
     */
    private RegistrationActivity getActivity() {
        return (RegistrationActivity) _mainRegistrationFragment.getActivity();
    }

    /**
     * Delegates to the single-picklist handler.
     */
    public void clikEditItem2() {
        onClickPicklistSingle();
    }

    public void onClickPicklistSingle() {
        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getActivity()
                .getAdditionalInfoPicklistSingle(true);

        OctivityAdditionalInfoDTO octivityAdditionalInfoZeroControlAllOrdersInTrip = getActivity().getOctivityAdditionalInfoZeroControlAllOrdersInTrip();
        String picklistIdCloseAll = null;
        if(octivityAdditionalInfoZeroControlAllOrdersInTrip.zeroControlFile != null) {
            picklistIdCloseAll = octivityAdditionalInfoZeroControlAllOrdersInTrip.zeroControlFile.picklistIdCloseAll;
        }

        // When the activity supplies single-picklist info, this row's registration is recorded in
        // the fragment as the last scanned one.
        if(octivityAdditionalInfoDTO != null) {
            ZeroControlFileRegDTO zeroControlReg = getZeroControlReg();
            _mainRegistrationFragment.setLastScannedBarcode(zeroControlReg);
        }
    }

    /**
     * True whenever the activity holds change-order-lines additional info; updateUI uses this to
     * decide whether to recompute changedOrderLines.
     */
    public boolean editOrderlineFromPic() {
        OctivityAdditionalInfoDTO octivityAdditionalInfoZeroControlAllOrdersInTrip = getActivity().getOctivityAdditionalInfoChangeOrderLines();
        return octivityAdditionalInfoZeroControlAllOrdersInTrip != null ? true : false;
    }

    /**
     * Rebuilds changedOrderLines from the activity's order lines and the recorded changes.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (additionalInfo != null) {
            List<ChangeOrderLinesRegDTO> changeOrderLines = additionalInfo.changeOrderLines;
            List<OrderLineDTO> orderLines = getOrderLines();
            changedOrderLines = createChangedOrderLines(orderLines, changeOrderLines);
            return true;
        }
        return false;
    }

    /**
     * Guarantees a non-null changeOrderLines list, so callers can iterate it without a null check.
     */
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO info = getOrCreateCOLRegistrationAdditionalInfo();
        if (info.changeOrderLines == null) {
            info.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }
        return info;
    }

    protected RegistrationAdditionalInfoDTO getOrCreateCOLRegistrationAdditionalInfo() {
        return getActivity().getCOLRegistrationAdditionalInfo(true); 
    }

    /**
     * Applies changes in three passes: deletes, then updates, then adds. Only the list is copied,
     * so updates write into the same order line objects the input list holds. Example: lines A and
     * B with changes delete A, update B {qty=3} and add C give B (qty=3, expanded) followed by C.
     * Because adds run last, an update aimed at a line added in the same batch finds nothing.
     */
    public static List<OrderLineDTO> createChangedOrderLines(List<OrderLineDTO> orderLineDTOS, List<ChangeOrderLinesRegDTO> changeOrderLines) {
        // With no changes, the input list itself is returned, not a copy.
        if (changeOrderLines == null || changeOrderLines.isEmpty()) {
            return orderLineDTOS;
        }
        List<OrderLineDTO> newOrderLines = new ArrayList<OrderLineDTO>();
        // A null input list is treated as empty, so adds still produce lines.
        if(orderLineDTOS!= null) {
            newOrderLines.addAll(orderLineDTOS);
        }
        for (Iterator<OrderLineDTO> iterator = newOrderLines.iterator(); iterator.hasNext(); ) {
            OrderLineDTO orderLine = iterator.next();
            for (ChangeOrderLinesRegDTO change : changeOrderLines) {
                // Removing through the iterator lets lines be dropped during the loop without a
                // ConcurrentModificationException.
                if ("delete".equals(change.function) && orderLine.orderLineId.equals(change.orderLineId)) {
                    iterator.remove();
                }
            }

        }
        for (ChangeOrderLinesRegDTO change : changeOrderLines) {
            if ("update".equals(change.function)) {
                for (OrderLineDTO orderLine : newOrderLines) {
                    if (change.orderLineId.equals(orderLine.orderLineId)) {
                        // Updated lines are expanded and get the change's key/value pairs merged
                        // over their existing content, with later pairs overwriting earlier ones.
                        orderLine.expandGroup = true;
                        if (orderLine.content == null)
                            orderLine.content = new HashMap<String, String>();
                        for (ContentPairRegDTO pair : change.content) {
                            orderLine.content.put(pair.key, pair.value);
                        }
                    }
                }
            }
        }
        for (ChangeOrderLinesRegDTO change : changeOrderLines) {
            if ("add".equals(change.function)) {
                // Added lines take their id, type and group from the change, start expanded, and
                // get content only from the change's pairs.
                OrderLineDTO orderLine = new OrderLineDTO();
                orderLine.orderLineId = change.orderLineId;
                orderLine.orderLineType = change.orderLineType;
                orderLine.group = change.group;
                orderLine.expandGroup = true;
                orderLine.content = new HashMap<>();
                for (ContentPairRegDTO pair : change.content) {
                    orderLine.content.put(pair.key, pair.value);
                }
                newOrderLines.add(orderLine);
            }
        }
        return newOrderLines;
    }

    protected List<OrderLineDTO> getOrderLines() {
        return getActivity().getOrderLines();
    }

    /**
     * Stores the new count on this row's registration and redraws, so the colour and completed
     * state are re-evaluated.
     */
    public void updateNumber(double number){
        getZeroControlReg().number = number;
        updateUI();
    }
    /**
     * Target of the AQuery click binding made in updateView.
     */
    public void clickCheckbox() {
    }


    /**
     * Returning true consumes the long click, so no further handling runs.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
