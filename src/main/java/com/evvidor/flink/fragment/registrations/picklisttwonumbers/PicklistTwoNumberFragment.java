/*
 * Keeps a list of two-number registrations (a picklist item id plus number1 and number2) in the
 * registration's additional info, and shows one PicklistTwoNumbersItemFragment per entry inside a
 * tab-host container. restoreRegistrationData seeds the list only when it is empty, then rebuilds
 * every sub-fragment under a tag made of a prefix and the entry's index. In the OL extra-function
 * case the seed comes from order data via OrderDAO; otherwise it comes from the configured
 * picklist lines and field values. Save and cancel are forwarded to each sub-fragment found by the
 * same tags, and cancel then clears the list. The options menu either appends one default entry or
 * drops the last one, then rebuilds the sub-fragments and refreshes the menu.
 */
package com.evvidor.flink.fragment.registrations.picklisttwonumbers;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineTwoNumbersDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.PicklistTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PicklistTwoNumberFragment extends BaseRegistrationFragment {

    /**
     * Each sub-fragment's tag is this prefix followed by its index in the registration list, so
     * list positions and tags must stay in step; deletion only ever removes the last index for
     * that reason.
     */
    private static final String TAG_PICKLIST_TWO_NUMBERS_PREFIX = "TAG_PICKLIST_TWO_NUMBERS_PREFIX";
    private AQuery aq;
    /**
     * Ids under which the add and delete items are re-added in onCreateOptionsMenu and then
     * matched in onPrepareOptionsMenu and onOptionsItemSelected.
     */
    private int picklist_menu_add_item_id;
    private int picklist_menu_delete_item_id;
    /**
     * Set to true in restoreRegistrationData for the OL extra functions; the only assignment is to
     * true, so once set it stays set for this instance. It also changes how number1 is prefilled
     * in AddingDefaultsToPicklistReg.
     */
    boolean special_case_ol = false;
    /**
     * Both flags come from the configured blockAdd and blockDelete in onCreateView and decide
     * whether the menu items are added at all.
     */
    boolean allow_menu_add_item = true;
    boolean allow_menu_delete_item = true;

    /**
     * Decides whether picklistHeaderTextView2 is shown in onActivityCreated.
     */
    boolean _afvigelse = false;
    /**
     * Holds the twonumbers_action parameter; the value "MULTIBLE" makes getPicklistId resolve the
     * picklist through get_MULTIPLE_Picklist instead of the configured id.
     */
    String _field_hide_if_1;

    /**
     * The delete menu item is shown only while the registration count is above this value, so
     * lines present from the start cannot be deleted.
     */
    private int born_with_lines;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recomputed on every view creation so that an earlier decision does not carry over.
        _afvigelse = false;

        // View.generateViewId exists only from API 17, so older devices fall back to the fixed
        // menu resource ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            picklist_menu_add_item_id = View.generateViewId();
            picklist_menu_delete_item_id = View.generateViewId();
        } else {
            picklist_menu_add_item_id = R.id.picklist_menu_add_item;
            picklist_menu_delete_item_id = R.id.picklist_menu_delete_item;
        }
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        allow_menu_add_item = !octivityAdditionalInfo.picklistTwoNumbers.blockAdd;
        allow_menu_delete_item = !octivityAdditionalInfo.picklistTwoNumbers.blockDelete;

        // The flag stays false unless afv_picklistId is set to something other than "0" and the
        // parameters exist. Then an empty parameter gives true, "MULTIBLE" gives false, and any
        // other field name gives true unless Utils.getValue_from_Field reports true for it on the
        // current stop.
        if (octivityAdditionalInfo.picklistTwoNumbers.afv_picklistId != null && !octivityAdditionalInfo.picklistTwoNumbers.afv_picklistId.equals("0") ) {

            ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
            if (parameterDTO != null) {
                this._field_hide_if_1 = parameterDTO.twonumbers_action;
                // A null parameter is handled like an empty one.
                if (this._field_hide_if_1 != null && !this._field_hide_if_1.isEmpty()) {
                    _afvigelse = true;

                    //blot ved option og afvigelse visning
                    if (Utils.getValue_from_Field(this._field_hide_if_1, ((RegistrationActivity) getActivity()).stop))
                        _afvigelse = false;

                    if ("MULTIBLE".equals(this._field_hide_if_1)) {
                        _afvigelse = false;
                    }
                } else {
                    _afvigelse = true;
                }
            }
        }

        // The layout holds the header views and picklistTwoNumbersItemsLinearLayout, the container
        // that restoreRegistrationData fills with sub-fragments.
        View layout = inflater.inflate(R.layout.fragment_reg_picklist_two_numbers, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);
        // aq is bound to this layout here because onActivityCreated uses it to set header
        // visibility and text.
        aq = new AQuery(getActivity(), layout);

        return layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // The header text is passed through TemplateEngine with the trip, stop and order
        // additional info before it is shown.
        if (octivityAdditionalInfo.picklistTwoNumbers.header != null) {
            aq.id(R.id.picklistTwoNumbersHeaderTextView).visible();
            aq.id(R.id.picklistTwoNumbersHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.picklistTwoNumbers.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.picklistTwoNumbersHeaderTextView).gone();
        }
        // The header row is hidden only when both headerPicklist and headerNumber1 are null;
        // headerNumber2 alone does not keep it visible.
        if (octivityAdditionalInfo.picklistTwoNumbers.headerPicklist == null && octivityAdditionalInfo.picklistTwoNumbers.headerNumber1 == null)
            aq.id(R.id.headersLinearLayout).gone();
        else {
            aq.id(R.id.headersLinearLayout).visible();

            aq.id(R.id.picklistHeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerPicklist));
            // A picklistId of "0" hides the picklist column header even when header text is
            // configured; picklistId must not be null here.
            if(octivityAdditionalInfo.picklistTwoNumbers.picklistId.equals("0"))
                aq.id(R.id.picklistHeaderTextView).gone();

            aq.id(R.id.number1HeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerNumber1));
            aq.id(R.id.number2HeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerNumber2));
        }

        if (_afvigelse)
            aq.id(R.id.picklistHeaderTextView2).visible();
        else
            aq.id(R.id.picklistHeaderTextView2).gone();

        // Baseline for the delete item: with 1, delete appears from the second registration on.
        // The OL seeding branch in restoreRegistrationData replaces it with the number of seeded
        // lines.
        born_with_lines = 1;


    }


    /**
     * After registration is canceled, cancel the changes in the sub-fragments
     * and clear the registered values
     */
    @Override
    public void cancelRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        //Loose changes i sub-fragments
        for (int i = 0; i < registrationAdditionalInfo.picklistTwoNumbers.size(); i++) {
            // Sub-fragments are reached only through prefix plus index, so they are cancelled
            // before the list is cleared; after the clear the loop bound is 0 and none would be
            // reached.
            String fragmentTag = TAG_PICKLIST_TWO_NUMBERS_PREFIX + i;
            TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, fragmentTag, tabId);
            PicklistTwoNumbersItemFragment deadFragment = (PicklistTwoNumbersItemFragment)tabFragment.getFragment();
            // No fragment may be registered under a tag; such indices are skipped.
            if(deadFragment != null) {
                deadFragment.cancelRegistrationData();
            }
        }

        //Delete existing values
        if(registrationAdditionalInfo.picklistTwoNumbers != null) {
            // The list object is emptied rather than replaced, so anything holding it, such as a
            // caller of getPicklist2NumRegList, sees it empty.
            registrationAdditionalInfo.picklistTwoNumbers.clear();
        }

    }

    /**
     * With first set, adds up to three fixed registrations for i = 0..2, each only while the list
     * size equals i. From an empty list this gives (0,1) for "PLL", (1,2) with no item value, and
     * (2,3) for "BJS 2". The size is read through getOrCreateRegistrationAdditionalInfo but
     * entries go to registrationInfo, so consecutive adds need both to be the same object.
     */
    public void TESTaddingDefaultsToPicklistRegistration(boolean first, RegistrationAdditionalInfoDTO registrationInfo) {
        if (first)       //hardcode reg. items

            for (int i = 0; i < 3; i++) {
                if (getOrCreateRegistrationAdditionalInfo().picklistTwoNumbers.size() == i) {
                    PicklistLineTwoNumbersDTO picklistline = new PicklistLineTwoNumbersDTO();
                    picklistline.show = true;
                    if (i == 0) picklistline.list_pickitemvalue = "PLL";
                    if (i == 2) picklistline.list_pickitemvalue = "BJS 2";
                    picklistline.edit_value1 = "4";
                    Picklist2NumRegDTO reg = new Picklist2NumRegDTO();
                    reg.number1 = (double) i;
                    reg.number2 = (double) (i + 1);
                    String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), picklistline.list_pickitemvalue);
                    if (pickitemId != null) {
                        reg.pickitemId = pickitemId;
                    }
                    registrationInfo.picklistTwoNumbers.add(reg);
                }
            }
    }

    /**
     * Installs three fixed picklist lines, the second with show false, only when no lines are
     * configured, so existing configuration is left alone.
     */
    public void TESTaddingDefaultsToOctivityAdditionalInfo() {
        //hardcoded values

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        if (octivityAdditionalInfo.picklistTwoNumbers.picklistlines == null) {
            octivityAdditionalInfo.picklistTwoNumbers.picklistlines = new ArrayList();

            PicklistLineTwoNumbersDTO pick1 = new PicklistLineTwoNumbersDTO();
            pick1.edit_value1 = "1";
            pick1.edit_value2 = "2";
            pick1.show = true;
            pick1.list_pickitemvalue = "BJS 1";
            octivityAdditionalInfo.picklistTwoNumbers.picklistlines.add(pick1);

            PicklistLineTwoNumbersDTO pick2 = new PicklistLineTwoNumbersDTO();
            pick2.edit_value1 = "3";
            pick2.edit_value2 = "4";
            pick2.show = false;
            pick2.list_pickitemvalue = "BJS 2";
            octivityAdditionalInfo.picklistTwoNumbers.picklistlines.add(pick2);

            PicklistLineTwoNumbersDTO pick3 = new PicklistLineTwoNumbersDTO();
            pick3.edit_value1 = "5";
            pick3.edit_value2 = "6";
            pick3.show = true;
            pick3.list_pickitemvalue = "BJS 3";
            octivityAdditionalInfo.picklistTwoNumbers.picklistlines.add(pick3);


        }
    }

    /**
     * Fills number1 (first) or number2 from the field named by the picklist line.
     * Returns true if the field had a value
     */
    public boolean getXmlFieldValue(PicklistLineTwoNumbersDTO item, Picklist2NumRegDTO regNumbers, boolean first) {
        // Delegates without an order line id, so the field is looked up without order-line
        // context.
        return getXmlFieldValue(item, regNumbers, first, null);
    }

    /**
     * Reads the field named by edit_value1 (first) or edit_value2 through getValue_from_Fieldname.
     * It returns true whenever that lookup gives any string, even one that does not parse, so in
     * that case callers skip their literal fallback and the number keeps its previous value.
     */
    public boolean getXmlFieldValue(PicklistLineTwoNumbersDTO item, Picklist2NumRegDTO regNumbers, boolean first, String orderLineId) {

        String stringValueXml = null;
        boolean returnValue = false;
        if (first) stringValueXml = getValue_from_Fieldname(item.edit_value1, orderLineId);
        else stringValueXml = getValue_from_Fieldname(item.edit_value2, orderLineId);

        if (stringValueXml != null) {
            returnValue = true;
            try {
                // The comma is swapped for a point so decimal commas parse: "12,5" becomes 12.5.
                // Any parse exception is swallowed and the number is left unchanged.
                Double doubleValueXml = Double.valueOf(stringValueXml.replace(',', '.'));
                if (first) regNumbers.number1 = doubleValueXml;
                else regNumbers.number2 = doubleValueXml;

            } catch (Exception e) {

            }
        }
        return returnValue;

    }


    public void AddingDefaultsToPicklistReg(boolean first, RegistrationAdditionalInfoDTO registrationInfo) {
        // Delegates with no order line, so orderLineId stays null and the OL prefill falls back to
        // 0.0.
        AddingDefaultsToPicklistReg(first, registrationInfo, null);
    }

    /**
     * With first set, one registration is built for each shown configured line not yet covered.
     * Without it, exactly one entry is appended: the next configured line, or a blank one past the
     * end. Without configured lines a single blank entry is appended in either mode.
     */
    public void AddingDefaultsToPicklistReg(boolean first, RegistrationAdditionalInfoDTO registrationInfo, OrderLineDTO orderLine) {

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        // The order line id is passed to every field lookup so values can come from that order
        // line.
        String orderLineId = null;
        if (orderLine != null) {
            orderLineId = orderLine.orderLineId;
        }

        if (octivityAdditionalInfo.picklistTwoNumbers.picklistlines != null) {
            if (first) {
                boolean created_any = false;
                for (int i = 0; i < octivityAdditionalInfo.picklistTwoNumbers.picklistlines.size(); i++) {
                    // A picklist line is turned into a registration only while the count of
                    // existing registrations does not exceed its index, so a hidden line does not
                    // stop later lines.
                    if (getOrCreateRegistrationAdditionalInfo().picklistTwoNumbers.size() <= i) {
                        PicklistLineTwoNumbersDTO picklistItem = octivityAdditionalInfo.picklistTwoNumbers.picklistlines.get(i);
                        if (first && picklistItem.show) {
                            created_any = true;

                            Picklist2NumRegDTO regNumbers = new Picklist2NumRegDTO();

                            //first PicklistItemDTO
                            String fieldValue = getValue_from_Fieldname(picklistItem.list_pickitemvalue, orderLineId);
                            // When list_pickitemvalue names no field with a value, the text itself
                            // is used as the item value, so "BJS 1" is looked up directly in the
                            // picklist; if no id is found, pickitemId keeps its default.
                            if(fieldValue==null) fieldValue = picklistItem.list_pickitemvalue;
                            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), fieldValue);
                            if (pickitemId != null) {
                                regNumbers.pickitemId = pickitemId;
                            }

                            //next...prefill xml and/orderLine
                            if(!getXmlFieldValue(picklistItem, regNumbers, true, orderLineId)) {
                                if (special_case_ol) {
                                    if (orderLine != null) {
                                        regNumbers.number1 = orderLine.registerAs.prefillNumber;
                                    } else {
                                        regNumbers.number1 = 0.0;
                                    }
                                } else {
                                    try {
                                        Double doubleValue = Double.valueOf(picklistItem.edit_value1.replace(',', '.'));
                                        regNumbers.number1 = doubleValue;
                                    } catch (Exception e) {
                                    }
                                }

                            }
                            //last
                            if(!getXmlFieldValue(picklistItem, regNumbers, false, orderLineId)) {
                                try {
                                    Double doubleValue = Double.valueOf(picklistItem.edit_value2.replace(',', '.'));
                                    regNumbers.number2 = doubleValue;
                                } catch (Exception e) {
                                }
                            }

                            registrationInfo.picklistTwoNumbers.add(regNumbers);
                        }
                    }
                }
                // When nothing was added (no shown line, or existing entries already cover every
                // index), one blank registration is appended so at least one sub-fragment is
                // built.
                if (!created_any) {
                    Picklist2NumRegDTO regNumbers = new Picklist2NumRegDTO();
                    registrationInfo.picklistTwoNumbers.add(regNumbers);
                }
            } else {
                // resume the others
                int cur_createdRegistation = registrationInfo.picklistTwoNumbers.size();
                int picklistsize = octivityAdditionalInfo.picklistTwoNumbers.picklistlines.size();

                if (cur_createdRegistation < picklistsize) {
                    for (int i = 0; i < picklistsize; i++) {
                        if (getOrCreateRegistrationAdditionalInfo().picklistTwoNumbers.size() == i) {
                            PicklistLineTwoNumbersDTO pickItem = octivityAdditionalInfo.picklistTwoNumbers.picklistlines.get(i);
                            Picklist2NumRegDTO regNumbers = new Picklist2NumRegDTO();

                            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), pickItem.list_pickitemvalue);
                            if (pickitemId != null) {
                                regNumbers.pickitemId = pickitemId;
                            }

                            // next...prefill xml and/orderLine
                            if(!getXmlFieldValue(pickItem, regNumbers, true, orderLineId)) {
                                try {
                                    Double doubleValue = Double.valueOf(pickItem.edit_value1.replace(',', '.'));
                                    regNumbers.number1 = doubleValue;
                                } catch (Exception e) {
                                }
                            }

                            //last
                            if(!getXmlFieldValue(pickItem, regNumbers, false, orderLineId)) {
                                try {
                                    Double doubleValue = Double.valueOf(pickItem.edit_value2.replace(',', '.'));
                                    regNumbers.number2 = doubleValue;
                                } catch (Exception e) {
                                }
                            }

                            registrationInfo.picklistTwoNumbers.add(regNumbers);
                            // Returning here limits each call to one new entry.
                            return;
                        }
                    }

                } else {
                    // Once the registrations reach the number of configured lines, further adds
                    // produce blank entries.
                    Picklist2NumRegDTO picklist2NumReg = new Picklist2NumRegDTO();
                    registrationInfo.picklistTwoNumbers.add(picklist2NumReg);
                }
            }
        } else {
            Picklist2NumRegDTO picklist2NumReg = new Picklist2NumRegDTO();
            registrationInfo.picklistTwoNumbers.add(picklist2NumReg);
        }
    }

    /**
     * Adds at most one registration per call, built from one order-data triple: the item comes
     * from _type (as a field name or literal) and both numbers are copied as-is. It needs first
     * set, a configured first line and that line shown. If lines exist but the first is hidden, a
     * blank entry is appended instead; with first unset and lines present, nothing is added.
     */
    public void AddingDefaultsToEmballagePicklistReg(boolean first, RegistrationAdditionalInfoDTO registrationInfo, OrderDAO.type_val1_val2 type_val1_val1) {

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        if (octivityAdditionalInfo.picklistTwoNumbers.picklistlines != null) {
            if (first) {
                boolean created_any = false;
                for (int i = 0; i < octivityAdditionalInfo.picklistTwoNumbers.picklistlines.size(); i++) {
                    // Only index 0 is considered, so only the first configured line's show flag
                    // matters here.
                    if (i < 1) {    // just one
                        PicklistLineTwoNumbersDTO picklistItem = octivityAdditionalInfo.picklistTwoNumbers.picklistlines.get(i);
                        if (first && picklistItem.show) {
                            created_any = true;

                            Picklist2NumRegDTO regNumbers = new Picklist2NumRegDTO();

                            //first PicklistItemDTO
                            String fieldValue = getValue_from_Fieldname(type_val1_val1._type);
                            if(fieldValue==null) fieldValue = type_val1_val1._type;
                            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), fieldValue);
                            if (pickitemId != null) {
                                regNumbers.pickitemId = pickitemId;
                            }

                            // TODO is it ok that they are filled like this?
                            regNumbers.number1 = type_val1_val1._val1;
                            regNumbers.number2 = type_val1_val1._val2;

                            registrationInfo.picklistTwoNumbers.add(regNumbers);
                        }
                    }
                }
                if (!created_any) {
                    Picklist2NumRegDTO regNumbers = new Picklist2NumRegDTO();
                    registrationInfo.picklistTwoNumbers.add(regNumbers);
                }
            }
        } else {
            Picklist2NumRegDTO picklist2NumReg = new Picklist2NumRegDTO();
            registrationInfo.picklistTwoNumbers.add(picklist2NumReg);
        }
    }

    /**
     * The sorting string is handed to every sub-fragment, and "" is returned when the
     * picklistTwoNumbers config is null.
     */
    public String getListSorting() {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.picklistTwoNumbers != null)
            return octivityAdditionalInfo.picklistTwoNumbers.picklistSorting;
        return "";
    }

    /**
     * After create or delete is clicked recreate entire list of subfragments in tabhost
     */
    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();

        // extraFunction must be non-null whenever master data is present, since equals is called
        // on it.
        if (octivityMasterData != null && (   octivityMasterData.extraFunction.equals("OL") ||
                                             octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") ||
                                             octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")  )) {
            special_case_ol = true;
        }
        if (special_case_ol) {
            // Seeding happens only for an empty list, so a rebuild after add or delete keeps the
            // entries already there.
            if (registrationAdditionalInfo.picklistTwoNumbers.isEmpty()) {


                // For every configured line across all of the activity's additional-info entries,
                // the three values are turned into field names by
                // Utils.getFieldname_From_FieldValue, giving a type, val1 and val2 triple.
                List<type_val1_val2Type> type_val1_val2List = new ArrayList();

                if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {


                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterData.additionalInfoList) {
                        if (additionalInfo.picklistTwoNumbers != null && additionalInfo.picklistTwoNumbers.picklistlines != null) {
                            for (PicklistLineTwoNumbersDTO item : additionalInfo.picklistTwoNumbers.picklistlines) {
                                type_val1_val2Type f1 = new type_val1_val2Type();
                                f1._typeType = Utils.getFieldname_From_FieldValue(item.list_pickitemvalue);
                                f1._val1Type = Utils.getFieldname_From_FieldValue(item.edit_value1);
                                f1._val2Type = Utils.getFieldname_From_FieldValue(item.edit_value2);
                                type_val1_val2List.add(f1);
                            }
                        }
                    }


                }

                String orderid = ((RegistrationActivity) getActivity()).orderid;

                List<OrderDAO.type_val1_val2> resultList = new ArrayList<>();

                for (type_val1_val2Type type_val1_val2 : type_val1_val2List){
                    // Each field-name triple is queried for the current order, and the results are
                    // concatenated in configuration order.
                    List<OrderDAO.type_val1_val2> resultList2 = OrderDAO.get_Type_Val1_Val2(orderid, type_val1_val2._typeType,type_val1_val2._val1Type,type_val1_val2._val2Type,getContext());
                    resultList.addAll(resultList2);
                }

                for (OrderDAO.type_val1_val2 type_val1_val2 : resultList) {

                    // Results with a null or empty type are skipped, so they add no registration.
                    if (type_val1_val2 != null &&
                            type_val1_val2._type != null && !type_val1_val2._type.isEmpty()) {
                        AddingDefaultsToEmballagePicklistReg(true, registrationAdditionalInfo, type_val1_val2);
                    }
                }


                // Seeded order lines become the baseline: with 4 seeded, delete appears only from
                // the fifth entry on.
                born_with_lines = registrationAdditionalInfo.picklistTwoNumbers.size();
            }


            // Each index's existing sub-fragment is removed and a fresh one is added under the
            // same tag, so every entry is shown again from the current list; this variant passes
            // "OL" to the new instance.
            for (int i = 0; i < registrationAdditionalInfo.picklistTwoNumbers.size(); i++) {
                String fragmentTag = TAG_PICKLIST_TWO_NUMBERS_PREFIX + i;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, fragmentTag, tabId);
                if (tabFragment.getFragment() != null) {
                    getTabFragmentManager().remove(this, tabFragment);
                }
                PicklistTwoNumbersItemFragment fragment;
                fragment = PicklistTwoNumbersItemFragment.newInstance(this, i, getListSorting(), tabFragment.getContainerFragment(), "OL");
                TabFragment newTabFragment = new TabFragment(tabFragment.getContainerFragment(), fragment);
                getTabFragmentManager().add(this, R.id.picklistTwoNumbersItemsLinearLayout, newTabFragment, fragmentTag);
            }
        }
        else {


            // Outside the OL case the list is seeded from the configured picklist lines and their
            // field values.
            if (registrationAdditionalInfo.picklistTwoNumbers.isEmpty()) {
                AddingDefaultsToPicklistReg(true, registrationAdditionalInfo);
            }

            // Same rebuild as in the OL branch, but the sub-fragment is created without the "OL"
            // argument.
            for (int i = 0; i < registrationAdditionalInfo.picklistTwoNumbers.size(); i++) {
                String fragmentTag = TAG_PICKLIST_TWO_NUMBERS_PREFIX + i;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, fragmentTag, tabId);
                if (tabFragment.getFragment() != null) {
                    getTabFragmentManager().remove(this, tabFragment);
                }
                PicklistTwoNumbersItemFragment fragment;
                fragment = PicklistTwoNumbersItemFragment.newInstance(this, i, getListSorting(), tabFragment.getContainerFragment());
                TabFragment newTabFragment = new TabFragment(tabFragment.getContainerFragment(), fragment);
                getTabFragmentManager().add(this, R.id.picklistTwoNumbersItemsLinearLayout, newTabFragment, fragmentTag);
            }
        }

    }

    @Override
    public void saveRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        //No orphaned values
        for (int i = 0; i < registrationAdditionalInfo.picklistTwoNumbers.size(); i++) {
            String fragmentTag = TAG_PICKLIST_TWO_NUMBERS_PREFIX + i;
            TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, fragmentTag, tabId);
            PicklistTwoNumbersItemFragment deadFragment = (PicklistTwoNumbersItemFragment)tabFragment.getFragment();
            if(deadFragment != null) {
                deadFragment.saveRegistrationData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard so it does not stay open over the next screen.
        Utils.hideKeyboard(getActivity());
    }

    public void refreshMenu() {
        // Invalidating the menu makes onPrepareOptionsMenu run again, so delete visibility follows
        // the new registration count.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is inflated only to borrow each item's order and icon. The template
        // items are removed and re-added under the generated ids with translated titles; the
        // MenuItem references are captured before removal.
        inflater.inflate(R.menu.picklist, menu);
        MenuItem menuAdd = menu.findItem(R.id.picklist_menu_add_item);
        MenuItem menuDelete = menu.findItem(R.id.picklist_menu_delete_item);
        menu.removeItem(R.id.picklist_menu_add_item);
        menu.removeItem(R.id.picklist_menu_delete_item);

        if (allow_menu_add_item) {
            menu.add(Menu.NONE, picklist_menu_add_item_id, menuAdd.getOrder(), PicklistTranslations.menuAddItem())
                    .setIcon(menuAdd.getIcon())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        if (allow_menu_delete_item) {
            menu.add(Menu.NONE, picklist_menu_delete_item_id, menuDelete.getOrder(), PicklistTranslations.menuDeleteItem())
                    .setIcon(menuDelete.getIcon())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (allow_menu_delete_item) {
            // Example: with born_with_lines 1, delete is hidden for one entry and shown for two.
            // The item is looked up only when delete is allowed, because otherwise it was never
            // added.
            int numbOfFrags = getOrCreateRegistrationAdditionalInfo().picklistTwoNumbers.size();
            MenuItem menuItem = menu.findItem(picklist_menu_delete_item_id);
            menuItem.setVisible(numbOfFrags > born_with_lines);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance to handle the item.
        if (super.onOptionsItemSelected(item)) {
            return true;
        } else if (item.getItemId() == picklist_menu_add_item_id) {
            String picklistId = getPicklistId();
            boolean filterOnStartsWith = false;
            // An entry is appended only when the current picklist has at least one item (empty
            // filter, no starts-with); the rebuild and menu refresh run either way.
            List<PickitemDTO> pickitemDTOList = PicklistDAO.getPicklist(picklistId, "", filterOnStartsWith);
            if (pickitemDTOList.size() > 0) {
                AddingDefaultsToPicklistReg(false, getOrCreateRegistrationAdditionalInfo());
            }
            restoreRegistrationData();
            refreshMenu();
            return true;
        } else if (item.getItemId() == picklist_menu_delete_item_id) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
            if (!registrationAdditionalInfo.picklistTwoNumbers.isEmpty()) {
                // Only the last entry is removed, which keeps the remaining tags numbered 0..n-1.
                // The list entry is dropped only when a fragment was found under its tag.
                int last = registrationAdditionalInfo.picklistTwoNumbers.size() - 1;
                String fragmentTag = TAG_PICKLIST_TWO_NUMBERS_PREFIX + last;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, fragmentTag, tabId);
                if (tabFragment.getFragment() != null) {
                    getTabFragmentManager().remove(this, tabFragment);

                    registrationAdditionalInfo.picklistTwoNumbers.remove(last);
                }
            }
            restoreRegistrationData();
            refreshMenu();
            return true;
        }
        return false;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Guarantees a non-null picklistTwoNumbers list; every list access in this class goes
        // through this method.
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.picklistTwoNumbers == null) {
            registrationAdditionalInfo.picklistTwoNumbers = new ArrayList<>();
        }
        return registrationAdditionalInfo;
    }

    /**
     * Returns the registration at the given position, or null if there is none
     *
     * @param position index of subfragment
     */
    public Picklist2NumRegDTO getPicklist2NumReg(int position) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        // position must not be negative; any position at or beyond the size returns null.
        if (position < registrationAdditionalInfo.picklistTwoNumbers.size())
            return registrationAdditionalInfo.picklistTwoNumbers.get(position);

        return null;
    }

    /**
     * Returns all registrations, or null if there are none
     */
    public List<Picklist2NumRegDTO> getPicklist2NumRegList() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.picklistTwoNumbers.size() > 0) {
            // The registration's own list is returned, not a copy, so changes made through it
            // change the registration.
            return registrationAdditionalInfo.picklistTwoNumbers;
        }

        return null;
    }

    public String getPicklistId() {

        // When the action parameter is "MULTIBLE" the picklist id is looked up through the second
        // picklist; otherwise the configured picklistId is used.
        if( "MULTIBLE".equals(this._field_hide_if_1) ) return get_MULTIPLE_Picklist();
        else return getOctivityAdditionalInfo().picklistTwoNumbers.picklistId;
    }
    public String getAfvPicklistId() {
        return getOctivityAdditionalInfo().picklistTwoNumbers.afv_picklistId;
    }

    /**
     * Loads the picklist named by afv_picklistId and returns the pickitemValue of the first item
     * whose pickitemKeyId equals getMultipleName(). For example, key "AB" with value "17" gives
     * "17". With no match or an empty list, the configured picklistId is used.
     */
    public String get_MULTIPLE_Picklist() {
        List<PickitemDTO> pickitemDTOList = PicklistDAO.getPicklist(getAfvPicklistId());

        if (pickitemDTOList.size() > 0) {
            String multipleName = getMultipleName();

            for (PickitemDTO pick : pickitemDTOList) {
                if (pick.pickitemKeyId.equals(multipleName)) {
                    return pick.pickitemValue;
                }
            }
        }
        return getOctivityAdditionalInfo().picklistTwoNumbers.picklistId;


    }
    /**
     * Parses twonumbers_action_multiple as "key:chars" and returns the stop's additional-info
     * value for that key, cut to at most chars characters: "ROUTE:3" with "ABCDEF" gives "ABC".
     * Without exactly two tokens the whole parameter is the key and chars stays "0", meaning no
     * cut. A missing value gives "".
     */
    String getMultipleName() {

        String additionalInfo_Key = "";
        String chars = "0";

        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if (parameterDTO != null) {
            String additionalinfodata = parameterDTO.twonumbers_action_multiple;
            additionalInfo_Key = additionalinfodata;
            StringTokenizer token = new StringTokenizer(additionalinfodata, ":");
            if (token.countTokens() == 2) {
                additionalInfo_Key = token.nextToken();
                chars = token.nextToken();
            }
        }

        Object fieldvalue = ((RegistrationActivity) getActivity()).stop.getAdditionalInfo().get(additionalInfo_Key);
        if (fieldvalue != null) {
            String temp = fieldvalue.toString();
            // The part after the colon is parsed as a long, and a count of 0 or less returns the
            // whole value.
            long charCount = Long.valueOf(chars).longValue();
            if (charCount > 0)
                return temp.substring(0, (int) Math.min(charCount, temp.length()));
            else
                return temp;
        }
        return "";
    }

    /**
     * Holds the three field names derived from one configured line; it is used only while seeding
     * the OL case from order data.
     */
    public static class type_val1_val2Type {
        public String _typeType;
        public String _val1Type;
        public String _val2Type;
    }

}
