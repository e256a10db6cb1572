/*
 * Displays and edits one row of a warehouse registration list, chosen by an index into the parent
 * WarehouseFragment's order lines and warehouse registrations. The parent is never held as a
 * field: each method finds it again through the FragmentManager by the tag stored in the
 * arguments. updateUI builds HTML text for the title, a templated extra line, the scanned/prefill
 * count, the completion state and the flags, then syncs the checkbox. Checkbox clicks and the
 * results from the order-line editor and the single picklist write back into the shared warehouse
 * registration or into the registration additional info. onCreateView must run before updateUI
 * because it creates aq, and onActivityCreated sets index before the first refresh.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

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
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.WarehouseDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarehouseItemFragment extends BaseRegistrationFragment implements View.OnLongClickListener {

    /**
     * Copied from the warehouse config in onCreateView; when true, ticking the checkbox also fills
     * in the remaining quantity.
     */
    private boolean mark_check_as_scanned = false;
    private static final String INDEX_ARG =                         "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG =           "TARGET_FRAGMENT_TAG_ARG";
    private static final String PICKLIST_ORDER_BY_SORTNO =          "pickitem_sortno ASC";

    /**
     * The three request codes tell onActivityResult which launched activity is returning; code 603
     * is not handled there.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMWAREHOUSEITEM =         602;
    private static final int REQUEST_ADD_REASON_CODE_FROMWAREHOUSEITEM =               603;
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMWAREHOUSEITEM =          604;
    /**
     * Intent extra keys read from the result data in onActivityResult.
     */
    private static final String CHANGE_ORDER_LINES_REG =            "CHANGE_ORDER_LINES_REG";
    private static final String PICKLIST_SINGLE_VALUE =             "PICKLIST_SINGLE_VALUE";
    private static final String PICKLIST_SINGLE_CLOSEALL =          "PICKLIST_SINGLE_CLOSEALL";
    private static final String PICKLIST_SINGLE_PICKITEMKEYID =     "PICKLIST_SINGLE_PICKITEMKEYID";

    private AQuery aq;

    private List<OrderLineDTO> changedOrderLines;

    private String orderType;

    /**
     * Position of this row in the parent's order line and registration lists, read from the
     * arguments in onActivityCreated.
     */
    private int index;


    /**
     * Only the index and the parent's tag go into the arguments, so a recreated fragment can find
     * the parent again; the parent must have been added with a tag for the lookups to succeed.
     */
    public static WarehouseItemFragment newInstance(WarehouseFragment warehouseFragment, int index) {
        WarehouseItemFragment warehouseItemFragment = new WarehouseItemFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_ARG, index);
        warehouseFragment.getTag();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, warehouseFragment.getTag() );
        warehouseItemFragment.setArguments(bundle);

        return warehouseItemFragment;
    }

    @Override
    public void saveRegistrationData() {
        getWarehouseReg();
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
        registrationActivity.getOctivityMasterDataDTO();

        View view = inflater.inflate(R.layout.fragment_reg_warehouse_item, container, false);

        aq = new AQuery(getActivity(), view);

        // AQuery binds the handler by method name through reflection, so clickCheckbox must stay
        // public and keep exactly this name.
        aq.id(R.id.warehouseItemCheckBox).clicked(this, "clickCheckbox");

        for (OctivityAdditionalInfoDTO oai : getOctivityMasterData().additionalInfoList) {
            if (oai.picklistSingle != null && oai.picklistSingle.hideTab) {
                break;
            }
        }

        orderType = registrationActivity.order.orderType;

        view.setOnLongClickListener(this);

        // Reset before reading the config so a missing parent, additional info or warehouse block
        // leaves the feature off.
        mark_check_as_scanned = false;
        if (
                targetFragment!= null
                && targetFragment.getOctivityAdditionalInfo() != null
                && targetFragment.getOctivityAdditionalInfo().warehouse != null
                ) {
            mark_check_as_scanned = targetFragment.getOctivityAdditionalInfo().warehouse.mark_check_as_scanned;
        }

        Log.d("FRAG CreateView", "--: " +  targetFragment.stoprowid+ " " +targetFragment.orderrowid );

        return view;
    }

    public void clikEditItem() {onClickEditOrderLine(getOrderLine());}
    public void clikEditItem2() {onClickPicklistSingle( );};
    /**
     * Example: prefillNumber 5 and scannedNumber 2 give number 3; with prefill 2 and scanned 2 the
     * difference is 0, so it is raised to 1. Unticking only clears checked and leaves number as it
     * was.
     */
    public void clickCheckbox() {
        getWarehouseReg().checked = aq.id(R.id.warehouseItemCheckBox).isChecked();

        if (mark_check_as_scanned && getWarehouseReg().checked) {
            WarehouseRegDTO warehouseReg = getWarehouseReg();
            OrderLineDTO orderLine = getOrderLine();
            Double number = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
            if (number < 1) {
                number = 1.0;
            }
            warehouseReg.number = number;
            updateUI();
        }

    };

    /**
     * Opens the order-line editor only when the activity has change-order-lines config; its result
     * comes back with REQUEST_CODE_CHANGE_ORDERLINE_FROMWAREHOUSEITEM.
     */
    public void onClickEditOrderLine(OrderLineDTO orderLine) {
        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
        //dostat changeOrderline keyID
        OctivityAdditionalInfoDTO additionalInfo = registrationActivity.getOctivityAdditionalInfoChangeOrderLines();

        if (additionalInfo != null) {
            EditOrderLineActivity.startEditOrderLineFromWarehouseItemActivity(this, additionalInfo.changeOrderLines, orderLine, REQUEST_CODE_CHANGE_ORDERLINE_FROMWAREHOUSEITEM, orderType);
        }
    }

    /**
     * Starts the single picklist for this row's registration, with items sorted by sortno
     * ascending; nothing opens when there is no picklist-single config. The returned value is
     * handled in onActivityResult.
     */
    public void onClickPicklistSingle() {

        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO additionalInfo = registrationActivity.getAdditionalInfoPicklistSingle(true);

        // Stays empty unless the warehouse config supplies a close-all picklist id.
        String picklistIdCloseAll = "";
        OctivityAdditionalInfoDTO warehouseInfo = registrationActivity.getOctivityAdditionalInfoWarehouse();
        if (warehouseInfo.warehouse != null ) {
            picklistIdCloseAll = warehouseInfo.warehouse.picklistIdCloseAll;
        }


        if (additionalInfo != null ) {
            PicklistSingleBActivity.startPicklistSingleFromWarehouseItemActivity(this, REQUEST_CODE_PICKLIST_SINGLE_FROMWAREHOUSEITEM, additionalInfo, getWarehouseReg(), picklistIdCloseAll, PICKLIST_ORDER_BY_SORTNO);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        // index must be set before updateUI, which uses it for every lookup and for the row
        // number.
        index = arguments.getInt(INDEX_ARG);



       updateUI();


    }

    /**
     * Stores in changedOrderLines the result of createChangedOrderLines, built from all order
     * lines and the recorded change list; returns true when the additional info exists.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO regAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        if ( regAdditionalInfo != null ) {
            List<OrderLineDTO> allOrderlines = getOrderLines();
            changedOrderLines = createChangedOrderLines(allOrderlines, regAdditionalInfo.changeOrderLines);
            return true;
        }
        return false;
    }

    /**
     * True when the activity has change-order-lines config; updateUI then rebuilds
     * changedOrderLines before drawing.
     */
    public boolean editOrderlineFromPic () {
        OctivityAdditionalInfoDTO octivityAdditionalInfoChangeOrderLine = ((RegistrationActivity) getActivity()).getOctivityAdditionalInfoChangeOrderLines();
        return octivityAdditionalInfoChangeOrderLine != null;
    }

    /**
     * Chooses the text shown as the row's barcode. The field name comes from the warehouse config,
     * or from the app settings when the config's value is empty. With order-line content, the
     * value is read under that field name and falls back to registerAs.title. Without content,
     * registerAs.title is tried first and then the registration's own barcode. A result that is
     * still null becomes an empty string, so the caller can always append it.
     */
    private String getBarcode(OrderLineDTO orderLine, WarehouseFragment targetFragment, WarehouseRegDTO warehouseReg) {
        String barcodeFieldsName = "";
        WarehouseDTO warehouseDTO = targetFragment.getOctivityAdditionalInfo().warehouse;
        if ( warehouseDTO != null) {
            barcodeFieldsName = targetFragment.getOctivityAdditionalInfo().warehouse.barcodeField;
            if (barcodeFieldsName.isEmpty()) {
                barcodeFieldsName = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }
        String barcode = null;
        if (orderLine.content != null) {
            barcode = orderLine.content.get(barcodeFieldsName);

            if (barcode == null && orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }

        } else {
            if (orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }
            if (barcode == null) barcode = warehouseReg.barcode;
        }
        if (barcode == null) barcode = "";
        return barcode;
    }

    public void updateUI() {


        OrderLineDTO orderLine = getOrderLine();
        // Returns with no change when the parent has no order line at this index.
        if (orderLine == null) {

            return;
        }
        if (editOrderlineFromPic()) {
            updateChangedOrderLines();
        }

        WarehouseRegDTO warehouseReg = getWarehouseReg();
        StringBuilder sb = new StringBuilder();
        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        // Highlights the row whose registration barcode matches the barcode the parent last
        // scanned. If the view is not available, the exception is caught and the background stays
        // unchanged.
        if (targetFragment.lastScannedBarcode != null && targetFragment.lastScannedBarcode.equals(warehouseReg.barcode) ) {
            try {
                getView().setBackgroundResource(R.drawable.list_selector_background_unread);
            } catch (Exception e) {
            }
        }

        if ( warehouseReg.barcode == null ) {
            String reg_id =  orderLine.registerAs.title;
        }

        String barcode = getBarcode(orderLine, targetFragment, warehouseReg);

        // The row number is 1-based, so index 0 gives "1. <b>barcode</b>".
        sb.append(index + 1)
                .append(". <b>")
                .append(barcode)
                .append("</b>");

        // A second title line shows registerAs.title only when it is non-empty and differs from
        // the registration's barcode.
        if ( orderLine.registerAs != null
                && orderLine.registerAs.title != null
                && warehouseReg.barcode != null
                && !warehouseReg.barcode.equals(orderLine.registerAs.title)
                && !orderLine.registerAs.title.equals("")
                ) {
            sb.append("<br>\n").append(orderLine.registerAs.title);
        }
        String titleString = sb.toString();
        aq.id(R.id.warehouseItemTitleTextView).text(Html.fromHtml(titleString));


        // The builder is reused for each text view, so it is cleared before each new string.
        sb.setLength(0);

        // The config's itemText is translated and then resolved as a template against the trip,
        // stop, order and order-line content maps. The order is loaded by the registration's
        // orderid and the trip's customer number. When itemText is null the extra line is empty.
        if (targetFragment.getOctivityAdditionalInfo().warehouse.itemText != null) {

            String itemText = targetFragment.getOctivityAdditionalInfo().warehouse.itemText;
            RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
            Map<String, String> orderAdditionalInfo = OrderDAO.getOrder(warehouseReg.orderid, registrationActivity.trip.customerNo)
                    .getAdditionalInfo();
            sb.append(
                    TemplateEngine.resolveS(
                            TranslationsDAO.getTranslationString(itemText),
                            targetFragment.getTripAdditionalInfo(),
                            targetFragment.getStopAdditionalInfo(),
                            orderAdditionalInfo,
                            orderLine.content
                    ));
        }

        String exTitleString = sb.toString();
        aq.id(R.id.warehouseItemExtraTitleTextView).text(Html.fromHtml(exTitleString));


        // Complete when the registered number covers what is still missing, for example number 3
        // against prefill 5 minus scanned 2. When registerAs, prefill or scanned is null, the row
        // counts as complete.
        boolean completed = orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null && orderLine.registerAs.scannedNumber != null
                ? warehouseReg.number >= orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber
                : true;

        sb.setLength(0);
        // picklist_value must be non-null here; a non-empty value means a reason code was picked,
        // so the label switches from "scanned" to the reason code.
        if (!warehouseReg.picklist_value.equals("")) {
            sb.append("<small>")
                    .append(RegistrationTranslations.ZeroControlTabTranslations.reasoncode(getContext()))
                    .append("</small> ");
        } else {
            sb.append("<small>")
                    .append(RegistrationTranslations.ZeroControlTabTranslations.scanned())
                    .append("</small> ");
        }

        if (completed) sb.append("<font color='green'>");
        else sb.append("<font color='red'>");

        // Shows the already scanned count plus this registration as the numerator, for example 2 +
        // 3 over 5, in green when complete and red otherwise.
        sb.append(ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.scannedNumber + warehouseReg.number))
                .append("</font>")
                .append("/")
                .append(ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber));

        String numberString = sb.toString();
        aq.id(R.id.warehouseItemNumberTextView).text(Html.fromHtml(numberString));

        // The status line is shown only for complete rows; otherwise it is hidden and its text
        // cleared.
        if (completed) {
            sb.setLength(0);
            sb.append("<font color='green'><b>");
            sb.append(RegistrationTranslations.ZeroControlTabTranslations.completed());
            sb.append("</b></font>");

            aq.id(R.id.warehouseItemStatusTextView).text(Html.fromHtml(sb.toString()));
            aq.id(R.id.warehouseItemStatusTextView).visible();
        } else {
            aq.id(R.id.warehouseItemStatusTextView).gone();
            aq.id(R.id.warehouseItemStatusTextView).text(null);
        }

        // The manual-entry note comes first, then the red "new barcode added" note, separated by
        // three spaces when both apply.
        if (warehouseReg.added || warehouseReg.manualEdited) {
            sb.setLength(0);

            if (warehouseReg.manualEdited) sb.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
            if (warehouseReg.added) {
                if (sb.length() > 0) {
                    sb.append("   ");
                }
                sb.append("<font color='red'>").append(RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded()).append("</font>");
            }

            String flagString = sb.toString();
            aq.id(R.id.warehouseItemFlagsTextView).text(Html.fromHtml(flagString));
            aq.id(R.id.warehouseItemFlagsTextView).visible();
        } else {
            aq.id(R.id.warehouseItemFlagsTextView).gone();
            aq.id(R.id.warehouseItemFlagsTextView).text(null);
        }

        // The checkbox always mirrors the registration's checked flag, so a restore or a result
        // redraws it correctly.
        boolean oldcb = warehouseReg.checked;

        aq.id(R.id.warehouseItemCheckBox).checked(oldcb);

    }


    /**
     * Looks the parent up again on every call, so it always reads the registration at index from
     * the parent currently attached.
     */
    private WarehouseRegDTO getWarehouseReg() {
        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getWarehouseReg(index);
    }

    private OrderLineDTO getOrderLine() {
        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getOrderLine(index);
    }

    /**
     * Returns the same order line as getOrderLine.
     */
    private OrderLineDTO getPicklistSingle() {
        WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getOrderLine(index);
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO regAdditionalInfo = super.getOrCreateCOLRegistrationAdditionalInfo();
        if (regAdditionalInfo.changeOrderLines == null ) {
            regAdditionalInfo.changeOrderLines = new ArrayList<>();
        }
        return regAdditionalInfo;
    }

    @Override
    public void cancelRegistrationData() {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK ) {
            if (requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMWAREHOUSEITEM) {
                // The editor returns the change as JSON under CHANGE_ORDER_LINES_REG; it is parsed
                // with GSON, merged into the additional info, and then the row is redrawn.
                String  orderLineRegJson = data.getStringExtra(CHANGE_ORDER_LINES_REG);
                ChangeOrderLinesRegDTO changeOrderLinesRegDTO = ApiConstants.GSON.fromJson(orderLineRegJson, ChangeOrderLinesRegDTO.class);
                
                Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesRegDTO));
                updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesRegDTO);
                updateUI();
            } else if (requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMWAREHOUSEITEM) {
                String picklist_value = data.getStringExtra(PICKLIST_SINGLE_VALUE);
                String picklist_keyid = data.getStringExtra(PICKLIST_SINGLE_PICKITEMKEYID);

                // The close-all flag defaults to false when the extra is absent.
                updateRegistrationAdditionalInfoForPicklistSingle(picklist_value, data.getBooleanExtra(PICKLIST_SINGLE_CLOSEALL, false), picklist_keyid);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
return true;
    }

    /**
     * Records the picked reason on this row and sets number to prefill minus scanned, at least 1,
     * as clickCheckbox does. With closeAll, the parent applies the same value and key id to all
     * rows through updateAllCodes.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String picklist_value, boolean closeAll, String picklist_keyid) {

        WarehouseRegDTO warehouseRegDTO = getWarehouseReg();
        warehouseRegDTO.picklist_value = picklist_value;
        warehouseRegDTO.picklist_keyid = picklist_keyid;

        OrderLineDTO orderLine = getOrderLine();
        Double number = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
        if (number < 1) {
            number = 1.0;
        }
        warehouseRegDTO.number = number;

        if (closeAll) {
            WarehouseFragment targetFragment = ( WarehouseFragment ) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
            targetFragment.updateAllCodes(picklist_value, picklist_keyid);
        }
    }

    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO changeOrderLinesRegDTO) {
        RegistrationAdditionalInfoDTO regAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        if ("add".equals(changeOrderLinesRegDTO.function) ) {
            regAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
        }
        else {
            boolean updateEsitujeToTo = true;
            for (ChangeOrderLinesRegDTO changeOrderLineReg : regAdditionalInfo.changeOrderLines) {

                if ( changeOrderLineReg.orderLineId.equals(changeOrderLinesRegDTO.orderLineId) ) {
                    updateEsitujeToTo = false;
                    changeOrderLineReg.content = changeOrderLinesRegDTO.content;
                }
            }
            if ( updateEsitujeToTo ) {
                regAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
            }
        }
    }
}
