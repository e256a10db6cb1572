/*
 * Displays and edits one row of a picklist-plus-number registration: a chosen pick item shown in a
 * text view and a number in an edit field, both bound to the Picklist1NumRegDTO that the parent
 * PicklistOneNumberFragment holds at this row's index. The parent is looked up again on each
 * access through the activity's TabFragmentManager, using the parent tag and tab container tag
 * kept in the arguments. onCreate copies the parent's settings (disable flags, number limits),
 * onActivityCreated fills the views and installs input filters, picking goes through
 * PicklistDialogFragment back into onPickitemSelect, and onPause writes the number back into the
 * row. In order-line mode the row is also mirrored into a ChangeOrderLinesRegDTO held in the
 * RegistrationActivity's registration additional info, either built here or returned as JSON by
 * EditOrderLineActivity.
 */
package com.evvidor.flink.fragment.registrations.picklistonenumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ChangeOrderLinesMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineDefaultValuesDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineEditDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabContainerFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManagerProvider;
import com.evvidor.flink.settings.FLinkSettings;
import android.text.method.DigitsKeyListener;
import com.evvidor.flink.utils.IntegerInputFilter;
import com.evvidor.flink.utils.IntegerOnlyLargerInputFilter;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;

/**
 * One instance per row; it keeps no registration data of its own and reads and writes the parent's
 * row object at index.
 */
public class PicklistOneNumberItemFragment extends Fragment implements
        PicklistDialogFragment.PickitemCallback {

    /**
     * Argument keys written by newInstance and read in onCreate and in every lookup of the parent
     * fragment.
     */
    private static final String SORTING_ARG = "SORTING_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String GROUPED_TAB_CONTAINER_TAG = "GROUPED_TAB_CONTAINER_TAG";
    private static final String IS_ORDER_LINE_ARG = "IS_ORDER_LINE_ARG";

    /**
     * Zero-based row position in the parent, used for every row lookup and shown one-based, so
     * index 0 is shown as "1.".
     */
    private int index;
    private String sorting;
    private AQuery aq;
    /**
     * Copied from the parent's picklistOneNumber settings in onCreate; they keep these defaults
     * when the parent or its settings are missing.
     */
    private boolean _removedropdown = false;
    private boolean _hidefilter = false;
    private boolean _searchEntireFilter = false;
    /**
     * Can be set back to false by overWriteDisabledFields when the order matches the configured
     * override value.
     */
    private boolean _editNumberDisabled = false;
    private boolean _editPicklistDisabled = false;

    /**
     * Raw limit strings from the settings and their parsed values; a null or non-integer string
     * parses to null, which onActivityCreated treats as no limit.
     */
    private String _s_number1_min_value;
    private Integer _number1_min_value;
    private String _s_number1_max_value;
    private Integer _number1_max_value;

    /**
     * This is stored in the fragment's arguments by newInstance and read back in onCreate, so
     * onCreateView and onActivityCreated read the value stored for this fragment.
     */
    private boolean isOrderLine = false;

    // Orderline selector
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";
    /**
     * Sent to EditOrderLineActivity in onClickEditOrderLine and matched in onActivityResult to
     * pick out its result.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE_FROMPICKLISTONENUMBERITEM = 602;

    /**
     * method instantiates
     *
     * @param target groupedTabFragment which triggered this creation
     * @param index  index in the target groupedTabFragment which is of type
     *               PicklistOneNumberItem
     * @param tabContainer tab container of new fragment
     * @return new PicklistOneNumberItemFragment
     */
    public static PicklistOneNumberItemFragment newInstance(
            PicklistOneNumberFragment target, int index, String sorting, GroupedTabContainerFragment tabContainer) {
        // A null tab container is stored as an empty tag, while target must be non-null because
        // its tag is read.
        final String tabContainerTag = tabContainer != null ? tabContainer.getTag() : "";
        PicklistOneNumberItemFragment picklistOneNumberFragment = new PicklistOneNumberItemFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, target.getTag());
        args.putInt(INDEX_ARG, index);
        args.putString(SORTING_ARG, sorting);
        args.putString(GROUPED_TAB_CONTAINER_TAG, tabContainerTag);
        picklistOneNumberFragment.setArguments(args);

        return picklistOneNumberFragment;
    }

    /**
     * method instantiates
     *
     * @param target groupedTabFragment which triggered this creation
     * @param index  index in the target groupedTabFragment which is of type
     *               PicklistOneNumberItem
     * @param type   of fragment that called this
     * @param tabContainer tab container of new fragment
     * @return new PicklistOneNumberItemFragment
     */
    public static PicklistOneNumberItemFragment newInstance(
            PicklistOneNumberFragment target, int index, String sorting, GroupedTabContainerFragment tabContainer, String type) {

        final String tabContainerTag = tabContainer != null ? tabContainer.getTag() : "";

        PicklistOneNumberItemFragment picklistOneNumberFragment  = new PicklistOneNumberItemFragment();

        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, target.getTag());
        args.putInt(INDEX_ARG, index);
        args.putString(SORTING_ARG, sorting);
        args.putString(GROUPED_TAB_CONTAINER_TAG, tabContainerTag);
        picklistOneNumberFragment.setArguments(args);

        // Only the exact type "OL" sets the flag. Any other value clears it, and a null type
        // throws before the flag is stored.
        args.putBoolean(IS_ORDER_LINE_ARG, type.equals("OL"));

        return picklistOneNumberFragment;
    }

    /**
     * Re-enables a disabled number or picklist field when the order has the configured override
     * field and Utils.StringInList finds that field's value in the configured value list. It runs
     * only when a field is disabled and at least one override field name is non-empty; the order
     * is loaded through OrderDAO by the parent's order id and the customer number in
     * FLinkSettings. Example: number editing disabled, override field "X", order info has "X"
     * mapped to "A", and the value list accepts "A", so _editNumberDisabled becomes false.
     */
    private void overWriteDisabledFields(OctivityAdditionalInfoDTO octivityAdditionalInfo,
                                         PicklistOneNumberFragment target) {

        if ((_editNumberDisabled || _editPicklistDisabled) &&
                (!octivityAdditionalInfo.picklistOneNumber.overwriteNumberDisabledField.isEmpty() ||
                        !octivityAdditionalInfo.picklistOneNumber.overwritePicklistDisabledField.isEmpty())) {

            Order dbOrder = OrderDAO.getOrder(target._orderId, FLinkSettings.getCustomerNo(getContext()));

            if (_editNumberDisabled) {
                // The map value is cast to String, and each field is checked on its own, so one
                // override can re-enable the number while the picklist stays disabled.
                if (dbOrder.getAdditionalInfo().containsKey(octivityAdditionalInfo.picklistOneNumber.overwriteNumberDisabledField) &&
                        (Utils.StringInList((String) dbOrder.getAdditionalInfo().get(
                                octivityAdditionalInfo.picklistOneNumber.overwriteNumberDisabledField),
                                octivityAdditionalInfo.picklistOneNumber.overwriteNumberDisabledValue))) {
                    _editNumberDisabled = false;
                }
            }

            if (_editPicklistDisabled) {
                if (dbOrder.getAdditionalInfo().containsKey(octivityAdditionalInfo.picklistOneNumber.overwritePicklistDisabledField) &&
                        (Utils.StringInList((String) dbOrder.getAdditionalInfo().get(
                                octivityAdditionalInfo.picklistOneNumber.overwritePicklistDisabledField),
                                octivityAdditionalInfo.picklistOneNumber.overwritePicklistDisabledValue))) {
                    _editPicklistDisabled = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        // These arguments come from newInstance; an instance made without it has no arguments and
        // fails here.
        index = getArguments().getInt(INDEX_ARG);
        sorting = getArguments().getString(SORTING_ARG);
        isOrderLine = getArguments().getBoolean(IS_ORDER_LINE_ARG, false);

        // The parent is found by its tag within the tab container named in the arguments, the same
        // lookup used by the row accessors below.
        Fragment targetFragment = getTabFragmentManager()
                .findFragmentByTag(this,
                        getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                        getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();

        if (targetFragment != null) {
            PicklistOneNumberFragment target = (PicklistOneNumberFragment) targetFragment;
            OctivityAdditionalInfoDTO octivityAdditionalInfo = target
                    .getOctivityAdditionalInfo();

            if ((octivityAdditionalInfo != null)
                    && (octivityAdditionalInfo.picklistOneNumber != null)) {
                _removedropdown = octivityAdditionalInfo.picklistOneNumber.removeDropdownArrow;
                _hidefilter = octivityAdditionalInfo.picklistOneNumber.hideFilter;
                _searchEntireFilter = octivityAdditionalInfo.picklistOneNumber.searchEntireFilter;
                _editNumberDisabled = octivityAdditionalInfo.picklistOneNumber.editNumberDisabled;
                _editPicklistDisabled = octivityAdditionalInfo.picklistOneNumber.editPicklistDisabled;

                // Must follow the two flag assignments above, because it can only clear flags that
                // are already set.
                overWriteDisabledFields(octivityAdditionalInfo, target);

                _s_number1_min_value = octivityAdditionalInfo.picklistOneNumber.number1_min_value;
                // Integer.parseInt throws on null as well as on non-numeric text, so both cases
                // leave the limit at null.
                try {
                    _number1_min_value = Integer.parseInt(_s_number1_min_value);
                } catch (Exception e) {
                    _number1_min_value = null;
                }
                _s_number1_max_value = octivityAdditionalInfo.picklistOneNumber.number1_max_value;
                try {
                    _number1_max_value = Integer.parseInt(_s_number1_max_value);
                } catch (Exception e) {
                    _number1_max_value = null;
                }


            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving on pause keeps the typed number in the parent's row when the tab is left; in
        // order-line mode it also refreshes the order-line change entry.
        saveRegistrationData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v;
        // Order-line mode uses the vertical layout that also has the description and header views
        // used below.
        if (isOrderLine) {
            v = inflater.inflate(
                    R.layout.fragment_reg_picklist_one_number_description_item_vertical, container,
                    false);
        } else {
            v = inflater.inflate(
                    R.layout.fragment_reg_picklist_one_number_item, container,
                    false);
        }

        // All view access in this class goes through aq, so methods that touch views need
        // onCreateView to have run first.
        aq = new AQuery(getActivity(), v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OctivityAdditionalInfoDTO octivityAdditionalInfo = null;
        // In order-line mode the picklist and number headers are replaced by translated text, each
        // only when its header key is set.
        if (isOrderLine) {
            Fragment target = getTabFragmentManager()
                    .findFragmentByTag(this,
                            getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                            getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();
            if (target != null) {
                PicklistOneNumberFragment fragmentTarget = (PicklistOneNumberFragment) target;
                octivityAdditionalInfo = fragmentTarget.getOctivityAdditionalInfo();
                if (octivityAdditionalInfo.picklistOneNumber.headerPicklist != null) {
                    aq.id(R.id.picklistHeader).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerPicklist));
                }
                if (octivityAdditionalInfo.picklistOneNumber.headerNumber1 != null) {
                    aq.id(R.id.number1Header).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerNumber1));
                }
            }
        } else {
            Fragment target = getTabFragmentManager()
                    .findFragmentByTag(this,
                            getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                            getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();
            if (target != null) {
                octivityAdditionalInfo = ((PicklistOneNumberFragment) target).getOctivityAdditionalInfo();
            }
        }

        // When the parent has no row yet for this index, it is asked to restore its registration
        // data and the row is read again; the lookup result is cast without a null check, so the
        // parent must be present here.
        Picklist1NumRegDTO picklist1NumReg = getPicklist1NumReg();

        if (picklist1NumReg == null) {
            PicklistOneNumberFragment target = (PicklistOneNumberFragment)getTabFragmentManager()
                    .findFragmentByTag(this,
                            getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                            getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();
            target.restoreRegistrationData();
            picklist1NumReg = target.getPicklist1NumReg(index);
        }

        // Example: index 2 shows "3.".
        aq.id(R.id.orderLineIndexTextView).text((index + 1) + ".");
        // The stored pick item id is turned back into its display value from the parent's
        // picklist; a missing id or one not in the list shows no text.
        aq.id(R.id.picklistTextView).text(
                getPickitemValueFromId(picklist1NumReg.pickitemId));

        // With the dropdown removed the view gets a white background and no click handler, so the
        // picklist dialog can't be opened from this row.
        if (_removedropdown) {
            aq.id(R.id.picklistTextView).getTextView().setBackgroundResource(R.color.white);
        } else {
            // AQuery calls the handler method by its name, so onClickPicklistTextView must keep
            // this exact name and stay public.
            aq.id(R.id.picklistTextView).clicked(this,
                    "onClickPicklistTextView");
        }

        if (_editNumberDisabled) {
            aq.id(R.id.number1EditText).getEditText().setEnabled(false);
        } else {
            aq.id(R.id.number1EditText).getEditText().setEnabled(true);
        }

        // Despite its name, this flag only picks the key listener: outside order-line mode a minus
        // sign is also accepted, and neither branch accepts a decimal point.
        boolean decimalAllowed = !isOrderLine;
        // Defaults cover the whole int range. Example: min "5" and max "3" gives 5 to
        // Integer.MAX_VALUE, since the max is below the min; no min and max "100" gives
        // Integer.MIN_VALUE to 100.
        Integer minVal = Integer.MIN_VALUE;
        Integer maxVal = Integer.MAX_VALUE;

        if (_number1_min_value != null && _number1_min_value >= Integer.MIN_VALUE && _number1_min_value <= Integer.MAX_VALUE) {
            minVal = _number1_min_value;
        }
        // The maximum is only taken over when it is not below the minimum
        if (_number1_max_value != null && _number1_max_value >= minVal && _number1_max_value <= maxVal) {
            maxVal = _number1_max_value;
        }

        if (decimalAllowed) {
            EditText editText = aq.id(R.id.number1EditText).getEditText();
            // DigitsKeyListener.getInstance(true, false) allows digits and a sign but no decimal
            // separator.
            editText.setKeyListener(DigitsKeyListener.getInstance(true, false));

            // With onlyLargerValue the filter also gets the row's org_number as its baseline;
            // either filter is also the focus listener, and setFilters replaces any filters the
            // layout set on the field.
            if (octivityAdditionalInfo != null && octivityAdditionalInfo.picklistOneNumber.onlyLargerValue == true) {
                IntegerOnlyLargerInputFilter integerInputFilter = new IntegerOnlyLargerInputFilter(minVal, maxVal,
                        picklist1NumReg.org_number);
                editText.setFilters(new InputFilter[]{integerInputFilter});
                editText.setOnFocusChangeListener(integerInputFilter);
            } else {
                IntegerInputFilter integerInputFilter = new IntegerInputFilter(minVal, maxVal);
                editText.setFilters(new InputFilter[]{integerInputFilter});
                editText.setOnFocusChangeListener(integerInputFilter);
            }

        } else {
            EditText editText = aq.id(R.id.number1EditText).getEditText();
            // Digits only, with no sign and no decimal separator.
            editText.setKeyListener(DigitsKeyListener.getInstance(false, false));

            if (octivityAdditionalInfo != null && octivityAdditionalInfo.picklistOneNumber.onlyLargerValue == true) {
                IntegerOnlyLargerInputFilter integerInputFilter = new IntegerOnlyLargerInputFilter(minVal, maxVal,
                        picklist1NumReg.org_number);
                editText.setFilters(new InputFilter[]{integerInputFilter});
                editText.setOnFocusChangeListener(integerInputFilter);
            } else {
                IntegerInputFilter integerInputFilter = new IntegerInputFilter(minVal, maxVal);
                editText.setFilters(new InputFilter[]{integerInputFilter});
                editText.setOnFocusChangeListener(integerInputFilter);
            }
        }

        // The number is shown with ApiConstants.DECIMAL_FORMAT, the same format getNumber parses,
        // so a stored value can be read back unchanged on save.
        if (picklist1NumReg.number != null) {
            aq.id(R.id.number1EditText)
                    .text(ApiConstants.DECIMAL_FORMAT.format(picklist1NumReg.number));
        } else {
            // A missing number empties the field, which saveRegistrationData later stores as null.
            aq.id(R.id.number1EditText).text(null);
        }

        // Order-line mode also shows the row's description, sets the input type to plain numbers,
        // gives the picklist a white background and closes any open keyboard.
        if (isOrderLine) {
            aq.id(R.id.picklistDescriptionTextView).text(picklist1NumReg.description);
            EditText editText = aq.id(R.id.number1EditText).getEditText();
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            aq.id(R.id.picklistTextView).getTextView().setBackgroundResource(R.color.white);
            hideKeyboardFrom(getContext(), editText);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the order-line editor for the parent's order line at this row's index.
     */
    public void clikEditOrderline() {

        onClickEditOrderLine(this.getOrderLine());


    }

    /**
     * Unlike the other parent lookups, this one searches this fragment's own FragmentManager by
     * the parent tag alone, without the tab container.
     */
    private OrderLineDTO getOrderLine() {
        PicklistOneNumberFragment target = (PicklistOneNumberFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(
                        TARGET_FRAGMENT_TAG_ARG));

        return target.getOrderLine(index);
    }

    private String getOrderType() {
        PicklistOneNumberFragment target = (PicklistOneNumberFragment) getFragmentManager()
                .findFragmentByTag(getArguments().getString(
                        TARGET_FRAGMENT_TAG_ARG));

        return target.getOrderType();
    }

    /**
     * Does nothing unless the activity has change-order-lines settings. Any change entry already
     * kept for this order line is passed along, so the editor starts from earlier edits, and its
     * result comes back through onActivityResult under the request code.
     */
    public void onClickEditOrderLine(OrderLineDTO orderLine) {


        RegistrationActivity activity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo = activity
                .getOctivityAdditionalInfoChangeOrderLines();

        if (octivityAdditionalInfo != null) {



            String ordertype = getOrderType();

            ChangeOrderLinesRegDTO changeOrderLinesRegDTO = getchangeOrderLinesReg(orderLine);

            EditOrderLineActivity.startEditOrderLineFromPicklistOneNumberItem(
                    PicklistOneNumberItemFragment.this,
                    octivityAdditionalInfo.changeOrderLines, orderLine,
                    REQUEST_CODE_CHANGE_ORDERLINE_FROMPICKLISTONENUMBERITEM, ordertype, changeOrderLinesRegDTO);


        }
    }

    /**
     * Called from saveRegistrationData in order-line mode; it does nothing when the activity has
     * no change-order-lines settings.
     */
    public void updateEditOrderLine(OrderLineDTO orderLine) {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        OctivityAdditionalInfoDTO octivityAdditionalInfo = activity
                .getOctivityAdditionalInfoChangeOrderLines();
        if (octivityAdditionalInfo != null) {
            addchangeOrderLine(orderLine, octivityAdditionalInfo.changeOrderLines);
        }
    }

    /**
     * Reuses the change entry kept for this order line, or builds a new "update" entry whose
     * content keys follow the settings' content list in order. Each value comes from the order
     * line's content, else from the default of the edit entry whose id equals edit_id, else "".
     * The view values are then written into positions 0 to 2 and the entry is merged by
     * updateRegistrationAdditionalInfoForChangedOrderLine.
     */
    public void addchangeOrderLine(OrderLineDTO orderLine,
                                   ChangeOrderLinesMasterDataDTO octivityAdditionalInfo) {
        ChangeOrderLinesRegDTO changeOrderLinesRegDTO = this.getchangeOrderLinesReg(orderLine);

        if (changeOrderLinesRegDTO == null) {

            String orderType = getOrderType();

            String orderOrderLineType = orderLine.orderLineType;


            String edit_id = "";

            if (octivityAdditionalInfo != null && octivityAdditionalInfo.defaultvalue != null) {
                // Among defaults with the order's type, one whose line type also matches wins and
                // stops the loop; otherwise the last one with that order type gives edit_id.
                // Example: defaults (T, A, id1) and (T, B, id2) with order type T give id1 for
                // line type A, id2 for B, and id2 for C.
                for (OrderLineDefaultValuesDTO defaultValuesDTO : octivityAdditionalInfo.defaultvalue) {
                    if (defaultValuesDTO.ordertype.equals(orderType)) {
                        if (defaultValuesDTO.orderlinetype.equals(orderLine.orderLineType)) {
                            edit_id = defaultValuesDTO.id;
                            break;
                        }

                        orderOrderLineType = defaultValuesDTO.orderlinetype;
                        edit_id = defaultValuesDTO.id;
                    }
                }
            }


            changeOrderLinesRegDTO = new ChangeOrderLinesRegDTO();
            changeOrderLinesRegDTO.orderLineId = orderLine.orderLineId;
            changeOrderLinesRegDTO.orderLineType = orderLine.orderLineType;
            changeOrderLinesRegDTO.group = orderLine.group;
            changeOrderLinesRegDTO.function = "update";
            changeOrderLinesRegDTO.content = new ArrayList<>();
            if (octivityAdditionalInfo != null && octivityAdditionalInfo.content != null) {
                for (OrderLineContentDTO content : octivityAdditionalInfo.content) {

                    ContentPairRegDTO contentPairRegDTO = new ContentPairRegDTO();
                    contentPairRegDTO.key = content.name;
                    if (orderLine.content != null) {
                        contentPairRegDTO.value = orderLine.content.get(content.name);
                    }
                    if (contentPairRegDTO.value == null) {
                        contentPairRegDTO.value = "";

                        if (content.edit != null) {
                            for (OrderLineEditDTO editDTO : content.edit) {
                                if (editDTO.id.equals(edit_id)) {
                                    contentPairRegDTO.value = editDTO.defaultvalue;
                                    break;
                                }
                            }
                        }
                    }
                    changeOrderLinesRegDTO.content.add(contentPairRegDTO);
                }
            }
        }


        // Positions 0, 1 and 2 hold the picklist, number and description text; they are
        // overwritten only when there are at least three pairs, and then with what the views show
        // now, replacing earlier or default values.
        if (changeOrderLinesRegDTO.content.size() > 2) {
            String number = aq.id(R.id.number1EditText).getText().toString();
            String picklist = aq.id(R.id.picklistTextView).getText().toString();
            String description = aq.id(R.id.picklistDescriptionTextView).getText().toString();

            changeOrderLinesRegDTO.content.get(0).value = picklist;
            changeOrderLinesRegDTO.content.get(1).value = number;
            changeOrderLinesRegDTO.content.get(2).value = description;
        }


        // A newly built entry has function "update", so the merge below appends it the first time
        // and replaces its content on later saves.
        updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesRegDTO);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The editor returns the entry as JSON under the CHANGE_ORDER_LINES_REG extra; it is
        // parsed with ApiConstants.GSON and merged like a locally built entry.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_ORDERLINE_FROMPICKLISTONENUMBERITEM) {
            final String changeOrderLinesRegDTOJson = data.getStringExtra(CHANGE_ORDER_LINES_REG);
            ChangeOrderLinesRegDTO changeOrderLinesRegDTO = ApiConstants.GSON.fromJson(changeOrderLinesRegDTOJson, ChangeOrderLinesRegDTO.class);
            Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesRegDTO));

            updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesRegDTO);
        }
    }


    /**
     * Returns the first kept entry with the same orderLineId, or null when there is none; entries
     * without an id never match.
     */
    private ChangeOrderLinesRegDTO getchangeOrderLinesReg(OrderLineDTO orderLine) {

        RegistrationAdditionalInfoDTO registrationAdditionalInfo = this.getOrCreateRegistrationAdditionalInfo();

        if (registrationAdditionalInfo != null && registrationAdditionalInfo.changeOrderLines != null) {
            for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : registrationAdditionalInfo.changeOrderLines) {
                if (changeOrderLinesRegDTO.orderLineId != null && changeOrderLinesRegDTO.orderLineId.equals(orderLine.orderLineId)) {
                    return changeOrderLinesRegDTO;
                }
            }
        }

        return null;
    }

    /**
     * An "add" entry is always appended, with no check for an existing one and no view update. For
     * any other function, every kept entry with the same orderLineId gets this entry's content
     * list, the entry itself is appended only when none matched, and the views are refilled from
     * content positions 0 to 2.
     */
    private void updateRegistrationAdditionalInfoForChangedOrderLine(
            ChangeOrderLinesRegDTO changeOrderLinesRegDTO) {


        RegistrationAdditionalInfoDTO registrationAdditionalInfo = this.getOrCreateRegistrationAdditionalInfo();

        if ("add".equals(changeOrderLinesRegDTO.function)) {
            // Add new changed Orderline
            registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);

        } else {
            // Change the orderline based on the orderlineId
            boolean success = true;
            for (ChangeOrderLinesRegDTO changeOrderLinesRegDTOPersistent : registrationAdditionalInfo.changeOrderLines) {
                if (changeOrderLinesRegDTOPersistent.orderLineId != null && changeOrderLinesRegDTOPersistent.orderLineId.equals(changeOrderLinesRegDTO.orderLineId)) {
                    //Fill it
                    changeOrderLinesRegDTOPersistent.content = changeOrderLinesRegDTO.content;
                    // Cleared on any match, so the entry is not appended as a second copy.
                    success = false;
                }
            }
            // Add the changed order line
            if (success) {
                registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
            }

            // Each position is tried on its own, so a short or missing content list still fills
            // the views it can and skips the rest quietly.
            try {
                String value = changeOrderLinesRegDTO.content.get(0).value;
                aq.id(R.id.picklistTextView).text(value);
            } catch (Exception e) {}

            try {
                String value = changeOrderLinesRegDTO.content.get(1).value;
                aq.id(R.id.number1EditText).text(value);
            } catch (Exception e) {}

            try {
                String value = changeOrderLinesRegDTO.content.get(2).value;
                aq.id(R.id.picklistDescriptionTextView).text(value);
            } catch (Exception e) {}
        }

    }

    /**
     * Falls back to RegistrationActivity.staticRegistrationActivity when this fragment has no
     * activity, asks for the info with true, and makes sure changeOrderLines is a list so callers
     * can add to it right away.
     */
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {

        RegistrationActivity activity = (RegistrationActivity) getActivity();

        RegistrationAdditionalInfoDTO additionalInfo;

        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }

        additionalInfo = activity
                .getCOLRegistrationAdditionalInfo(true);

        if (additionalInfo.changeOrderLines == null) {
            additionalInfo.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }

        return additionalInfo;
    }

    /**
     * The picklist disable flag only blocks the dialog in order-line mode. The current pick item
     * id is passed so the dialog can preselect it, and this fragment's tag is passed so the
     * selection comes back to onPickitemSelect.
     */
    public void onClickPicklistTextView(View v) {
        if (isOrderLine && _editPicklistDisabled) {
            return;
        }
        String existingPickitemId = null;
        Picklist1NumRegDTO picklist1NumReg = getPicklist1NumReg();
        if (picklist1NumReg != null) {
            existingPickitemId = picklist1NumReg.pickitemId;
        }
        // show the picklist
        PicklistDialogFragment picklistDialog = PicklistDialogFragment
                .newInstance(getTag(), getPicklistId(),
                        existingPickitemId, this.sorting, "", _hidefilter, _searchEntireFilter);
        // The dialog is shown through the tab manager within this row's tab container, the same
        // container used to find the parent.
        getTabFragmentManager().show(this, picklistDialog, "picklistDialogFragment",
                getArguments().getString(GROUPED_TAB_CONTAINER_TAG));
    }

    /**
     * Shows the chosen value, moves focus to the number field and opens the keyboard so the number
     * can be typed straight away.
     */
    @Override
    public void onPickitemSelect(PickitemDTO pickitem, String extra, View view) {
        aq.id(R.id.picklistTextView).text(pickitem.pickitemValue);
        aq.id(R.id.number1EditText).getEditText().requestFocus();
        Utils.showKeyboard(getActivity());

        Picklist1NumRegDTO picklist1NumReg = getPicklist1NumReg();
        if (picklist1NumReg == null) {
            picklist1NumReg = new Picklist1NumRegDTO();
        }
        // When the parent has a row at this index, this writes into that shared row object, so the
        // choice is kept without a separate save.
        picklist1NumReg.pickitemId = pickitem.pickitemId;
    }

    /**
     * The field text is parsed back with getNumber; empty or unparseable text stores null, so
     * clearing the field clears the row's number.
     */
    public void saveRegistrationData() {
        Picklist1NumRegDTO picklist1NumReg = getPicklist1NumReg();
        if (picklist1NumReg != null) {
            picklist1NumReg.number = getNumber(aq.id(R.id.number1EditText)
                    .getText().toString());
        }
        if (isOrderLine) {
            updateEditOrderLine(getOrderLine());
        }
    }

    /**
     * Only the field is emptied; the row keeps its number until the next save, which then stores
     * null.
     */
    public void cancelRegistrationData() {
        aq.id(R.id.number1EditText).text(null);
    }

    // PRIVATE METHODS
    private String getPickitemValueFromId(String pickitemId) {
        // Scans the parent's picklist from PicklistDAO for the first item with this id; a null id
        // or no match returns null.
        if (pickitemId != null) {
            for (PickitemDTO dto : PicklistDAO.getPicklist(getPicklistId())) {
                if (pickitemId.equals(dto.pickitemId)) {
                    return dto.pickitemValue;
                }
            }
        }

        return null;
    }

    /**
     * Parses with ApiConstants.DECIMAL_FORMAT; an empty string or text that doesn't start with a
     * number throws and gives null.
     */
    private Double getNumber(String number) {
        try {
            return ApiConstants.DECIMAL_FORMAT.parse(number).doubleValue();
        } catch (Exception e) {
            return null; // when number is not correct
        }
    }

    /**
     * Returns the parent's row object at index, which may be null when the parent has no row yet
     * for it.
     */
    private Picklist1NumRegDTO getPicklist1NumReg() {
        PicklistOneNumberFragment target = (PicklistOneNumberFragment) getTabFragmentManager()
                .findFragmentByTag(this,
                        getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                        getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();

        return target.getPicklist1NumReg(index);
    }

    /**
     * The parent's picklist id selects both the items offered in the dialog and the list used to
     * turn ids into display values.
     */
    private String getPicklistId() {
        PicklistOneNumberFragment target = (PicklistOneNumberFragment) getTabFragmentManager()
                .findFragmentByTag(this,
                        getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
                        getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();

        return target.getPicklistId();
    }

    /**
     * The hosting activity must implement TabFragmentManagerProvider, or this cast throws.
     */
    protected TabFragmentManager getTabFragmentManager() {
        return ((TabFragmentManagerProvider) getActivity()).getTabFragmentManager();
    }
}
