/*
 * Draws and edits one row of the zero-control list for all orders in a stop. Each instance is
 * bound to an index and finds its parent list fragment by the tag stored in its arguments. It
 * reads that index's order line and registration record from the parent, and writes checkbox,
 * count and picklist choices back into that same record. onCreate makes the handler, onCreateView
 * picks the layout and wires clicks by method name, and onActivityCreated reads the index and
 * draws the row. updateUI builds HTML strings and posts each view change through the handler. The
 * edit and picklist buttons launch activities whose results come back in onActivityResult and are
 * merged into the registration's additional info or into the row's record.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.PicklistSingleBActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the long-click listener only to consume long presses on the row view; the save and
 * cancel hooks are empty, and restore just redraws the row.
 */
public class ZeroControlItemAllOrdersInStopFragment extends BaseRegistrationFragment implements View.OnLongClickListener {

    /**
     * Position of this row in the parent's lists; it is read from the arguments in
     * onActivityCreated, so until then it stays 0.
     */
    private int index;
    /**
     * AQuery bound to this row's inflated view; all view lookups and click wiring go through it.
     */
    private AQuery aq;

    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
    private static final String PICKLIST_SINGLE_PICKITEMKEYID = "PICKLIST_SINGLE_PICKITEMKEYID";
    private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";

    /**
     * Request codes tell activity results apart in onActivityResult, where 602 and 604 are
     * handled.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM = 602;
    private static final int REQUEST_ADD_REASON_CODE_FROMZEROCONTROLITEM = 603;
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;

    /**
     * Sort order handed to the single picklist activity, so its items come sorted ascending by
     * sort number.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";

    /**
     * Limit in KiB for saved state; onSaveInstanceState compares the parcel size with 300 * 1024 =
     * 307200 bytes.
     */
    public final int MAX_BUNDLE_SIZE = 300;

    /**
     * True when the activity's extra function is one of three via modes; it selects the via layout
     * and enables the second checkbox, the header and the bundle texts.
     */
    private boolean olvia = false;

    /**
     * Copied from the parent in onCreateView. When set, the edit button is hidden, and unchecking
     * a row zeroes its count and unchecks the parent's header checkbox.
     */
    private boolean _overall_check;

    /**
     * Parent's configuration flag; when false, clickCheckbox only stores the checked state and
     * changes no count.
     */
    private boolean mark_check_as_scanned;
    private String orderType;

    /**
     * Order lines merged with the registration's change records; rebuilt by
     * updateChangedOrderLines on each updateUI when change-order-lines is configured.
     */
    private List<OrderLineDTO> changedOrderLines;

    /**
     * Stores only the index and the parent's tag, not the parent itself, so a recreated fragment
     * finds the parent again by tag through the fragment manager.
     */
    public static ZeroControlItemAllOrdersInStopFragment newInstance(ZeroControlAllOrdersInStopFragment target, int index) {
        ZeroControlItemAllOrdersInStopFragment fr = new ZeroControlItemAllOrdersInStopFragment();

        Bundle b = new Bundle();
        b.putInt(INDEX_ARG, index);
        b.putString(TARGET_FRAGMENT_TAG_ARG, target.getTag());
        fr.setArguments(b);

        return fr;
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }

    /**
     * Measures a bundle by writing it into a pooled Parcel and reading the byte count; the parcel
     * is recycled in finally even if writing throws.
     */
    private long getBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Measured after super has added its state, so the size covers everything being saved.
        long bundleSize = this.getBundleSize(outState);

        // Above 307200 bytes the whole state is cleared, including what super wrote, so a restore
        // gets nothing; for example, 310000 bytes is cleared and 300000 is kept.
        if (bundleSize > MAX_BUNDLE_SIZE * 1024) {
            outState.clear();
        }
    }

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread that runs onCreate, the main thread, so every posted updateUI_
        // change runs there. It must exist before updateUI, which onActivityCreated calls after
        // onCreate.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        // The parent may be missing from the fragment manager; then the overall-check and scan
        // flags stay false and no log line is written.
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        if (target != null) _overall_check = target._overall_check;

        RegistrationActivity activity = (RegistrationActivity)getActivity();
        OctivityMasterDataDTO octivityMasterData = activity.getOctivityMasterDataDTO();

        olvia = false;
        // Any one of the three extra-function values turns on via mode; any other value keeps the
        // plain layout.
        if (octivityMasterData.extraFunction.equals("OLVIA") || octivityMasterData.extraFunction.equals("OL_LEVERINGVIA_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP")) olvia = true;

        View view = null;
        if (olvia) {
            view = (View) inflater.inflate(R.layout.fragment_reg_zero_control_via_item, vg, false);
        } else {
            view = (View) inflater.inflate(R.layout.fragment_reg_zero_control_item, vg, false);
        }

        aq = new AQuery(this.getActivity(), view);

        // AQuery calls the named public method by reflection, so renaming clickCheckbox,
        // clikEditItem, clikEditItem2 or clickCheckbox_F breaks these clicks without a compile
        // error.
        aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");

        if (_overall_check) {
            aq.id(R.id.setzeroControlItemEditView).gone();
        } else {
            aq.id(R.id.setzeroControlItemEditView).visible();
            aq.id(R.id.setzeroControlItemEditView).clicked(this, "clikEditItem");
        };

        // First additional info whose single picklist has a hidden tab
        OctivityAdditionalInfoDTO zeroControlAllOrdersInStopAdditionalInfo = null;
        for (OctivityAdditionalInfoDTO additionalInfo : this.getOctivityMasterData().additionalInfoList) {
            if (additionalInfo.picklistSingle != null && additionalInfo.picklistSingle.hideTab) {
                zeroControlAllOrdersInStopAdditionalInfo = additionalInfo;
                break;
            }
        }

        // With no matching entry, the picklist button is removed from the layout entirely with
        // gone, not just hidden.
        if (zeroControlAllOrdersInStopAdditionalInfo != null) {
            aq.id(R.id.setzeroControlItemEditView2).visible();
            aq.id(R.id.setzeroControlItemEditView2).clicked(this, "clikEditItem2");
        } else {
            aq.id(R.id.setzeroControlItemEditView2).gone();
        };

        this.orderType = activity.order.orderType;

        // The long-click handler returns true, so long presses on the row are consumed and no
        // further long-click handling fires.
        view.setOnLongClickListener(this);

        // Reset on every view creation, then taken from the parent's zero-control configuration
        // only when every link of that chain is non-null.
        mark_check_as_scanned = false;
        if (target != null && target.getOctivityAdditionalInfo() != null && target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop != null) {
            mark_check_as_scanned = target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.mark_check_as_scanned;
        }

        if (olvia) {
            CheckBox c = aq.id(R.id.zeroControlItemCheckBox2).getCheckBox();
            // The second checkbox is sized to 100 by 100; setHeight and setWidth take raw pixels,
            // not dp.
            c.setHeight(100);
            c.setWidth(100);
            aq.id(R.id.zeroControlItemCheckBox2).clicked(this, "clickCheckbox_F");
        }

        // Logged only when the parent was found.
        if (target != null) android.util.Log.d("FRAG CreateView", "--: " + target.stoprowid + " " + target.orderrowid);

        return view;
    }

    /**
     * Releases up to API 10 resolve the platform's btn_check drawable by name; newer ones resolve
     * the theme's multiple-choice indicator attribute to a resource id.
     */
    Drawable getDefaultCheckBoxDrawable() {
        int resId;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            resId = Resources.getSystem().getIdentifier("btn_check", "drawable", "android");
        } else {
            TypedValue typedValue = new TypedValue();
            getActivity().getApplicationContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
            resId = typedValue.resourceId;
        }
        return getResources().getDrawable(resId);
    }

    public void clikEditItem() {
        OrderLineDTO orderLine = getOrderLine();
        onClickEditOrderLine(orderLine);
    }

    public void clikEditItem2() {
        onClickPicklistSingle();
    }

    /**
     * Stores the second checkbox's state into this row's record and redraws; no count changes.
     */
    public void clickCheckbox_F() {
        getZeroControlReg().checked_F = aq.id(R.id.zeroControlItemCheckBox2).isChecked();
        updateUI();
    }

    /**
     * Always stores the checked state; counts change only when the parent's mark-as-scanned flag
     * is on.
     */
    public void clickCheckbox() {

        getZeroControlReg().checked = aq.id(R.id.zeroControlItemCheckBox).isChecked();

        if (mark_check_as_scanned) {
            if (getZeroControlReg().checked) {
                ZeroControlAllOrdersInStopRegDTO zeroControlAllOrdersInStopReg = getZeroControlReg();
                OrderLineDTO orderLine = getOrderLine();

                // Sets the count to what remains to scan, at least 1: prefill 5 and scanned 2 give
                // 3, while prefill 2 and scanned 2 give 0, raised to 1.
                Double number = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
                if (number < 1) number = 1.0;

                zeroControlAllOrdersInStopReg.number = number;

                updateUI();
            } else {
                // olvia
                if (olvia) {
                    ZeroControlAllOrdersInStopRegDTO zeroControlAllOrdersInStopReg = getZeroControlReg();
                    zeroControlAllOrdersInStopReg.number = 0d;
                    updateUI();
                }

                // In overall-check mode, unchecking one row zeroes its count and also clears the
                // parent's header checkbox.
                if (_overall_check) {
                    ZeroControlAllOrdersInStopRegDTO zeroControlAllOrdersInStopReg = getZeroControlReg();
                    zeroControlAllOrdersInStopReg.number = 0d;
                    updateUI();

                    ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
                    target.uncheckHeaderCheckbox();
                }
            }

            // In via mode the parent recalculates its done button after every change of this
            // checkbox, whether checked or unchecked.
            if (olvia) {
                ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

                target.setDoneButton();
            }

        }
    }

    /**
     * Starts the editor only when the activity has change-order-lines configuration; the result
     * returns to onActivityResult with request code 602.
     */
    public void onClickEditOrderLine(OrderLineDTO orderLine)
    {
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        RegistrationActivity activity = (RegistrationActivity)this.getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo = activity.getOctivityAdditionalInfoChangeOrderLines();

        // Change Order Lines
        if (octivityAdditionalInfo != null) {
            EditOrderLineActivity.startEditOrderLineFromZeroControlItemAllOrdersInStopActivity(this, octivityAdditionalInfo.changeOrderLines, orderLine, REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM, this.orderType);
        }
    }

    public void onClickPicklistSingle()
    {
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        RegistrationActivity activity = (RegistrationActivity) getActivity();

        OctivityAdditionalInfoDTO octivityAdditionalInfo = activity.getAdditionalInfoPicklistSingle(true);

        OctivityAdditionalInfoDTO zoo = activity.getOctivityAdditionalInfoZeroControlAllOrdersInStop();
        // picklistIdCloseAll falls back to an empty string when the zero-control configuration is
        // absent.
        String picklistIdCloseAll = (zoo.zeroControlAllOrdersInStop != null) ? zoo.zeroControlAllOrdersInStop.picklistIdCloseAll : "";

        // Picklist Single
        if (octivityAdditionalInfo != null) {

            // Passes this row's record to the picklist activity; the chosen value comes back with
            // request code 604.
            PicklistSingleBActivity.startPicklistSingleFromZeroControlItemAllOrdersInStopActivity(this, REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM, octivityAdditionalInfo, getZeroControlReg(), picklistIdCloseAll, PICKLIST_ORDER_BY_SORTNO);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The index is read here, after the view exists, and the row is then drawn for the first
        // time.
        index = getArguments().getInt(INDEX_ARG);

        updateUI();
    }

    /**
     * Returns false only when no registration additional info comes back; otherwise it rebuilds
     * changedOrderLines from the parent's order lines and the stored change records.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = this.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo != null) {
            List<OrderLineDTO> orderLines = getOrderLines();
            this.changedOrderLines = this.createChangedOrderLines(orderLines, registrationAdditionalInfo.changeOrderLines);
            return true;
        }

        return false;
    }

    /**
     * True when the activity has change-order-lines configuration; updateUI uses this to decide
     * whether to rebuild the changed lines and how to set the edit button.
     */
    public boolean editOrderlineFromPic() {
        RegistrationActivity activity = (RegistrationActivity)this.getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo = activity.getOctivityAdditionalInfoChangeOrderLines();

        if (octivityAdditionalInfo != null) {
            return true;
        }

        return false;
    }

    /**
     * Picks the row's display barcode: the content value under the barcode field, else the
     * registerAs title. When content is null, it takes the registerAs title, then the record's
     * barcode. Never returns null, falling back to an empty string.
     */
    private String getBarcode(OrderLineDTO orderLine, ZeroControlAllOrdersInStopFragment target, ZeroControlAllOrdersInStopRegDTO zeroControlReg) {
        String barcode = null;

        String bf = "";
        if (target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop != null) {
            bf = target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.barcodeField;
            // An empty configured field falls back to the app-wide barcode field setting.
            if (bf.isEmpty()) bf = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
        }
        if (orderLine.content != null) {
            if (orderLine.content.get(bf) != null) {
                barcode = orderLine.content.get(bf);
            } else if (orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }
        } else {
            if (orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }
            if (barcode == null) { barcode = zeroControlReg.barcode; }
        }
        if (barcode == null) barcode = "";

        return barcode;
    }

    /**
     * Each updateUI_ helper posts its view change to the handler, so the changes apply in posting
     * order on the main thread after the current call returns.
     */
    public void updateUI_setBackgroundResource() {
        handler.post(new Runnable() { public void run() {
            try {
                // The view may already be destroyed when the post runs, so null is checked, and
                // any exception here is dropped.
                View v = ZeroControlItemAllOrdersInStopFragment.this.getView();
                if (v != null) v.setBackgroundResource(R.drawable.list_selector_background_unread);
            } catch (Exception e) {

            }
        } });
    }

    public void updateUI_zeroControlItemTitleTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemExtraTitleTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemNumberTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemNumberTextView_gone() {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemNumberTextView).gone();
        } });
    }

    public void updateUI_zeroControlItemStatusTextView_visible(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(str));
            aq.id(R.id.zeroControlItemStatusTextView).visible();
        } });
    }

    public void updateUI_zeroControlItemStatusTextView_gone() {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemStatusTextView).text(null);
            aq.id(R.id.zeroControlItemStatusTextView).gone();
        } });
    }

    public void updateUI_setzeroControlItemEditView(final boolean visible) {
        handler.post(new Runnable() { public void run() {
            if (visible) {
                aq.id(R.id.setzeroControlItemEditView).visible();
            } else {
                // Invisible keeps the button's space in the layout, unlike gone.
                aq.id(R.id.setzeroControlItemEditView).invisible();
            }
        } });
    }

    public void updateUI_setzeroControlItemEditView_gone() {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.setzeroControlItemEditView).gone();
        } });
    }

    public void updateUI_zeroControlItemFlagsTextView(final String str, final boolean visible) {
        handler.post(new Runnable() { public void run() {
            if (visible) {
                aq.id(R.id.zeroControlItemFlagsTextView).text(Html.fromHtml(str));
                aq.id(R.id.zeroControlItemFlagsTextView).visible();
            } else {
                aq.id(R.id.zeroControlItemFlagsTextView).gone();
                aq.id(R.id.zeroControlItemFlagsTextView).text(null);
            }
        } });
    }

    public void updateUI_zeroControlItemBundpallerTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemBundpallerTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemBundpallerDescriptionTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemBundpallerDescriptionTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemBundpallerValuesTextView(final String str) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemBundpallerValuesTextView).text(Html.fromHtml(str));
        } });
    }

    public void updateUI_zeroControlItemCheckBox(final boolean checked) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemCheckBox).checked(checked);
        } });
    }

    public void updateUI_zeroControlItemCheckBox_F(final boolean checked) {
        handler.post(new Runnable() { public void run() {
            aq.id(R.id.zeroControlItemCheckBox2).checked(checked);
        } });
    }


    /**
     * Draws the whole row from the parent's order line and this row's record; returns without
     * drawing when the order line or its id is missing.
     */
    public void updateUI() {
        OrderLineDTO orderLine = getOrderLine();
        if (orderLine == null || orderLine.orderLineId == null) return;

        boolean updateChangedOrderLine = editOrderlineFromPic();
        if (updateChangedOrderLine) {
            this.updateChangedOrderLines();
        }

        ZeroControlAllOrdersInStopRegDTO zeroControlReg = getZeroControlReg();

        StringBuilder sb = new StringBuilder();

        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        // The row matching the parent's last scanned barcode gets the highlighted background;
        // nothing here resets the background on other rows.
        if (target != null && (target.lastScannedBarcode != null && target.lastScannedBarcode.equals(zeroControlReg.barcode))) {
            this.updateUI_setBackgroundResource();
        }

        String barcode = null;

        if (zeroControlReg.barcode == null) {
            barcode = orderLine.registerAs.title;
        }

        // getBarcode decides the shown barcode, including the registerAs title fallback.
        barcode = this.getBarcode(orderLine, target, zeroControlReg);

        if (olvia) {
            // The header and divider are shown only when the record's showsortingfield is "1".
            // Unlike the helpers, they are set directly rather than posted, so they change at
            // once.
            if (zeroControlReg.showsortingfield != null && zeroControlReg.showsortingfield.equals("1")) {
                if (target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.header != null) {
                    String lst_header = target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.header;
                    String lst_text = TranslationsDAO.getTranslationString(lst_header);

                    RegistrationActivity activity = (RegistrationActivity)this.getActivity();
                    Map<String, String> additionalInfo = OrderDAO.getOrder(zeroControlReg.orderid, activity.trip.customerNo).getAdditionalInfo();
                    // The translated header template is filled from trip, stop and order
                    // additional info and from the order line's content.
                    lst_text = TemplateEngine.resolveS(lst_text, target.getTripAdditionalInfo(), target.getStopAdditionalInfo(), additionalInfo, orderLine.content);

                    aq.id(R.id.zeroControlItemItemHeader).text(Html.fromHtml(lst_text));

                    aq.id(R.id.listDividerTYK).height(4);
                    aq.id(R.id.listDividerTYK).backgroundColor(getResources().getColor(R.color.black));
                }
            } else {
                aq.id(R.id.zeroControlItemItemHeader).gone();
                aq.id(R.id.listDividerTYK).gone();
            }
        }

        // The title is the 1-based position plus the bold barcode; for example, index 0 and
        // barcode A1 give "1. <b>A1</b>".
        sb.append((index + 1) + ". <b>" + barcode + "</b>");
        // Adds the registerAs title on a second line only when it is non-empty and differs from
        // the record's barcode.
        if (orderLine != null && orderLine.registerAs != null && orderLine.registerAs.title != null && zeroControlReg.barcode != null && !zeroControlReg.barcode.equals(orderLine.registerAs.title) && !orderLine.registerAs.title.equals("")) {
            sb.append("<br>\n");
            sb.append(orderLine.registerAs.title);
        }
        this.updateUI_zeroControlItemTitleTextView(sb.toString());

        sb.setLength(0);
        // The extra title is built like the header, from the configured itemText template; without
        // that template, the extra title is set empty.
        if (target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop != null && !(target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.itemText == null)) {
            String lst_header = target.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.itemText;
            String lst_text = TranslationsDAO.getTranslationString(lst_header);

            RegistrationActivity activity = (RegistrationActivity)this.getActivity();
            Map<String, String> additionalInfo = OrderDAO.getOrder(zeroControlReg.orderid, activity.trip.customerNo).getAdditionalInfo();
            lst_text = TemplateEngine.resolveS(lst_text, target.getTripAdditionalInfo(), target.getStopAdditionalInfo(), additionalInfo, orderLine.content);
            sb.append(lst_text);
        }
        this.updateUI_zeroControlItemExtraTitleTextView(sb.toString());


        boolean proceed = false;
        // Lines without registerAs or its numbers count as done. Otherwise the count must reach
        // the remaining amount minus 0.5: prefill 10 and scanned 4 need at least 5.5, so a count
        // of 6 passes and 5 does not.
        if (orderLine.registerAs == null || orderLine.registerAs.prefillNumber == null || orderLine.registerAs.scannedNumber == null) proceed = true;
        if (!proceed && zeroControlReg.number >= (orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber - 0.5)) proceed = true;
        if (olvia) {
            this.updateUI_zeroControlItemNumberTextView_gone();
        } else {
            sb.setLength(0);
            // A non-empty picklist value means a reason code was chosen; the label and numbers
            // then switch from scanned totals to the reason-code count.
            if (!zeroControlReg.picklist_value.equals("")) {
                sb.append("<small>");
                sb.append(RegistrationTranslations.ZeroControlTabTranslations.reasoncode(this.getContext()));
                sb.append("</small> ");
            } else {
                sb.append("<small>");
                sb.append(RegistrationTranslations.ZeroControlTabTranslations.scanned());
                sb.append("</small> ");
            }
            if (proceed) {
                sb.append("<font color='green'>");
            } else {
                sb.append("<font color='red'>");
            }

            if (!zeroControlReg.picklist_value.equals("")) {
                sb.append(ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number) + "</font>");
                sb.append("/" + ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber));
            } else {
                // Shows scanned so far plus this record's count over prefill; for example, scanned
                // 4 plus count 6 with prefill 10 prints 10/10 in green.
                double totalNumber = (orderLine.registerAs.scannedNumber + zeroControlReg.number);
                sb.append(ApiConstants.DECIMAL_FORMAT.format(totalNumber) + "</font>");
                sb.append("/" + ApiConstants.DECIMAL_FORMAT.format(orderLine.registerAs.prefillNumber));
            }

            this.updateUI_zeroControlItemNumberTextView(sb.toString());
        }

        if (proceed) {
            sb.setLength(0);
            sb.append("<font color='green'><b>");
            sb.append(RegistrationTranslations.ZeroControlTabTranslations.completed());
            sb.append("</b></font>");
            this.updateUI_zeroControlItemStatusTextView_visible(sb.toString());
        } else {
            this.updateUI_zeroControlItemStatusTextView_gone();
        }

        if (updateChangedOrderLine) {
            this.updateUI_setzeroControlItemEditView(true);
        } else {
            this.updateUI_setzeroControlItemEditView(false);
        }
        this.updateUI_setzeroControlItemEditView_gone();

        // The flags line shows manual entry and, in red, an added barcode, joined by three spaces
        // when both are set.
        if (zeroControlReg.added || zeroControlReg.manualEdited) {
            sb.setLength(0);
            if (zeroControlReg.manualEdited) {
                sb.append(RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered());
            }
            if (zeroControlReg.added) {
                if (sb.length() > 0) {
                    sb.append("   ");
                }
                sb.append("<font color='red'>");
                sb.append(RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded());
                sb.append("</font>");
            }
            this.updateUI_zeroControlItemFlagsTextView(sb.toString(), true);
        } else {
            this.updateUI_zeroControlItemFlagsTextView(null, false);
        }

        // Via mode shows the parent's bundle values and optional description for this index after
        // the literal label "Antal: ".
        if (olvia) {
            sb.setLength(0);
            sb.append("Antal: ");
            sb.append(target.getBundpallerValues(index));
            String desc = target.getBundpallerDescription(index);
            if (!desc.isEmpty()) {
                sb.append(", ");
                sb.append(desc);
            }
            aq.id(R.id.zeroControlItemBundpallerDescriptionAndValuesTextView).gone();
            this.updateUI_zeroControlItemBundpallerTextView(sb.toString());

            if (orderLine.content != null) {
                String product = orderLine.content.get("Product");
                // A missing product content value is treated as empty.
                if (product == null) product = "";
                // Only the exact product values Køl and Frost switch icons, each showing its own
                // icon and hiding the other; any other value leaves both as they were.
                if (!product.isEmpty() && product.equals("Køl")) {
                    aq.id(R.id.setzeroControlItemFrost).gone();
                    aq.id(R.id.setzeroControlItemKoel).visible();
                }
                if (!product.isEmpty() && product.equals("Frost")) {
                    aq.id(R.id.setzeroControlItemKoel).gone();
                    aq.id(R.id.setzeroControlItemFrost).visible();
                }
            }

            this.updateUI_zeroControlItemCheckBox_F(zeroControlReg.checked_F);
        }

        // Checkbox states are set last from the record, so the view matches the stored state after
        // any change above.
        this.updateUI_zeroControlItemCheckBox(zeroControlReg.checked);
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    /**
     * Looks the parent up by tag on every call and returns its record at this row's index. The
     * parent owns the record, so changes made here are seen by the parent.
     */
    private ZeroControlAllOrdersInStopRegDTO getZeroControlReg() {
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        return target.getZeroControlReg(index);
    }

    private OrderLineDTO getOrderLine() {
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        return target.getOrderLine(index);
    }

    /**
     * Returns the same order line as getOrderLine.
     */
    private OrderLineDTO getPicklistSingle() {
        ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        return target.getOrderLine(index);
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Makes sure changeOrderLines is a list, so callers can add to it without a null check.
        RegistrationAdditionalInfoDTO additionalInfo = this.getOrCreateCOLRegistrationAdditionalInfo();

        // Change OrderLines
        if (additionalInfo.changeOrderLines == null) {
            additionalInfo.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }

        return additionalInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; other result codes leave the registration
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM) {
                String changeOrderLinesRegDTOJson = data.getStringExtra(CHANGE_ORDER_LINES_REG);
                // The editor returns the change as JSON under CHANGE_ORDER_LINES_REG; it is
                // parsed, logged, merged into the additional info, and the row is redrawn.
                ChangeOrderLinesRegDTO changeOrderLine = ApiConstants.GSON.fromJson(changeOrderLinesRegDTOJson, ChangeOrderLinesRegDTO.class);
                Log.e("CHANGE_ORDER_LINES_REG", ApiConstants.GSON.toJson(changeOrderLine));

                // Update changeOrderLine to registerAdditionalInfo
                updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLine);

                // Update UI
                updateUI();
            }
            else if (requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM) {
                Bundle b = data.getExtras();
                String pick_value = b.getString(PICKLIST_SINGLE_VALUE);
                String pick_keyid = b.getString(PICKLIST_SINGLE_PICKITEMKEYID);
                boolean closeall = b.getBoolean(PICKLIST_SINGLE_CLOSEALL, false);
                // The extras are cleared after the three values are read.
                b.clear();

                updateRegistrationAdditionalInfoForPicklistSingle(pick_value, closeall, pick_keyid);
            }
        }
    }

    /**
     * Stores the chosen reason and sets the count to the remaining amount, at least 1, as the
     * checkbox does; with closeall, the parent applies the same code to all rows.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String pick_value, boolean closeall, String keyid) {
        ZeroControlAllOrdersInStopRegDTO zeroControl = getZeroControlReg();

        zeroControl.picklist_value = pick_value;
        zeroControl.picklist_keyid = keyid;

        OrderLineDTO orderLine = getOrderLine();
        Double number = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
        if (number < 1) number = 1.0;

        zeroControl.number = number;

        if (closeall) {
            ZeroControlAllOrdersInStopFragment target = (ZeroControlAllOrdersInStopFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

            target.updateAllCodes(pick_value, keyid);
        }
    }

    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO changeOrderLine) {
        // Get AdditionalInfo
        RegistrationAdditionalInfoDTO additionalInfo = this.getOrCreateRegistrationAdditionalInfo();

        // "add" changes are always appended, so repeated adds can create several entries. Other
        // changes replace the content of every entry with the same order line id, or are appended
        // when none matches.
        if ("add".equals(changeOrderLine.function)) {
            additionalInfo.changeOrderLines.add(changeOrderLine);
        } else {
            boolean notFound = true;

            // Update changeOrderLine
            for (ChangeOrderLinesRegDTO orderLine : additionalInfo.changeOrderLines) {
                if (orderLine.orderLineId.equals(changeOrderLine.orderLineId)) {
                    notFound = false;
                    orderLine.content = changeOrderLine.content;
                }
            }

            if (notFound) { // Add
                additionalInfo.changeOrderLines.add(changeOrderLine);
            }
        }
    }

    /**
     * Scans the change's content pairs for the first one with the given key and returns its value;
     * returns null when content is null or no key matches.
     */
    private String getChangedNumber(String key, ChangeOrderLinesRegDTO changeOrderLine) {
        String changedNumber = null;

        if (changeOrderLine.content != null) {
            Iterator iterator = changeOrderLine.content.iterator();
            while (iterator.hasNext()) {
                ContentPairRegDTO pair = (ContentPairRegDTO)iterator.next();
                if (pair.key.equals(key)) {
                    return pair.value;
                }
            }
        }

        return changedNumber;
    }

}
