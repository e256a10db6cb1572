/*
 * Displays and edits one order line's row in a zero-control list. The row's data is kept in the
 * parent ZeroControlFragment, and the fragment reads its order line and ZeroControlRegDTO from
 * there by index. updateUI builds HTML strings for the title, extra title, counted/expected
 * number, status, flags and checkbox, then posts each view change through a Handler. Checkbox
 * clicks change the parent's record directly. The edit and picklist buttons start activities whose
 * results return through onActivityResult, which updates the record and redraws. newInstance must
 * supply the index and the parent's tag; onCreateView reads the parent's settings, and
 * onActivityCreated reads the index and does the first draw.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlMasterData;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one orderline. One item of list with orderlines.
 */
public class ZeroControlItemFragment extends BaseRegistrationFragment {

    /**
     * Argument key for this row's position in the parent's order-line and record lists.
     */
    private static final String INDEX_ARG = "INDEX_ARG";
    /**
     * Argument key for the parent fragment's tag. Every later lookup of the parent passes this
     * value to findFragmentByTag.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    /**
     * Request code that onActivityResult uses to recognise a result from the order-line edit
     * activity.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM = 602;
    /**
     * Extra key under which the edit activity returns its change as JSON, which GSON parses into
     * ChangeOrderLinesRegDTO.
     */
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";
    private static final int REQUEST_ADD_REASON_CODE_FROMZEROCONTROLITEM = 603;
    /**
     * SQL-style sort clause passed to the picklist activity so its entries are listed by sort
     * number.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";

    /**
     * Request code that onActivityResult uses to recognise a result from the single-picklist
     * activity.
     */
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;

    /**
     * Extra key for the value chosen in the picklist activity.
     */
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
    /**
     * Extra key for the close-all flag; onActivityResult reads it with false as the default when
     * the extra is absent.
     */
    private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";

    /**
     * Filled by updateChangedOrderLines from this row's order lines and the recorded change
     * entries.
     */
    private List<OrderLineDTO> changedOrderLines;

    /**
     * Copied from the host activity's order in onCreateView and passed on to the edit activity.
     */
    private String orderType;

    /**
     * Order-line content key for the expected number (prefillField) and the change-entry key for
     * the counted number (scannedField). Both stay null when the parent has no zeroControl
     * settings.
     */
    String prefillField;
    String scannedField;

    private AQuery aq;
    /**
     * Created in onCreate, so it is bound to the main thread's looper. Every updateUI_* setter
     * posts its view change through it.
     */
    private Handler handler;
    /**
     * Assigned from the arguments in onActivityCreated. Until then it keeps its default of 0.
     */
    private int index;
    /**
     * Copied from the parent in onCreateView. When it is true, unchecking this row also unchecks
     * the parent's header checkbox.
     */
    private boolean _overall_check;
    /**
     * When true, checking the row also sets its counted number to the expected number, with a
     * minimum of 1.
     */
    private boolean mark_check_as_scanned;

    /**
     * The record belongs to the parent and is edited in place, so saving only resolves that record
     * and copies nothing.
     */
    @Override
    public void saveRegistrationData() {
        getZeroControlReg();

    }

    /**
     * Redraws the row from the parent's current record.
     */
    @Override
    public void restoreRegistrationData() {
        updateUI();
    }
    
    @Override
    public void cancelRegistrationData() {
        // do nothing
    }

    /**
     * Stores the index and the parent's tag. The parent must already be added with a tag, or every
     * later lookup by tag finds nothing.
     */
    public static ZeroControlItemFragment newInstance(ZeroControlFragment zeroControlFragment, int index) {
        ZeroControlItemFragment zeroControlItemFragment = new ZeroControlItemFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        zeroControlFragment.getTag();
        args.putString(TARGET_FRAGMENT_TAG_ARG, zeroControlFragment.getTag());

        zeroControlItemFragment.setArguments(args);

        return zeroControlItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_zero_control_item, parent, false);
        aq = new AQuery(getActivity(), view);

        // AQuery's clicked(handler, methodName) calls the named method by reflection.
        // clickCheckbox and clikEditItem must therefore stay public, take no arguments and keep
        // these exact names.
        aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");
        aq.id(R.id.setzeroControlItemEditView).clicked(this, "clikEditItem");

        boolean allowPicklistHideTab = false;

        // The second edit button is shown if any additional-info entry has a picklistSingle with
        // hideTab set; the loop stops at the first such entry.
        for (OctivityAdditionalInfoDTO item : getOctivityMasterData().additionalInfoList) {
            if (null != item.picklistSingle) {
                if (item.picklistSingle.hideTab) {
                    allowPicklistHideTab = true;
                    break;
                }
            }
        }
        if (allowPicklistHideTab) {
            aq.id(R.id.setzeroControlItemEditView2).visible();
            aq.id(R.id.setzeroControlItemEditView2).clicked(this, "clikEditItem2");

        } else {
            aq.id(R.id.setzeroControlItemEditView2).gone();
        }

        // The host activity is assumed to be a RegistrationActivity.
        orderType = ((RegistrationActivity) getActivity()).order.orderType;

        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));


        // Defaults are set first so that the values stay defined when the parent or its
        // zeroControl settings are missing.
        mark_check_as_scanned = false;


        if (null != zeroControlFragment ) {
            _overall_check = zeroControlFragment._overall_check;
        }


        // The three settings are copied only when the parent, its additional info and its
        // zeroControl block all exist.
        if (null != zeroControlFragment && null != zeroControlFragment.getOctivityAdditionalInfo() && null != zeroControlFragment.getOctivityAdditionalInfo().zeroControl) {
            mark_check_as_scanned = zeroControlFragment.getOctivityAdditionalInfo().zeroControl.mark_check_as_scanned;
            prefillField = zeroControlFragment.getOctivityAdditionalInfo().zeroControl.vareShowField;
            scannedField = zeroControlFragment.getOctivityAdditionalInfo().zeroControl.varescannedShowField;
        }

        return view;
    }

    public void clikEditItem() {
        onClickEditOrderLine(getOrderLine());
    }

    public void clikEditItem2() {

        onClickPicklistSingle();
    }

    /**
     * The record's checked flag follows the checkbox. With mark_check_as_scanned, checking sets
     * the counted number from the expected number: "5" gives 5, "0.5" is raised to 1, and "abc"
     * falls back to 1. Unchecking with the overall check set resets the number to 0. Without
     * mark_check_as_scanned, the only extra effect is clearing the header checkbox on uncheck.
     */
    public void clickCheckbox() {
        getZeroControlReg().checked = aq.id(R.id.zeroControlItemCheckBox).isChecked();
        if (mark_check_as_scanned) {
            if (getZeroControlReg().checked) {
                ZeroControlRegDTO zeroControlItem = getZeroControlReg();
                String prefillNumber = getPrefillNumber(getOrderLine());
                Double tried_value;
                try {
                    tried_value = Double.parseDouble(prefillNumber);
                } catch (Exception e) {
                    tried_value = 1D;
                }
                // Expected numbers below 1 are raised to 1, so a checked row always counts at
                // least one.
                zeroControlItem.number = tried_value < 1 ? 1 : tried_value;
                // Writes the new number into the matching change-order-line content so the request
                // carries the same value as the row.
                setChangedNumber(zeroControlItem);
                updateUI();
            } else {
                if (_overall_check) {
                    ZeroControlRegDTO zeroControlItem = getZeroControlReg();
                    zeroControlItem.number = 0;
                    setChangedNumber(zeroControlItem);
                    updateUI();

                    ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
                    // The header checkbox stands for every row being checked, so any unchecked row
                    // clears it.
                    zeroControlFragment.uncheckHeaderCheckbox();

                }
            }
        } else {
            if (!getZeroControlReg().checked) {
                if (_overall_check) {
                    ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
                    zeroControlFragment.uncheckHeaderCheckbox();
                }
            }
        }

    }

    /**
     * Starts the edit activity only when the host supplies change-order-line settings. The current
     * number is passed as a whole-number string; the long cast truncates, so 2.7 becomes "2".
     */
    public void onClickEditOrderLine(OrderLineDTO orderLine) {

        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();

        OctivityAdditionalInfoDTO octivityAdditionalInfo = registrationActivity.getOctivityAdditionalInfoChangeOrderLines();

        if (null != octivityAdditionalInfo) {

            ZeroControlRegDTO zeroControlRegDTO = getZeroControlReg();
            String zeroControlNumber = "0";
            if (null != zeroControlRegDTO) {
                zeroControlNumber = Long.toString((long) zeroControlRegDTO.number);
            }


            EditOrderLineActivity.startEditOrderLineFromZeroControlItemActivity(ZeroControlItemFragment.this, octivityAdditionalInfo.changeOrderLines, orderLine, REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM, orderType, zeroControlNumber);

        }
    }


    /**
     * The close-all picklist id comes from the zeroControl settings and stays empty when there are
     * none. The picklist activity starts only when the host returns picklist settings.
     */
    public void onClickPicklistSingle() {

        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();

        OctivityAdditionalInfoDTO octivityAdditionalInfoPicklistSingle = registrationActivity.getAdditionalInfoPicklistSingle(true);
        OctivityAdditionalInfoDTO octivityAdditionalInfo = registrationActivity.getOctivityAdditionalInfoZeroControl();
        String picklistIdCloseALL = "";

        if (null != octivityAdditionalInfo.zeroControl) {
            picklistIdCloseALL = octivityAdditionalInfo.zeroControl.picklistIdCloseAll;
        }

        if (null != octivityAdditionalInfoPicklistSingle) {
            PicklistSingleBActivity.startPicklistSingleFromZeroControlItemActivity(ZeroControlItemFragment.this, REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM, octivityAdditionalInfoPicklistSingle, getZeroControlReg(), picklistIdCloseALL, PICKLIST_ORDER_BY_SORTNO);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The index must be read before the first updateUI, because every record and order-line
        // lookup uses it.
        index = getArguments().getInt(INDEX_ARG);

        updateUI();
    }

    /**
     * Update the changedOrderLines.
     *
     * @return true if the changedOrderLines is updated.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO pickItemAddInfo = getOrCreateRegistrationAdditionalInfo();
        if (pickItemAddInfo != null) {
            this.changedOrderLines = createChangedOrderLines(getOrderLines(), pickItemAddInfo.changeOrderLines);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the host has change-order-line settings. updateUI uses this to show the
     * edit button and to refresh changedOrderLines.
     */
    public boolean editOrderlineFromPic() {
        RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();

        OctivityAdditionalInfoDTO octivityAdditionalInfo = registrationActivity.getOctivityAdditionalInfoChangeOrderLines();


        if (null != octivityAdditionalInfo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the order line has content, the barcode is content[barcodeField], with the registerAs
     * title as fallback. Without content, the registerAs title is used first and then the record's
     * barcode. The method returns an empty string when nothing is found. The barcode field comes
     * from settings only when the parent has zeroControl settings; otherwise the content lookup
     * uses an empty key.
     */
    private String getBarcode(OrderLineDTO orderLineDTO, ZeroControlFragment zeroControlFragment, ZeroControlRegDTO zeroControlItem) {
        ZeroControlMasterData zeroControlMasterData = zeroControlFragment.getOctivityAdditionalInfo().zeroControl;
        String barcode = null;

        String barcodeField = "";

        if (null != zeroControlMasterData) {
            barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
        }


        if (orderLineDTO.content != null) {
            barcode = orderLineDTO.content.get(barcodeField);
            if (barcode == null) {
                //TODO: warning barcode field is not found in registration

                if (orderLineDTO.registerAs != null) {
                    barcode = orderLineDTO.registerAs.title;
                }
            }
        } else {
            if (orderLineDTO.registerAs != null) {
                barcode = orderLineDTO.registerAs.title;
            }
            if (barcode == null) {
                barcode = zeroControlItem.barcode;
            }
        }
        return barcode != null ? barcode : "";
    }

    /**
     * Marks the row's background. The posted runnable may run after the view has been destroyed,
     * when getView returns null, so any exception is swallowed.
     */
    public void updateUI_setBackgroundResource() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getView().setBackgroundResource(R.drawable.list_selector_background_unread);
                } catch (Exception e) { }
            }
        });
    }

    /**
     * This and the other updateUI_* setters post to the handler, so views change on the main
     * thread in the order the setters were called. Text is parsed as HTML.
     */
    public void updateUI_zeroControlItemTitleTextView(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(text));
            }
        });
    }

    public void updateUI_zeroControlItemExtraTitleTextView(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(text));

            }
        });
    }

    public void updateUI_zeroControlItemNumberTextView(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(text));
            }
        });
    }

    /**
     * Shows the status text parsed as HTML.
     */
    public void updateUI_zeroControlItemStatusTextView_visible(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(text));
                aq.id(R.id.zeroControlItemStatusTextView).visible();
            }
        });
    }
    /**
     * Clears the status text and hides the view without keeping its space.
     */
    public void updateUI_zeroControlItemStatusTextView_gone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemStatusTextView).text(null);
                aq.id(R.id.zeroControlItemStatusTextView).gone();
            }
        });
    }

    /**
     * Disabling uses invisible rather than gone, so the button's space stays in the layout.
     */
    public void updateUI_setzeroControlItemEditView(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    aq.id(R.id.setzeroControlItemEditView).visible();
                } else {
                    aq.id(R.id.setzeroControlItemEditView).invisible();
                }
            }
        });
    }

    /**
     * Shows the flags as HTML when visible is true; otherwise hides the view and clears its text.
     */
    public void updateUI_zeroControlItemFlagsTextView(final String text, final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    aq.id(R.id.zeroControlItemFlagsTextView).text(Html.fromHtml(text));
                    aq.id(R.id.zeroControlItemFlagsTextView).visible();
                } else {
                    aq.id(R.id.zeroControlItemFlagsTextView).gone();
                    aq.id(R.id.zeroControlItemFlagsTextView).text(null);
                }
            }
        });
    }

    /**
     * Sets the checkbox from the record's state.
     */
    public void updateUI_zeroControlItemCheckBox(final boolean checked) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.zeroControlItemCheckBox).checked(checked);
            }
        });
    }

    /**
     * Rebuilds the whole row from the parent's record and order line. A single StringBuilder is
     * reused, and it is cleared before each section.
     */
    public void updateUI() {
        OrderLineDTO orderLine = getOrderLine();

        // Nothing is drawn when the parent has no order line at this index.
        if (null == orderLine) {
            return;
        }


        boolean edit = editOrderlineFromPic();

        if (edit) {
            updateChangedOrderLines();
        }

        ZeroControlRegDTO zeroControlItem = getZeroControlReg();

        StringBuilder stringBuilder = new StringBuilder();

        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        // The row whose record barcode equals the parent's last scanned barcode gets the
        // highlighted background.
        if (null != zeroControlFragment.lastScannedBarcode && zeroControlFragment.lastScannedBarcode.equals(zeroControlItem.barcode)) {
            updateUI_setBackgroundResource();
        }

        if (zeroControlItem.barcode == null) {
            String barcode = orderLine.registerAs.title;
        }

        String barcode = getBarcode(orderLine, zeroControlFragment, zeroControlItem);

        // Row title, e.g. index 0 with barcode A1 gives "1. <b>A1</b>".
        stringBuilder.append(index + 1).append(". <b>").append(barcode).append("</b>");

        // A second line with the registerAs title is added only when that title is non-empty and
        // differs from the record's barcode.
        if (null != orderLine.registerAs
                && null != orderLine.registerAs.title
                && null != zeroControlItem.barcode
                && false == zeroControlItem.barcode.equals(orderLine.registerAs.title)
                && false == "".equals(orderLine.registerAs.title)) {
            stringBuilder.append("<br>\n").append(orderLine.registerAs.title);
        }


        final String titleTextView = stringBuilder.toString();

        updateUI_zeroControlItemTitleTextView(titleTextView);

        stringBuilder.setLength(0);


        String extraTitle = "";
        // The extra title is the translated itemText, with its template resolved against the trip,
        // stop and order info and this line's content. It is empty when itemText is null.
        if (null != zeroControlFragment.getOctivityAdditionalInfo().zeroControl.itemText) {
            String _translated_text = TranslationsDAO.getTranslationString(zeroControlFragment.getOctivityAdditionalInfo().zeroControl.itemText);

            String stringTranslated = TemplateEngine.resolveS(
                    _translated_text,
                    zeroControlFragment.getTripAdditionalInfo(),
                    zeroControlFragment.getStopAdditionalInfo(),
                    zeroControlFragment.getOrderAdditionalInfo(),
                    orderLine.content
            );



            stringBuilder.append(stringTranslated);
        }


         extraTitle = stringBuilder.toString();

        updateUI_zeroControlItemExtraTitleTextView(extraTitle);


        //NUMBER





        String prefillNumber = getPrefillNumber(orderLine);

        // The expected number is parsed for comparison and stays 0 when the text is not numeric.
        Double tried_get_entered_value = 0D;

        try {
            tried_get_entered_value = Double.parseDouble(prefillNumber);
        } catch (Exception e) {

        }


        // A row is incomplete only when all of these hold: registerAs exists, the expected text is
        // non-empty, registerAs.scannedNumber is set, and the counted number is below the expected
        // one. For example, expected "3" with 2 counted shows red and no status, while 3 counted
        // shows green and "completed".
        boolean completed = false;

        if (null != orderLine.registerAs && false == "".equals(prefillNumber)) {
            if (orderLine.registerAs.scannedNumber != null) {
                if (zeroControlItem.number >= tried_get_entered_value) {
                    completed = true;
                }
            } else {
                completed = true;
            }
        } else {
            completed = true;
        }


        stringBuilder.setLength(0);

        // The label reads as a reason code when a picklist value was chosen, and as a scanned
        // count otherwise.
        if (!zeroControlItem.picklist_value.equals("")) {
            /*
                - Reason code:
             */
            stringBuilder.append("<small>").append(RegistrationTranslations.ZeroControlTabTranslations.reasoncode(getContext())).append("</small> ");
        } else {
            /*
                - Scanned:
             */
            stringBuilder.append("<small>").append(RegistrationTranslations.ZeroControlTabTranslations.scanned()).append("</small> ");
        }

        if (completed) {
            stringBuilder.append("<font color='green'>");
        } else {
            stringBuilder.append("<font color='red'>");
        }
        // The counted number is formatted with the shared decimal format and followed by the raw
        // expected text, giving for example "3/3".
        stringBuilder.append(ApiConstants.DECIMAL_FORMAT.format(zeroControlItem.number)).append("</font>");

        stringBuilder.append("/").append(prefillNumber);

        final String numberText = stringBuilder.toString();


        updateUI_zeroControlItemNumberTextView(numberText);


        //STATUS
        if (completed) {
            // The completed status is shown only for complete rows; otherwise it is hidden.
            stringBuilder.setLength(0);
            stringBuilder
                    .append("<font color='green'><b>")
                    .append(RegistrationTranslations.ZeroControlTabTranslations.completed())
                    .append("</b></font>");

            final String statusTextView = stringBuilder.toString();

            updateUI_zeroControlItemStatusTextView_visible(statusTextView);
        } else {
            updateUI_zeroControlItemStatusTextView_gone();
        }

        //BUTTON

        if (edit) {
            // The edit button is visible only when order-line editing is configured.
            updateUI_setzeroControlItemEditView(true);
        } else {
            updateUI_setzeroControlItemEditView(false);
        }

        //FLAGS

        if (zeroControlItem.added || zeroControlItem.manualEdited) {
            // Flags text: the manual-entry note comes first, then the new-barcode note in red,
            // with three spaces between them when both apply.
            stringBuilder.setLength(0);

            if (zeroControlItem.manualEdited) {
                stringBuilder.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
            }

            if (zeroControlItem.added) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("   ");
                }
                stringBuilder
                        .append("<font color='red'>")
                        .append(RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded())
                        .append("</font>");
            }

            final String flagsText = stringBuilder.toString();
            updateUI_zeroControlItemFlagsTextView(flagsText, true);
        } else {
            updateUI_zeroControlItemFlagsTextView(null, false);
        }


        //CHECKBOX
        final boolean checked = zeroControlItem.checked;
        // The checkbox mirrors the record, so redraws undo any view state that was not stored.
        updateUI_zeroControlItemCheckBox(checked);
    }

    /**
     * Takes the expected number from the order-line content under prefillField. Failing that, it
     * formats registerAs.prefillNumber, so registerAs must be set in that case.
     */
    private String getPrefillNumber(OrderLineDTO orderLine) {

        String getPrefillField = prefillField;

        String prefillNumber = null;
        if (null != orderLine.content) {
            prefillNumber = orderLine.content.get(getPrefillField);
        }

        if (null == prefillNumber) {
            prefillNumber = ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber);
        }

        return prefillNumber;
    }

    /**
     * Looks up the parent again on each call and returns its record at this row's index.
     */
    private ZeroControlRegDTO getZeroControlReg() {
        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        // Looks up the parent by tag and returns its record for this index.
        return zeroControlFragment.getZeroControlReg(index);
    }

    private OrderLineDTO getOrderLine() {
        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        // Looks up the parent by tag and returns its order line for this index.
        OrderLineDTO orderLineDTO = zeroControlFragment.getOrderLine(index);
            return orderLineDTO;
    }

    private OrderLineDTO getPicklistSingle() {
        ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        // Looks up the parent by tag and returns its order line for this index.
        OrderLineDTO orderLineDTO = zeroControlFragment.getOrderLine(index);
        return orderLineDTO;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Uses the base change-order-line additional info and makes sure its list exists, so
        // callers can add to it directly.
        RegistrationAdditionalInfoDTO regAddInfo = super.getOrCreateCOLRegistrationAdditionalInfo();
        if (regAddInfo.changeOrderLines == null) {
            regAddInfo.changeOrderLines = new ArrayList<>();
        }
        return regAddInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. An edit result is parsed from JSON, logged, merged
        // into the change entries, and the row redrawn. A picklist result stores the chosen value,
        // and the row is redrawn.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM) {
                String s = data.getStringExtra(CHANGE_ORDER_LINES_REG);
                ChangeOrderLinesRegDTO changeOrderLinesRegDTO = ApiConstants.GSON.fromJson(s, ChangeOrderLinesRegDTO.class);
                Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesRegDTO));

                updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesRegDTO);
                updateUI();
            } else if (requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM) {


                String selectedPicklistValue = data.getStringExtra(PICKLIST_SINGLE_VALUE);
                boolean closeAll = data.getBooleanExtra(PICKLIST_SINGLE_CLOSEALL, false);

                updateRegistrationAdditionalInfoForPicklistSingle(selectedPicklistValue, closeAll);
                updateUI();
            }
        }
    }

    /**
     * Choosing a picklist value counts the row as 1. With closeAll, the parent applies the same
     * value to all rows through updateAllCodes.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String selectedPicklistValue, boolean closeAll) {
        ZeroControlRegDTO zeroControlReg = getZeroControlReg();
        zeroControlReg.picklist_value = selectedPicklistValue;
        zeroControlReg.number = 1D;

        if (closeAll) {
            ZeroControlFragment zeroControlFragment = (ZeroControlFragment) getFragmentManager()
                    .findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

            zeroControlFragment.updateAllCodes(selectedPicklistValue);


        }

    }

    /**
     * An "add" change is always appended, even when its order-line id is already present. Any
     * other change replaces the content of every entry with the same id, and is appended only when
     * no entry matched.
     */
    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO _changeOrderLinesRegDTO) {
        RegistrationAdditionalInfoDTO regAddInfo = getOrCreateRegistrationAdditionalInfo();
        if ("add".equals(_changeOrderLinesRegDTO.function)) {
            regAddInfo.changeOrderLines.add(_changeOrderLinesRegDTO);
        } else {
            boolean isAdd = true;
            for (ChangeOrderLinesRegDTO item : regAddInfo.changeOrderLines) {
                if (item.orderLineId.equals(_changeOrderLinesRegDTO.orderLineId)) {
                    isAdd = false;
                    item.content = _changeOrderLinesRegDTO.content;
                }
            }
            if (isAdd) {
                regAddInfo.changeOrderLines.add(_changeOrderLinesRegDTO);
            }
        }

        ZeroControlRegDTO zeroControlReg = getZeroControlReg();

        if (null != zeroControlReg) {

            // The counted number is taken from the change content under scannedField. Commas
            // become dots, so "2,5" gives 2.5. Text that cannot be parsed gives 0, and the number
            // is left unchanged when no value is found.
            String changedNumber = getChangedNumber(scannedField, _changeOrderLinesRegDTO);

            if (null != changedNumber) {
                try {
                    zeroControlReg.number = Double.parseDouble(changedNumber.replaceAll(",", "."));
                } catch (NumberFormatException ex) {
                    zeroControlReg.number = 0D;
                }
            }

        }

    }

    /**
     * With an empty field, returns the first content value. Otherwise returns the value of the
     * first pair whose key equals the field. Returns null when there is no content or no match,
     * which includes a null field.
     */
    private String getChangedNumber(String field, ChangeOrderLinesRegDTO zeroControlReg) {
        if (null != zeroControlReg.content) {
            for (ContentPairRegDTO item : zeroControlReg.content) {
                if (!"".equals(field)) {
                    if (item.key.equals(field)) {
                        return item.value;
                    }
                } else {
                    return item.value;
                }
            }
        }
        return null;
    }

    /**
     * Searches the host's registration request for the first additional-info entry with
     * change-order-lines. In entries whose order-line id matches the record, it writes
     * String.valueOf(number) under scannedField, so 3.0 becomes "3.0". No entry is created when
     * none matches.
     */
    private void setChangedNumber(ZeroControlRegDTO zeroControlRegDTO) {
        if (null != zeroControlRegDTO) {

            RegistrationActivity activity = (RegistrationActivity) getActivity();

            RegistrationRequestTDO registrationRequestTDO = activity.getRegistrationRequest();

            List<ChangeOrderLinesRegDTO> changedOrderLines = null;

            for (int i = 0; i < registrationRequestTDO.additionalInfoList.size(); i++) {
                RegistrationAdditionalInfoDTO regInfo = registrationRequestTDO.additionalInfoList.get(i);

                if (null != regInfo.changeOrderLines) {
                    changedOrderLines = regInfo.changeOrderLines;
                    break;
                }
            }
            if (null != changedOrderLines) {
                for (ChangeOrderLinesRegDTO changedOrderLine : changedOrderLines) {

                    if (changedOrderLine.orderLineId.equals(zeroControlRegDTO.orderlineid)) {

                        if (null != changedOrderLine.content) {
                            for (ContentPairRegDTO itemPair : changedOrderLine.content) {
                                if (!"".equals(scannedField)) {
                                    if (itemPair.key.equals(scannedField)) {

                                        itemPair.value = String.valueOf(zeroControlRegDTO.number);

                                    }
                                }
                            }
                        }
                    }


                }
            }
        }

    }

}
