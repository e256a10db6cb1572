/*
 * Shows one row of a zero-control mark-scan list and lets the user select it, check it, edit its
 * order line or pick a reason code for it. The row holds only an index; its order line and its
 * registration are fetched from the parent tab fragment each time, found through the
 * FragmentManager by the tag stored in the arguments. newInstance packs the tab settings into
 * arguments, onCreate reads them back, onCreateView wires clicks and highlights the row, and
 * updateUI redraws it by posting every view change to a Handler. Row selection is shared with
 * sibling rows through default SharedPreferences: one key per tab kind plus a common
 * ACTIVE_BARCODE key. Results from the edit and picklist activities return through
 * onActivityResult and are written into the registration and into the registration additional
 * info's changeOrderLines list.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.PicklistSingleBActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineEditDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.ProductsUtils;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;

public class ZeroControlItemMSFragment extends BaseRegistrationFragment {

    /**
     * Preference keys for the selected barcode. onCreateView uses R on the return tab, D on the
     * delivery tab and P on any other tab, and both it and the click listener copy the chosen
     * value into ACTIVE_BARCODE as well.
     */
    private static final String ACTIVE_BARCODE = "ACTIVE_BARCODE";
    private static final String ACTIVE_BARCODE_D = "ACTIVE_BARCODE_D";
    private static final String ACTIVE_BARCODE_P = "ACTIVE_BARCODE_P";
    private static final String ACTIVE_BARCODE_R = "ACTIVE_BARCODE_R";

    /**
     * Argument keys written by newInstance and read in onCreate, onCreateView and
     * onActivityCreated.
     */
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String SHOWED_INDEX_ARG = "SHOWED_INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String DELIVERYTAB_ARG = "DELIVERYTAB_ARG";
    private static final String RETTAB_ARG = "RETTAB_ARG";
    private static final String PREFILL_NUMBER_FIELD_ARG = "PREFILL_NUMBER_FIELD_ARG";
    private static final String SCANNED_NUMBER_FIELD_ARG = "SCANNED_NUMBER_FIELD_ARG";
    private static final String VARESCANNED_SHOW_FIELD_ARG = "VARESCANNED_SHOW_FIELD_ARG";
    private static final String VARESCANNED_HIDE_FIELD_ARG = "VARESCANNED_HIDE_FIELD_ARG";
    /**
     * Extra names read from the result Intents in onActivityResult.
     */
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
    private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";

    /**
     * onActivityResult tells results apart by these codes; only 602 and 604 are matched there.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM = 602;
    private static final int REQUEST_ADD_REASON_CODE_FROMZEROCONTROLITEM = 603;
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;

    /**
     * Bound to the inflated row view in onCreateView; every later view lookup and update goes
     * through it.
     */
    private AQuery aq;

    /**
     * index selects the row's order line and registration in the parent; showedindex only sets the
     * number printed in the title, as showedindex + 1.
     */
    private int index;
    private int showedindex;

    /**
     * Set by updateChangedOrderLines from the inherited createChangedOrderLines.
     */
    private List<OrderLineDTO> changedOrderLines;

    /**
     * Sort order handed to the picklist activity in onClickPicklistSingle.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";

    /**
     * Copied from the hosting RegistrationActivity's order in onCreateView and passed on to the
     * edit activity.
     */
    private String orderType;

    /**
     * Read from the parent's zeroControlMS settings in onCreateView; when true, checking the
     * checkbox also fills in the registered number.
     */
    private boolean mark_check_as_scanned;

    /**
     * Same as the full factory but with showedIndex -1, so the title of such a row starts with "0.
     * ".
     */
    public static ZeroControlItemMSFragment newInstance(ZeroControlMSFragment zeroControlTabFragment, int index, boolean deliverytab_p, String prefillNumberfield_p, String configFile_p, String varescannedShowField_p, String varescannedHideField_p) {

        int showedIndex=-1;

        return newInstance(zeroControlTabFragment, index,
                deliverytab_p, prefillNumberfield_p, configFile_p, varescannedShowField_p,
                varescannedHideField_p, showedIndex
        );
    }

    /**
     * index picks the data row in the parent, while showedIndex only changes the number shown in
     * the title.
     */
    public static ZeroControlItemMSFragment newInstance(ZeroControlMSFragment zeroControlTabFragment, int index, boolean deliverytab_p, String prefillNumberfield_p, String configFile_p, String varescannedShowField_p, String varescannedHideField_p, int showedIndex) {

        // The tab settings below go into this item's arguments, so each item keeps its own tab's
        // deliverytab, rettab and field names, also when the FragmentManager re-creates it.
        // onCreate reads them back into the instance fields.
        ZeroControlItemMSFragment fragment = new ZeroControlItemMSFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putInt(SHOWED_INDEX_ARG, showedIndex);
        zeroControlTabFragment.getTag();
        args.putBoolean(DELIVERYTAB_ARG, deliverytab_p);
        // uden scan-felter er det retur-fanen
        if (varescannedShowField_p.isEmpty() && varescannedHideField_p.isEmpty() ) {
            // Example: both scan fields empty gives rettab true, so onCreateView reads
            // ACTIVE_BARCODE_R whatever deliverytab says.
            args.putBoolean(RETTAB_ARG, true);
        } else {
            args.putBoolean(RETTAB_ARG, false);
        }

        args.putString(PREFILL_NUMBER_FIELD_ARG, prefillNumberfield_p);

        // scannedNumberField følger varescannedShowField
        args.putString(VARESCANNED_SHOW_FIELD_ARG, varescannedShowField_p);
        // getChangedNumber later uses this key to find the edited count among the fields returned
        // by the edit activity.
        args.putString(SCANNED_NUMBER_FIELD_ARG, varescannedShowField_p);
        args.putString(VARESCANNED_HIDE_FIELD_ARG, varescannedHideField_p);

        // Of the parent, only its tag goes into the arguments. Every lookup of registration and
        // order line data goes through the FragmentManager with this tag.
        args.putString(TARGET_FRAGMENT_TAG_ARG, zeroControlTabFragment.getTag());

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Filled from the arguments in onCreate; the two scan field names start as empty strings until
     * then.
     */
    boolean deliverytab;
    boolean rettab;
    String prefillNumberField;
    String scannedNumberField;
    String varescannedShowField="";
    String varescannedHideField="";
    static String tab;
    /**
     * Created in onCreate; the updateUI_* methods post their view changes to it, so they run after
     * updateUI returns, in the order they were posted.
     */
    private Handler handler;

    /**
     * Reloads the product list on each call; when ProductsUtils.getProducts returns null, the
     * hard-coded list is used instead.
     */
    public  void AddVareList() {
        varelist = ProductsUtils.getProducts();
        if (varelist==null) {
            varelist = ProductsUtils.getHardCodedProductlist();
        }
    }


    /**
     * Starts true; while it stays true, onCreateView installs the row click listener.
     */
    boolean truen=true;
    public List<VareitemDTO> varelist = null;
    /**
     * SerienrAllowed sets this to "OrderlineID" before each lookup, so the lookup compares the
     * order line's value with the product number.
     */
    private String vareField="Beskrivelse";


    /**
     * Finds the product whose number equals the order line's OrderlineID value and returns its
     * delivery edit flag on a delivery tab, or its pickup flag otherwise; returns false when no
     * product matches. Example: value "A1", product nr "A1" with editAntal_lev true, delivery tab,
     * gives true. onClickEditOrderLine passes the result on as show_real_number, and
     * editOrderlineFromPic uses it to show the edit button.
     */
    public boolean SerienrAllowed(OrderLineDTO orderLine)
    {
        AddVareList();
        vareField="OrderlineID";

        // A missing key gives null here, which equals no product number, so the method ends with
        // false.
        String value = orderLine.content.get(vareField);
        if (varelist!=null) {
            for (VareitemDTO vare : varelist) {
                if (vareField.equals("OrderlineID")) {
                    if (vare.nr.equals(value)) {
                        if (deliverytab)
                        {
                            return vare.editAntal_lev;
                        }
                        return vare.editAntal_afh;
                    }
                } else {
                    if (vareField.equals("Beskrivelse")) {
                        if (vare.name.equals(value)) {
                            if (deliverytab)
                            {
                                return vare.editAntal_lev;
                            }
                            return vare.editAntal_afh;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only looks up the registration; this throws when the parent tab can't be found by its tag,
     * because getZeroControlReg dereferences that lookup.
     */
    @Override
    public void saveRegistrationData() {
        getZeroControlReg();
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    @Override
    public void cancelRegistrationData() {
    }

    /**
     * Expects the arguments written by newInstance; the tab settings are held in fields from here
     * on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        deliverytab = getArguments().getBoolean(DELIVERYTAB_ARG);
        rettab = getArguments().getBoolean(RETTAB_ARG);
        prefillNumberField = getArguments().getString(PREFILL_NUMBER_FIELD_ARG);
        scannedNumberField = getArguments().getString(SCANNED_NUMBER_FIELD_ARG);
        varescannedShowField = getArguments().getString(VARESCANNED_SHOW_FIELD_ARG);
        varescannedHideField = getArguments().getString(VARESCANNED_HIDE_FIELD_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_zero_control_item, container, false);

        this.aq = new AQuery(this.getActivity(), view);
        this.index = this.getArguments().getInt(INDEX_ARG);
        this.showedindex = this.getArguments().getInt(SHOWED_INDEX_ARG);
        String activeBarcode;
        // The return tab is tested first, so deliverytab only matters on rows that have scan
        // fields.
        if (rettab) {
            activeBarcode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(ACTIVE_BARCODE_R, "");
        } else {
            if (deliverytab) {
                activeBarcode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(ACTIVE_BARCODE_D, "");
            } else {
                activeBarcode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(ACTIVE_BARCODE_P, "");
            }
        }
        ZeroControlMSRegDTO zeroControlReg = getZeroControlReg();
        // activeBarcode is never null, so a registration with a null barcode is never highlighted.
        // On a match the common key is also set to this barcode, so it follows the highlighted
        // row.
        if (zeroControlReg != null && activeBarcode.equals(zeroControlReg.barcode)) {
            view.setBackgroundColor(getResources().getColor(R.color.unread_item));
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, activeBarcode).commit();
        } else {
            view.setBackgroundColor(Color.WHITE);
        }


        if (zeroControlReg != null) {
            Log.d("ZERO", "Init Item - Create " + activeBarcode + " : " + zeroControlReg.barcode);
        }

        if (truen) {
            // Clicking toggles the selection: when the tab key holds another barcode, both the tab
            // key and ACTIVE_BARCODE get this row's barcode, otherwise both are cleared. Example:
            // clicking row A twice selects it, then deselects it. The parent is then told to
            // refresh, so it can redraw the highlights of all rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("ZERO", "Click - Start");

                        // The try has no catch, so an exception here still propagates after the
                        // finally block has logged.
                        String barcode = getZeroControlReg().barcode;
                                Log.d("ZERO", "Click - Set " + barcode);
                        if (rettab) {
                            if (!PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(ACTIVE_BARCODE_R, "").equals(barcode)) {
                                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_R, barcode).commit();
                                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, barcode).commit();
                            } else {
                            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_R, "").commit();
                            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, "").commit();
                            }
                        } else {
                            if (deliverytab) {
                                if (!PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(ACTIVE_BARCODE_D, "").equals(barcode)){
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_D, barcode).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, barcode).commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_D, "").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, "").commit();
                                }
                            } else {
                                if (!PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(ACTIVE_BARCODE_P, "").equals(barcode)){
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_P, barcode).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, barcode).commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE_P, "").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(ACTIVE_BARCODE, "").commit();
                                }
                            }
                        }
                        // When the parent isn't found by its tag, the preferences are already
                        // changed but no refresh follows.
                        String zeroControlTabFragmentTag1 = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
                        Fragment fragment1 = getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag1);
                        if (fragment1 != null) {
                            Log.d("ZERO", "Click update Frame " + zeroControlTabFragmentTag1);
                            ((ZeroControlMSFragment) fragment1).update_on_new_selected_barcode_type();
                        }
                    } finally {
                        Log.d("ZERO", "Click - Finally");
                    }

                }
            });
        }

        // AQuery calls the handler method named by the string, so clickCheckbox and clikEditItem
        // must keep these exact names and stay public.
        this.aq.id(R.id.zeroControlItemCheckBox).clicked(this, "clickCheckbox");

        this.aq.id(R.id.setzeroControlItemEditView).clicked(this, "clikEditItem");

        // The second edit view is always hidden in this row.
        this.aq.id(R.id.setzeroControlItemEditView2).gone();
        // The host must be a RegistrationActivity, or this cast throws.
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        orderType = activity.order.orderType;

        // mark_check_as_scanned stays false unless the parent, its additional info and its
        // zeroControlMS settings are all present.
        ZeroControlMSFragment zeroControlMSFragment = (ZeroControlMSFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        mark_check_as_scanned = false;
        if (
                (zeroControlMSFragment!=null) &&
                (zeroControlMSFragment.getOctivityAdditionalInfo()!=null) &&
                (zeroControlMSFragment.getOctivityAdditionalInfo().zeroControlMS!=null)
        ) {
            mark_check_as_scanned = zeroControlMSFragment.getOctivityAdditionalInfo().zeroControlMS.mark_check_as_scanned;
        }

        return view;
    }


    /**
     * Opens the edit activity for this row's own order line.
     */
    public void clikEditItem() {
        this.onClickEditOrderLine(this.getOrderLine());
    }

    /**
     * Opens the reason-code picklist for this row.
     */
    public void clikEditItem2() {
        this.onClickPicklistSingle();
    }

    /**
     * Copies the checkbox state into the registration. Only when mark_check_as_scanned is set and
     * the box was checked does it also set the number to what is still missing, at least 1.
     * Unchecking leaves the number as it was.
     */
    public void clickCheckbox() {
        this.getZeroControlReg().checked = this.aq.id(R.id.zeroControlItemCheckBox).isChecked();
        if (mark_check_as_scanned&&this.getZeroControlReg().checked) {
            ZeroControlMSRegDTO zeroControlReg = this.getZeroControlReg();
            OrderLineDTO orderLine = this.getOrderLine();
            // Both values are unboxed here, so both must be non-null. Example: prefill 5, scanned
            // 2 gives 3; prefill 2, scanned 2 gives 0, which is raised to 1.
            Double nye =  orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;

            if (nye < 1) {
                nye = 1.0;
            }
            zeroControlReg.number = nye;
            this.updateUI();
        }
    }

    /**
     * Runs only when the activity supplies change-order-lines settings. The current registered
     * number is written into the order line's content under the scan show field, then the edit
     * activity is started with request 602, whose result onActivityResult merges.
     */
    public void onClickEditOrderLine(OrderLineDTO orderLine) {

        String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);

        // details
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo
                = activity.getOctivityAdditionalInfoChangeOrderLines();

        if (octivityAdditionalInfo != null) {
            int request_code = REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM;
            boolean show_real_number = SerienrAllowed(orderLine);

            if (orderLine.content != null) {
                ZeroControlMSRegDTO zeroControlReg = getZeroControlReg();
                if (zeroControlReg != null) {
                    // The cast drops any fraction: a number of 3.7 is written as "3".
                    orderLine.content.put(varescannedShowField, String.valueOf((int) zeroControlReg.number));
                }
            }

            EditOrderLineActivity.startEditOrderLineFromZeroControlItemMSActivity(
                    this, octivityAdditionalInfo.changeOrderLines, orderLine,
                    request_code, orderType, show_real_number, varescannedShowField, varescannedHideField
            );
        }
    }



    /**
     * Starts the picklist activity with request 604, passing this row's registration and the
     * close-all picklist id, which is empty when the zeroControlMS settings are absent. The
     * zero-control info object itself must be non-null. Nothing starts when the activity returns
     * no picklist info.
     */
    public void onClickPicklistSingle() {
        String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);
        // details
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo
                = activity.getAdditionalInfoPicklistSingle(true);

        OctivityAdditionalInfoDTO octivityAdditionalInfoZeroControlMS
                = activity.getOctivityAdditionalInfoZeroControlMS();
        String picklistIdCloseAll = "";
        if (octivityAdditionalInfoZeroControlMS.zeroControlMS != null) {
            picklistIdCloseAll = octivityAdditionalInfoZeroControlMS.zeroControlMS.picklistIdCloseAll;
        }
        if (octivityAdditionalInfo != null) {
            int request_code = REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM;
            String orderBy = PICKLIST_ORDER_BY_SORTNO;

            PicklistSingleBActivity.startPicklistSingleFromZeroControlItemMSActivity(
                    this,
                    request_code,
                    octivityAdditionalInfo,
                    getZeroControlReg(),
                    picklistIdCloseAll,
                    orderBy
            );
        }
    }

    /**
     * Re-reads both indexes from the arguments before the first draw.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.index = this.getArguments().getInt(INDEX_ARG);
        this.showedindex = this.getArguments().getInt(SHOWED_INDEX_ARG);

        this.updateUI();
    }

    /**
     * Rebuilds changedOrderLines from the parent's order lines and the recorded changes; returns
     * false only when no registration additional info is available.
     */
    public boolean updateChangedOrderLines() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = this.getOrCreateRegistrationAdditionalInfo();

        if (registrationAdditionalInfo != null) {

            List<OrderLineDTO> orderLines = this.getOrderLines();
            List<ChangeOrderLinesRegDTO> changedOrderLinesReg = registrationAdditionalInfo.changeOrderLines;

            this.changedOrderLines
                    = createChangedOrderLines(orderLines, changedOrderLinesReg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether the edit button is shown. It returns false for rows without scan fields and
     * when the activity has no change-order-lines settings, and true when SerienrAllowed holds.
     * Otherwise it returns true only when some content field other than the two scan fields and
     * the barcode field has an edit marked visibleedit. Example: with only those three fields
     * configured, it returns false.
     */
    public boolean editOrderlineFromPic(OrderLineDTO orderLine) {

            if ((varescannedHideField.isEmpty() && varescannedShowField.isEmpty())) {
                return false;
            }

        RegistrationActivity activity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo
                = activity.getOctivityAdditionalInfoChangeOrderLines();

        if (octivityAdditionalInfo != null) {

            if (SerienrAllowed(orderLine)) {
                return true;
            } else {
                if (octivityAdditionalInfo.changeOrderLines != null) {
                    // The barcode field comes from the app settings here, while getBarcode reads
                    // its field from the parent's zeroControlMS settings.
                    String barcodeField
                            = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
                    for (OrderLineContentDTO content : octivityAdditionalInfo.changeOrderLines.content) {
                        if (!content.name.equals(varescannedHideField)&&!content.name.equals(varescannedShowField)) {   // dont warn about these two, then it whould always be shown.
                            if (!content.name.equals(barcodeField)) {   // dont warn about barcode field
                                List<OrderLineEditDTO> edits = content.edit;
                                for (OrderLineEditDTO edit : edits) {
                                    if (edit.visibleedit) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the raw string or null when the content map is missing or has no such key; updateUI
     * parses it and turns null into "0".
     */
    private String getPrefillNumber(OrderLineDTO orderLine) {
        // Reads this item's own field, set from its tab's arguments in onCreate.
        String prefillNumberField = this.prefillNumberField;
        String prefillNumber = null;

        if (orderLine.content != null) {
            prefillNumber = orderLine.content.get(prefillNumberField);
        }

        return prefillNumber;
    }



    /**
     * The field name comes from the parent's zeroControlMS settings, and is empty when those are
     * absent. With content present, the order is: the content value, then registerAs.title.
     * Without content it is registerAs.title, then the registration's barcode. The method never
     * returns null: when every source is null it returns "".
     */
    private String getBarcode(OrderLineDTO orderLine, ZeroControlMSFragment fragment, ZeroControlMSRegDTO zeroControlReg) {
        String barcode = null;
        String barcodeField = "";
        if (fragment.getOctivityAdditionalInfo().zeroControlMS != null) {
            barcodeField = fragment.getOctivityAdditionalInfo().zeroControlMS.barcodeField;
        }

        if (orderLine.content != null) {
            barcode = orderLine.content.get(barcodeField);

            // måske har den title
            if ((barcode == null) && (orderLine.registerAs != null)) {
                barcode = orderLine.registerAs.title;
            }
        } else {
            if (orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }

            if (barcode == null) {
                barcode = zeroControlReg.barcode;
            }
        }

        if (barcode == null) {
            barcode = "";
        }



        return barcode;
    }

    /**
     * Any exception inside the posted runnable is swallowed, for instance when the view is gone
     * before it runs.
     */
    public void updateUI_setBackgroundResource() {
        this.handler.post(new Runnable() {
            public void run() {
                try {
                    //registration ok
                    getView().setBackgroundResource(R.drawable.list_selector_background_unread);
                } catch (Exception ignore) {}
            }
        });
    }

    /**
     * Like the other updateUI_* helpers, this renders its text through Html.fromHtml and changes
     * the view only when the Handler runs the posted runnable.
     */
    public void updateUI_zeroControlItemTitleTextView(String text) {
        this.handler.post(new Runnable() {
            public void run() {
                aq.id(R.id.zeroControlItemTitleTextView).text(Html.fromHtml(text));
            }
        });
    }
    public void updateUI_zeroControlItemExtraTitleTextView(String text) {
        this.handler.post(new Runnable() {
            public void run() {
                aq.id(R.id.zeroControlItemExtraTitleTextView).text(Html.fromHtml(text));
            }
        });
    }
    public void updateUI_zeroControlItemNumberTextView(String text) {
        this.handler.post(new Runnable() {
                  public void run() {
            aq.id(R.id.zeroControlItemNumberTextView).text(Html.fromHtml(text));}
        });
    }
    public void updateUI_zeroControlItemStatusTextView_visible(String text) {
        this.handler.post(new Runnable() {
            public void run() {
                aq.id(R.id.zeroControlItemStatusTextView).text(Html.fromHtml(text));
                aq.id(R.id.zeroControlItemStatusTextView).visible();
            }
        });
    }
    public void updateUI_zeroControlItemStatusTextView_gone() {
        this.handler.post(new Runnable() {
            public void run() {
                aq.id(R.id.zeroControlItemStatusTextView).text(null);
                aq.id(R.id.zeroControlItemStatusTextView).gone();
            }
        });
    }
    /**
     * invisible keeps the button's space in the layout, so the row doesn't change shape when the
     * button is toggled.
     */
    public void updateUI_setzeroControlItemEditView(boolean show) {
        this.handler.post(new Runnable() {
            public void run() {
                if (show) {
                    aq.id(R.id.setzeroControlItemEditView).visible();
                } else {
                    aq.id(R.id.setzeroControlItemEditView).invisible();
                }
            }
        });
    }
    /**
     * When hidden, the text is also cleared, so a null text is accepted in that case.
     */
    public void updateUI_zeroControlItemFlagsTextView(String text, boolean show) {
        this.handler.post(new Runnable() {
            public void run() {
                if (show) {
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
     * The parameter is copied into a final local for the anonymous Runnable.
     */
    public void updateUI_zeroControlItemCheckBox(boolean checked) {
        final boolean final_checked= checked;
        this.handler.post(new Runnable() {
            public void run() {
                aq.id(R.id.zeroControlItemCheckBox).checked(final_checked);
            }
        });
    }



    /**
     * Redraws the whole row: title, extra title, count, done status, edit button, flags and
     * checkbox, each posted to the Handler. It returns without changes when the parent has no
     * order line at this index. The parent and the registration must exist, since both are
     * dereferenced without checks.
     */
    public void updateUI() {

        // orderline
        OrderLineDTO orderLine = this.getOrderLine();
        if (orderLine == null) {
            return;
        }

        // Computed first because the result both refreshes changedOrderLines and later decides the
        // edit button's visibility.
        boolean editOrderLine = editOrderlineFromPic(orderLine);
        if (editOrderLine) {
            this.updateChangedOrderLines();
        }

        // registration
        ZeroControlMSRegDTO zeroControlReg = this.getZeroControlReg();

        final StringBuilder sb = new StringBuilder();

        // When the parent's last scan matches this row's barcode, the row gets the unread
        // background drawable.
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) getFragmentManager().findFragmentByTag(this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        if (zeroControlTabFragment.lastScannedBarcode!=null) {
            if (zeroControlTabFragment.lastScannedBarcode.equals(zeroControlReg.barcode)) {
                updateUI_setBackgroundResource();
            }
        }


        final String barcode;
        if (zeroControlReg.barcode != null) {
            barcode = zeroControlReg.barcode;
        } else {
            barcode = orderLine.registerAs.title;
        }

        // The shown id is the product name when bnr is a known product number, and the bare
        // barcode otherwise. Example: bnr "A1" for a product named "Box" gives "Box".
        String bnr = getBarcode(orderLine, zeroControlTabFragment, zeroControlReg);
        String orderLineId = bnr;
        // Varen findes ud fra stregkoden
        VareitemDTO vare = ProductsUtils.getProductByNr(bnr);
        if (vare != null) {
            orderLineId = vare.name;
        }


        // Title format is "N. <b>id</b>"; with showedindex 2 it starts with "3. ".
        sb.append(
                this.showedindex + 1
        );
        sb.append(". <b>");
        sb.append(orderLineId);
        sb.append("</b>");

        // 2nd line of title
        if (orderLine.registerAs != null && orderLine.registerAs.title != null && zeroControlReg.barcode != null) {
            if (!zeroControlReg.barcode.equals(orderLine.registerAs.title)) {
                if (!orderLine.registerAs.title.equals("")) {
                    sb.append("<br>\n");
                    sb.append(orderLine.registerAs.title);
                }
            }
        }

        this.updateUI_zeroControlItemTitleTextView(sb.toString());

        // extra title
        sb.setLength(0);
        // When no itemText is configured the builder stays empty, so the view's earlier text is
        // replaced by nothing. Otherwise the translated template is resolved against the trip,
        // stop, order and order-line data.
        if (zeroControlTabFragment.getOctivityAdditionalInfo().zeroControlMS != null
                && zeroControlTabFragment.getOctivityAdditionalInfo().zeroControlMS.itemText != null) {
            sb.append(
                    TemplateEngine.resolveS(
                            TranslationsDAO.getTranslationString(
                                    zeroControlTabFragment.getOctivityAdditionalInfo().zeroControlMS.itemText
                            ),
                            zeroControlTabFragment.getTripAdditionalInfo(), zeroControlTabFragment.getStopAdditionalInfo(), zeroControlTabFragment.getOrderAdditionalInfo(),
                            orderLine.content
                    )
            );
        }
        this.updateUI_zeroControlItemExtraTitleTextView(sb.toString());

        // Any parse failure, including a null string, shows "0" and counts as a target of 0.
        // Example: "abc" becomes 0.0 and "0".
        String prefillNumberStr = getPrefillNumber(orderLine);
        Double prefillnumber;
        int finish;
        try {
            prefillnumber = Double.parseDouble(prefillNumberStr);
        } catch (Exception e) {
            prefillnumber = 0.0;
            prefillNumberStr="0";
        }
        // finish is 1 (done) when there is no registerAs or scannedNumber, and otherwise only when
        // the registered number reaches the target. Example: number 2 with target "5" gives 0, so
        // the count reads "2/5" in red.
        if (orderLine.registerAs!=null && prefillNumberStr != "" && orderLine.registerAs.scannedNumber !=null) {
            finish = (zeroControlReg.number >= prefillnumber) ? 1 : 0;
        } else {
            finish = 1;
        }



        sb.setLength(0);

        // picklist_value must be non-null; a chosen reason code swaps the "scanned" label for the
        // reason-code label.
        if (!zeroControlReg.picklist_value.equals("")) {
            sb.append("<small>");
            sb.append(
                    RegistrationTranslations.ZeroControlTabTranslations.reasoncode(getContext())
            );
            sb.append("</small> ");
        } else {
            sb.append("<small>");
            sb.append(
                    RegistrationTranslations.ZeroControlTabTranslations.scanned()
            );
            sb.append("</small> ");
        }
        if (finish!=0) {
            sb.append("<font color='black'>");
        } else {
            sb.append("<font color='red'>");
        }
        sb.append(
                ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number)
        );
        sb.append("</font>/");
        sb.append(
                prefillNumberStr
        );
        this.updateUI_zeroControlItemNumberTextView(sb.toString());

        // uden scan-felter vises ingen "færdig"-status
        finish = (varescannedHideField.isEmpty() && varescannedShowField.isEmpty()) ? 0 : finish;


        // Example: 5 of 5 on a delivery tab shows the green completed line; on a return tab finish
        // was just forced to 0, so the status view is removed and its text cleared.
        if (finish!=0) {
            // 3rd line - done status
            sb.setLength(0);
            sb.append("<font color='green'><b>");
            sb.append(
                    RegistrationTranslations.ZeroControlTabTranslations.completed()
            );
            sb.append("</b></font>");

            this.updateUI_zeroControlItemStatusTextView_visible(sb.toString());
        } else {
            // disable
            this.updateUI_zeroControlItemStatusTextView_gone();
        }

        // edit
        // vi kan kun vise knappen hvis man kan åbne OrderLineActivity
        if (editOrderLine) {
            // Shown only when editOrderlineFromPic allowed editing.
            this.updateUI_setzeroControlItemEditView(true);
        } else {
            // disable the edit button
            this.updateUI_setzeroControlItemEditView(false);
        }


        // 4th line - flags
        if ((!zeroControlReg.added && !zeroControlReg.manualEdited)) {
            this.updateUI_zeroControlItemFlagsTextView(null, false);
        } else {
            sb.setLength(0);

            if (zeroControlReg.manualEdited) {
                sb.append(
                        RegistrationTranslations.ZeroControlTabTranslations.manuallyEntered()
                );
            }

            // den tilføjet i listen
            if (zeroControlReg.added) {
                if (sb.length() > 0) {
                    sb.append("   ");
                }

                sb.append("<font color='red'>");
                sb.append(
                        RegistrationTranslations.ZeroControlTabTranslations.newBarcodeAdded()
                );
                sb.append("</font>");
            }

            this.updateUI_zeroControlItemFlagsTextView(sb.toString(), true);
        }

        // Last step: the checkbox mirrors the registration's checked flag, which clickCheckbox
        // keeps in step.
        this.updateUI_zeroControlItemCheckBox(zeroControlReg.checked);
    }

    /**
     * Looks up the parent by tag on every call and throws when the parent can't be found; the
     * registration for this index comes from the parent.
     */
    private ZeroControlMSRegDTO getZeroControlReg() {
        String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) this.getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);
        return zeroControlTabFragment.getZeroControlReg(this.index);
    }

    /**
     * Same lookup as getZeroControlReg, but returns the order line at this index.
     */
    private OrderLineDTO getOrderLine() {
        String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) this.getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);
        return zeroControlTabFragment.getOrderLine(this.index);
    }

    // unused
    private OrderLineDTO getPicklistSingle() {
        String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) this.getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);
        return zeroControlTabFragment.getOrderLine(this.index);
    }



    /**
     * Uses the change-order-lines variant from the base class and makes sure changeOrderLines is a
     * list, so callers can add to it and loop over it without null checks.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo
                = super.getOrCreateCOLRegistrationAdditionalInfo();

        if (registrationAdditionalInfo.changeOrderLines == null) {
            registrationAdditionalInfo.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }

        return registrationAdditionalInfo;
    }




    /**
     * Only RESULT_OK results are handled. For 602 the changes arrive as Gson JSON, are logged,
     * merged into the additional info and redrawn. For 604 the picklist code and close-all flag
     * are applied to the registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMZEROCONTROLITEM) {
                // A RESULT_OK result is expected to carry an Intent with this extra.
                String changeOrderLinesRegStr = resultData.getStringExtra(CHANGE_ORDER_LINES_REG);
                ChangeOrderLinesRegDTO changeOrderLinesReg = ApiConstants.GSON.fromJson(
                        changeOrderLinesRegStr, ChangeOrderLinesRegDTO.class
                );
                Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesReg));
                this.updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesReg);
                this.updateUI();
            }
            else if (requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM) {
                String PicklistCode = resultData.getStringExtra(PICKLIST_SINGLE_VALUE);
                boolean ClosedAll = resultData.getBooleanExtra(PICKLIST_SINGLE_CLOSEALL,false);
                this.updateRegistrationAdditionalInfoForPicklistSingle(PicklistCode, ClosedAll);
            }
        }
    }

    /**
     * A chosen reason code sets the registered number to 1. With closeAll, the parent is also
     * asked to give every row the same code.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String picklistCode, boolean closeAll) {

        ZeroControlMSRegDTO zeroControlReg = this.getZeroControlReg();
        zeroControlReg.picklist_value = picklistCode;
        zeroControlReg.number=1.0;

        if (closeAll) {
            String zeroControlTabFragmentTag = this.getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            ZeroControlMSFragment zeroControlTabFragment = (ZeroControlMSFragment) this.getFragmentManager().findFragmentByTag(zeroControlTabFragmentTag);
            zeroControlTabFragment.updateAllCodes(picklistCode);
        }

    }

    /**
     * Returns the value of the first pair whose key is the scan show field, or null when there is
     * no such pair or no content; each pair key must be non-null.
     */
    private String getChangedNumber(ChangeOrderLinesRegDTO changeOrderLinesReg) {

        String key = this.scannedNumberField;

        if (changeOrderLinesReg.content != null) {
            for (ContentPairRegDTO contentPair : changeOrderLinesReg.content) {
                if (contentPair.key.equals(key)) {
                    return contentPair.value;
                }
            }
        }
        return null;
    }

    /**
     * An "add" change is always appended, even when that order line already has an entry. Any
     * other change replaces the content of every entry with the same orderLineId and is appended
     * only when none matched. Then the registration's number follows the edited count, if one was
     * returned.
     */
    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO changeOrderLinesReg) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo
                = this.getOrCreateRegistrationAdditionalInfo();

        if ("add".equals(changeOrderLinesReg.function)) {
            registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesReg);
        } else {
            boolean add = true;

            for (ChangeOrderLinesRegDTO currentChangeOrderLinesReg
                    : registrationAdditionalInfo.changeOrderLines) {

                // orderLineId of each stored entry must be non-null for this comparison.
                if (currentChangeOrderLinesReg.orderLineId.equals(changeOrderLinesReg.orderLineId)) {
                    add = false;
                    currentChangeOrderLinesReg.content = changeOrderLinesReg.content;
                }
            }

            if (add) {
                registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesReg);
            }
        }

        ZeroControlMSRegDTO zeroControlReg = getZeroControlReg();

        if (zeroControlReg != null) {
            String changedNumber = getChangedNumber(changeOrderLinesReg);

            if (changedNumber != null) {
                try {
                    // Commas become dots before parsing, so "2,5" gives 2.5; an unparseable value
                    // such as "x" sets 0.0, and a missing value leaves the number unchanged.
                    zeroControlReg.number = Double.parseDouble(changedNumber.replaceAll(",", "."));
                } catch (NumberFormatException ex) {
                    zeroControlReg.number = 0.0;
                }
            }
        }
    }
}
