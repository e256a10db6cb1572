/*
 * Shows a registration screen of picklist rows that each carry one number, with every row hosted
 * in its own PicklistOneNumberItemFragment registered with the tab fragment manager under the tag
 * prefix plus the row's index. The shared state is the picklistOneNumber list inside
 * RegistrationAdditionalInfoDTO: entry i belongs to the child tagged with index i, so restore,
 * save, cancel and delete all walk the same indexes. restoreRegistrationData fills in defaults
 * when the list is empty and then rebuilds every child. The Add and Delete menu actions change the
 * list first, then call restore and invalidate the menu. When the master data extraFunction
 * matches one of three values, the screen switches to a special mode: it creates one row per order
 * line, uses the layout with a description, and disables the menu actions.
 */
package com.evvidor.flink.fragment.registrations.picklistonenumber;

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
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineOneNumberDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.PicklistTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are looked up by tag every time instead of being kept in fields, so a registration
 * entry's list index is the only link between that entry and its row view.
 */
public class PicklistOneNumberFragment extends BaseRegistrationFragment
{
    /**
     * Set from the hosting RegistrationActivity's orderid in the special mode.
     * getOrderLineAllOrders only matches lines whose orderid equals this value, so while it is
     * null every lookup gets the default order line.
     */
    String _orderId;
    /**
     * The child for entry i is tagged with this prefix plus i, e.g. index 2 gives
     * "TAG_PICKLIST_ONE_NUMBER_PREFIX_2"; every loop that finds children depends on this scheme.
     */
    private static final String TAG_PICKLIST_ONE_NUMBER_PREFIX_ = "TAG_PICKLIST_ONE_NUMBER_PREFIX_";
    private AQuery aq;
    /**
     * Set in onCreateView and again in restoreRegistrationData when extraFunction matches; nothing
     * in this class sets it back to false.
     */
    boolean special_case_ol = false;
    /**
     * Runtime ids for the re-added menu items; onOptionsItemSelected and onPrepareOptionsMenu
     * compare against these fields, not against the resource ids.
     */
    private int picklist_menu_add_item_id;
    private int picklist_menu_delete_item_id;
    /**
     * Start out as the inverse of the configured block flags, and both menu callbacks force them
     * to false in the special mode.
     */
    boolean allow_menu_add_item = true;
    boolean allow_menu_delete_item = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // View.generateViewId exists from API 17 on; older devices fall back to the static
        // resource ids from the menu resource.
        if(Build.VERSION.SDK_INT >= 17) {
            picklist_menu_add_item_id = View.generateViewId();
            picklist_menu_delete_item_id = View.generateViewId();
        } else {
            picklist_menu_add_item_id = R.id.picklist_menu_add_item;
            picklist_menu_delete_item_id = R.id.picklist_menu_delete_item;

        }

        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();
        // Any of the three literal extraFunction values turns on the special mode, which picks the
        // description layout here and later hides the column headers and menu actions.
        if (octivityMasterData != null && (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP"))) {
            special_case_ol = true;
        }


        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // The configuration stores blocks, so a blockAdd of true leaves Add out of the menu that
        // onCreateOptionsMenu builds.
        allow_menu_add_item = !octivityAdditionalInfo.picklistOneNumber.blockAdd;
        allow_menu_delete_item = !octivityAdditionalInfo.picklistOneNumber.blockDelete;

        View rootView;
        if (special_case_ol) {
            rootView = inflater.inflate(R.layout.fragment_reg_picklist_one_number_description, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_reg_picklist_one_number, container, false);
        }
        // Required so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);

        // The AQuery is bound to rootView, so the aq.id lookups in onActivityCreated search only
        // this fragment's layout; it must be created before that callback runs.
        aq = new AQuery(getActivity(), rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // The header template is resolved against the trip, stop and order additional info; with
        // no configured header the view is hidden instead of left empty.
        if(octivityAdditionalInfo.picklistOneNumber.header != null) {

            aq.id(R.id.picklistOneNumberHeaderTextView).visible();
            aq.id(R.id.picklistOneNumberHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.picklistOneNumber.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {

            aq.id(R.id.picklistOneNumberHeaderTextView).gone();
        }
        // The column header row appears when at least one of the two header texts is configured,
        // and both text views are then filled from translations.
        if(octivityAdditionalInfo.picklistOneNumber.headerPicklist != null || octivityAdditionalInfo.picklistOneNumber.headerNumber1 != null) {
            aq.id(R.id.headersLinearLayout).visible();
            aq.id(R.id.picklistHeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerPicklist));
            aq.id(R.id.number1HeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerNumber1));


        } else {
            aq.id(R.id.headersLinearLayout).gone();
        }
        // This check comes after the block above so that the special mode always hides the column
        // headers, whatever the configuration says.
        if(special_case_ol) {
            aq.id(R.id.headersLinearLayout).gone();
        }
    }

    @Override
    public void cancelRegistrationData() {
        // Each child cancels its own input first, and only then is the list cleared; the loop
        // bound uses the list size, so clearing first would skip every child. An empty list makes
        // the next restore add defaults again.
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        for (int i = 0; i < registrationAdditionalInfo.picklistOneNumber.size(); ++i) {
            String tag = TAG_PICKLIST_ONE_NUMBER_PREFIX_ + i;
            TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, tag, tabId);
            if (tabFragment.getFragment() != null) ((PicklistOneNumberItemFragment)tabFragment.getFragment()).cancelRegistrationData();
        }
        if (registrationAdditionalInfo.picklistOneNumber != null) registrationAdditionalInfo.picklistOneNumber.clear();

    }


    /**
     * Builds up to three fixed entries with numbers 0.0, 1.0 and 2.0. Index i is appended only
     * when the list returned by getOrCreateRegistrationAdditionalInfo holds exactly i entries.
     */
    public void TESTaddingDefaultsToPicklistRegistration(boolean createEmpty, RegistrationAdditionalInfoDTO registrationAdditionalInfo) {
        if(createEmpty) {
            int picklistOneNumberSize = 3;
            for (int i = 0; i < picklistOneNumberSize; ++i) {
                if (getOrCreateRegistrationAdditionalInfo().picklistOneNumber.size() == i) {

                    PicklistLineOneNumberDTO tempLine = new PicklistLineOneNumberDTO();
                    tempLine.show = true;
                    if (i == 0) tempLine.list_pickitemvalue = "PLL";
                    if (i == 2) tempLine.list_pickitemvalue = "BJS 2";
                    tempLine.edit_value1 = "4";

                    Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();
                    picklistOneNumberDto.number = (double) i;
                    // The pickitem is looked up in the configured picklist by value; when nothing
                    // matches, pickitemId keeps its default.
                    String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), tempLine.list_pickitemvalue);
                    if (pickitemId != null) picklistOneNumberDto.pickitemId = pickitemId;

                    registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);
                }

            }
        }
    }



    /**
     * Puts three fixed configuration lines in place only when none are configured; just the first
     * is marked show, so only that one produces a default entry in AddingDefaultsToPicklistReg.
     */
    public void TESTaddingDefaultsToOctivityAdditionalInfo() {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.picklistOneNumber.picklistlines == null) {
            octivityAdditionalInfo.picklistOneNumber.picklistlines = new ArrayList<>();

            PicklistLineOneNumberDTO temp = new PicklistLineOneNumberDTO();
            temp.edit_value1 = "1";
            temp.show = true;
            temp.list_pickitemvalue = "BJS 2";
            octivityAdditionalInfo.picklistOneNumber.picklistlines.add(temp);

            temp = new PicklistLineOneNumberDTO();
            temp.edit_value1 = "3";
            temp.show = false;
            temp.list_pickitemvalue = "BJS 3";
            octivityAdditionalInfo.picklistOneNumber.picklistlines.add(temp);

            temp = new PicklistLineOneNumberDTO();
            temp.edit_value1 = "5";
            temp.show = false;
            temp.list_pickitemvalue = "BJS 1";
            octivityAdditionalInfo.picklistOneNumber.picklistlines.add(temp);

        }
    }

    /**
     * Walks all order lines on the stop and counts only those belonging to _orderId, then returns
     * a copy of the match at the wanted position. Example: for lines [A#1, B#1, A#2] with _orderId
     * A and index 1, B#1 is skipped without counting and A#2 is copied.
     */
    private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> allOrderLinesInAllOrdersOnStop, int orderLineIndex_to_wanted) {
        OrderLineDTO orderLine = null;
        if(allOrderLinesInAllOrdersOnStop != null) {
            int orderLineIndex_to_actual = 0;
            for (OrderLineAndOrderDTO orderLineAndOrderDTO : allOrderLinesInAllOrdersOnStop) {
                // Lines of other orders, and every line while _orderId is null, leave the counter
                // unchanged.
                if(_orderId != null && _orderId.equals(orderLineAndOrderDTO.orderid)) {

                    if(orderLineIndex_to_actual == orderLineIndex_to_wanted) {
                        // The fields are copied into a new DTO, so changes the caller makes do not
                        // reach the list entry.
                        orderLine = new OrderLineDTO();
                        orderLine.orderLineId = orderLineAndOrderDTO.orderLineId;
                        orderLine.content = orderLineAndOrderDTO.content;
                        orderLine.expandGroup = orderLineAndOrderDTO.expandGroup;
                        orderLine.group = orderLineAndOrderDTO.group;
                        orderLine.orderLinesAdded = orderLineAndOrderDTO.orderLinesAdded;
                        orderLine.registerAs = orderLineAndOrderDTO.registerAs;
                        orderLine.orderLineType = orderLineAndOrderDTO.orderLineType;
                        orderLine.pickitemId = orderLineAndOrderDTO.pickitemId;
                        orderLine.zeroControlAdded = orderLineAndOrderDTO.zeroControlAdded;
                        break;
                    } else {
                        orderLineIndex_to_actual++;
                    }
                }
            }
        }
        // The result is never null. A missing line becomes an empty DTO with a RegisterAsDTO whose
        // prefill and scanned numbers are 0.0, so callers can read those numbers without null
        // checks.
        if (orderLine == null) orderLine = new OrderLineDTO();
        if (orderLine.registerAs == null) orderLine.registerAs = new RegisterAsDTO();
        if (orderLine.registerAs.prefillNumber == null) orderLine.registerAs.prefillNumber = 0.0;
        if (orderLine.registerAs.scannedNumber == null) orderLine.registerAs.scannedNumber = 0.0;
        return orderLine;
    }

    /**
     * Loads the stop's order lines and delegates to getOrderLineAllOrders. Because that helper
     * fills in defaults, this method returns a non-null DTO.
     */
    public OrderLineDTO getOrderLine(int orderlineindex) {
        List<OrderLineAndOrderDTO> allOrderLinesInAllOrdersOnStop = getAllOrderLinesInAllOrdersOnStop();
        OrderLineDTO orderLineDTO = getOrderLineAllOrders(allOrderLinesInAllOrdersOnStop, orderlineindex);
        if (orderLineDTO != null) return orderLineDTO;
        return null;
    }

    /**
     * Same as the three-argument form, with no order line id.
     */
    public boolean getXmlFieldValue(PicklistLineOneNumberDTO octAddInfoLine, Picklist1NumRegDTO reg) {
        return getXmlFieldValue(octAddInfoLine, reg, null);
    }
    /**
     * Treats edit_value1 as a field name and resolves it through getValue_from_Fieldname for the
     * order line. The method returns true whenever a value was found, even if parsing it fails, in
     * which case reg.number is left as it was.
     */
    public boolean getXmlFieldValue(PicklistLineOneNumberDTO octAddInfoLine, Picklist1NumRegDTO reg, String orderLineId) {
        boolean retVal = false;
        String xmlValue = getValue_from_Fieldname(octAddInfoLine.edit_value1, orderLineId);
        if(xmlValue != null) {
            retVal = true;
            try{
                // A comma decimal is accepted: "2,5" becomes "2.5" and parses to 2.5.
                reg.number = Double.valueOf(xmlValue.replace(',','.'));
            }catch(Exception e){
                //ignored
            }
        }
        return retVal;
    }




    /**
     * Same as the three-argument form, with no order line id.
     */
    public void AddingDefaultsToPicklistReg(boolean addDefaults, RegistrationAdditionalInfoDTO registrationAdditionalInfo) {
        AddingDefaultsToPicklistReg(addDefaults, registrationAdditionalInfo, null);
    }

    //Henter initielle data fra XML strengen
    public void AddingDefaultsToPicklistReg(boolean addDefaults, RegistrationAdditionalInfoDTO registrationAdditionalInfo, String orderLineId){
        // There are three outcomes: no configured lines gives one blank entry, addDefaults fills
        // every shown line, and the Add path appends exactly one entry.
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.picklistOneNumber.picklistlines != null) {






            // This is the path restoreRegistrationData takes when the list is empty.
            if(addDefaults) {
                int picklistOneNumberSize = octivityAdditionalInfo.picklistOneNumber.picklistlines.size();

                boolean foundDefaults = false;
                for (int i = 0; i < picklistOneNumberSize; ++i) {
                    // Existing entries are kept: position i is considered only when the list holds
                    // at most i entries, so lines not marked show do not stop later ones.
                    if (getOrCreateRegistrationAdditionalInfo().picklistOneNumber.size() <= i) {

                        PicklistLineOneNumberDTO octAddInfoLine = octivityAdditionalInfo.picklistOneNumber.picklistlines.get(i);
                        // Only configured lines marked show produce an entry, and foundDefaults
                        // records whether any did.
                        if(addDefaults && octAddInfoLine.show) {
                            foundDefaults = true;
                            Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();
                            // list_pickitemvalue is first tried as a field name for the order
                            // line. If that yields nothing it is used as the literal picklist
                            // value, and the value is then mapped to a pickitem id inside the
                            // configured picklist.
                            String picklistPickitemValue = getValue_from_Fieldname(octAddInfoLine.list_pickitemvalue, orderLineId);
                            if (picklistPickitemValue == null) picklistPickitemValue = octAddInfoLine.list_pickitemvalue;
                            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), picklistPickitemValue);
                            if (pickitemId != null) picklistOneNumberDto.pickitemId = pickitemId;
                            // The number comes from the resolved field if one exists; otherwise
                            // edit_value1 is parsed as a literal. A null or unparsable value is
                            // swallowed and leaves number at its default.
                            if(!getXmlFieldValue(octAddInfoLine, picklistOneNumberDto, orderLineId)) {
                                try{
                                    picklistOneNumberDto.number = Double.valueOf(octAddInfoLine.edit_value1.replace(',','.'));
                                }catch(Exception e){
                                    //ignored
                                }
                            }
                            registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);
                        }
                    }
                }

                // If no line is marked show, one blank entry is still added so that restore
                // creates at least one row.
                if (!foundDefaults) {
                    Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();
                    registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);
                }

            } else {
                // This is the Add menu path: each call appends at most one entry.
                int sizePicklistOneNumber = registrationAdditionalInfo.picklistOneNumber.size();
                int sizeOctivityAdditional = octivityAdditionalInfo.picklistOneNumber.picklistlines.size();

                if (sizePicklistOneNumber < sizeOctivityAdditional) {
                    for (int i = 0; i < sizeOctivityAdditional; ++i) {
                        // This condition holds for exactly one i, the current list size.
                        if (getOrCreateRegistrationAdditionalInfo().picklistOneNumber.size() == i) {
                            //Get the configured line for the next registration
                            PicklistLineOneNumberDTO octAddInfoLine;
                            octAddInfoLine = octivityAdditionalInfo.picklistOneNumber.picklistlines.get(i);


                            Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();

                            //Get the picklist_pickitem value or hardcoded value from the XML string
                            String picklistPickitemValue = getValue_from_Fieldname(octAddInfoLine.list_pickitemvalue, orderLineId);
                            if (picklistPickitemValue == null) picklistPickitemValue = octAddInfoLine.list_pickitemvalue;

                            //Get the pickitem_id from the picklist and put it in DTO
                            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), picklistPickitemValue);
                            if (pickitemId != null) picklistOneNumberDto.pickitemId = pickitemId;

                            //Get the Zahl 1 from the XML string and put it in DTO
                            if(!getXmlFieldValue(octAddInfoLine, picklistOneNumberDto, orderLineId)) {
                                try{
                                    picklistOneNumberDto.number = Double.valueOf(octAddInfoLine.edit_value1.replace(',','.'));
                                }catch(Exception e){
                                    //ignored
                                }
                            }

                            registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);

                            // Returning right after the append keeps it to one entry per menu
                            // press.
                            return;
                        }
                    }
                } else {
                    // Once entries reach the configured count, each further Add appends a blank
                    // entry.
                    Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();
                    registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);
                }
            }
        }
        else
        {
            // Without configured lines, both the defaults path and the Add path append a blank
            // entry.
            Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();
            registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);
        }
    }

    /**
     * Used in the special mode to create one entry per order line. The first configured line
     * always serves as the template, with its field names resolved against the given order line
     * id.
     */
    public void AddingDefaultsToNewPicklistReg(RegistrationAdditionalInfoDTO registrationAdditionalInfo, String orderLineId) {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();


        Picklist1NumRegDTO picklistOneNumberDto = new Picklist1NumRegDTO();

        if (octivityAdditionalInfo.picklistOneNumber.picklistlines != null && octivityAdditionalInfo.picklistOneNumber.picklistlines.size() > 0) {
            PicklistLineOneNumberDTO octAddInfoLine = octivityAdditionalInfo.picklistOneNumber.picklistlines.get(0);

            String picklistPickitemValue = getValue_from_Fieldname(octAddInfoLine.list_pickitemvalue, orderLineId);
            if (picklistPickitemValue == null) picklistPickitemValue = octAddInfoLine.list_pickitemvalue;
            String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), picklistPickitemValue);
            if (pickitemId != null) picklistOneNumberDto.pickitemId = pickitemId;
            if(!getXmlFieldValue(octAddInfoLine, picklistOneNumberDto, orderLineId)) {
                try {
                    picklistOneNumberDto.number = Double.valueOf(octAddInfoLine.edit_value1.replace(',', '.'));
                } catch (Exception e) {
                    //ignored
                }
            }


            // In the special mode the entry also gets a description read from the order line's
            // additional info through the configured field, plus the order line id it belongs to.
            if(special_case_ol) {
                _orderId = ((RegistrationActivity)getActivity()).orderid;
                picklistOneNumberDto.description = DatabaseUtils.GetOrderlineAddInfo(_orderId, orderLineId, getDescriptionField());
                picklistOneNumberDto.orderLineId = orderLineId;
            }
        }
        // org_number takes the defaulted starting number. Without configured lines, both fields
        // keep the DTO's default.
        picklistOneNumberDto.org_number = picklistOneNumberDto.number;
        registrationAdditionalInfo.picklistOneNumber.add(picklistOneNumberDto);

    }


    /**
     * Returns the configured sorting, or "" when none is set; the value is passed to every child
     * on restore.
     */
    public String getListSorting() {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        if (octivityAdditionalInfo.picklistOneNumber != null && octivityAdditionalInfo.picklistOneNumber.picklistSorting != null) {
            return octivityAdditionalInfo.picklistOneNumber.picklistSorting;
        }
        return "";
    }

    /**
     * The special flag is worked out again here rather than taken from onCreateView, with the same
     * three-value test.
     */
    @Override
    public void restoreRegistrationData()
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();
        if (octivityMasterData != null && (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP"))) {
            special_case_ol = true;
        }

        if (special_case_ol) {
            //Adding defaults data
            if (registrationAdditionalInfo.picklistOneNumber.isEmpty() == true) {
                _orderId = ((RegistrationActivity)getActivity()).orderid;
                Order order = OrderDAO.getOrder(_orderId, FLinkSettings.getCustomerNo(getContext()));
                if(order != null) {
                    if (order.orderLines != null) {
                        for(OrderLineDTO orderLineDTO : order.orderLines) {
                            AddingDefaultsToNewPicklistReg(registrationAdditionalInfo, orderLineDTO.orderLineId);
                        }
                    }
                }
            }
            // For each entry, any existing child with the same tag is removed and a fresh one is
            // added to the items layout. Because of this, repeated restores after Add or Delete
            // rebuild indexes 0..size-1 without duplicates.
            for (int i = 0; i < registrationAdditionalInfo.picklistOneNumber.size(); ++i) {
                String tag = TAG_PICKLIST_ONE_NUMBER_PREFIX_ + i;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, tag, tabId);
                if (tabFragment.getFragment() != null) getTabFragmentManager().remove(this, tabFragment);
                String logoField = "OL";
                // The special mode passes the literal "OL" as an extra fifth argument to
                // newInstance; the other path uses the four-argument form.
                PicklistOneNumberItemFragment itemFragment = PicklistOneNumberItemFragment.newInstance(this, i, getListSorting(), tabFragment.getContainerFragment(), logoField);
                TabFragment tabFragment2 = new TabFragment(tabFragment.getContainerFragment(), itemFragment);
                getTabFragmentManager().add(this, R.id.picklistOneNumberItemsLinearLayout, tabFragment2, tag);
            }

        } else {
            //Adding defaults data
            if (registrationAdditionalInfo.picklistOneNumber.isEmpty() == true) AddingDefaultsToPicklistReg(true, registrationAdditionalInfo);
            for (int i = 0; i < registrationAdditionalInfo.picklistOneNumber.size(); ++i) {
                String tag = TAG_PICKLIST_ONE_NUMBER_PREFIX_ + i;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, tag, tabId);
                if (tabFragment.getFragment() != null) getTabFragmentManager().remove(this, tabFragment);
                // The new child gets this fragment, its index, the list sorting, and the container
                // fragment taken from the looked-up tab fragment.
                PicklistOneNumberItemFragment itemFragment = PicklistOneNumberItemFragment.newInstance(this, i, getListSorting(), tabFragment.getContainerFragment());
                TabFragment tabFragment2 = new TabFragment(tabFragment.getContainerFragment(), itemFragment);
                getTabFragmentManager().add(this, R.id.picklistOneNumberItemsLinearLayout, tabFragment2, tag);
            }
        }
    }

    /**
     * Every child writes its own input into its entry; this fragment keeps no edit state of its
     * own.
     */
    @Override
    public void saveRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        for (int i = 0; i < registrationAdditionalInfo.picklistOneNumber.size(); ++i) {
            String tag = TAG_PICKLIST_ONE_NUMBER_PREFIX_ + i;
            TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, tag, tabId);
            if (tabFragment.getFragment() != null) ((PicklistOneNumberItemFragment)tabFragment.getFragment()).saveRegistrationData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open after leaving this screen.
        Utils.hideKeyboard( getActivity() );
    }


    public void refreshMenu(){
        // Invalidating makes the framework rebuild and prepare the menu, so Delete visibility
        // follows the new list size.
        getActivity().invalidateOptionsMenu();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu serves only as a template. The order and icon of the two items are
        // read, both are removed, and they are re-added under the runtime ids with translated
        // titles, so the reads must come before the removals.
        inflater.inflate(R.menu.picklist, menu);

        MenuItem add_item = menu.findItem(R.id.picklist_menu_add_item);
        MenuItem delete_item = menu.findItem(R.id.picklist_menu_delete_item);
        menu.removeItem(R.id.picklist_menu_add_item);
        menu.removeItem(R.id.picklist_menu_delete_item);

        // The special mode overrides the configuration, so neither action is added.
        if (special_case_ol) {
            allow_menu_add_item = false;
            allow_menu_delete_item = false;
        }

        if (allow_menu_add_item) menu.add(Menu.NONE, picklist_menu_add_item_id, add_item.getOrder(), PicklistTranslations.menuAddItem()).setIcon(add_item.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        if (allow_menu_delete_item) menu.add(Menu.NONE, picklist_menu_delete_item_id, delete_item.getOrder(), PicklistTranslations.menuDeleteItem()).setIcon(delete_item.getIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);



        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (special_case_ol) {
            allow_menu_add_item = false;
            allow_menu_delete_item = false;
        }
        // Delete is shown only with more than one entry: 1 entry hides it and 2 show it, so the
        // menu can never remove the last row.
        if (allow_menu_delete_item) menu.findItem(picklist_menu_delete_item_id).setVisible( getOrCreateRegistrationAdditionalInfo().picklistOneNumber.size() > 1);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance to handle the item.
        if (super.onOptionsItemSelected(item)){
            return true;
        }

        if (item.getItemId()==picklist_menu_add_item_id) {
            // Add needs the configured picklist to hold at least one item, queried with an empty
            // filter. Otherwise nothing is appended, but restore and refresh still run.
            List<? extends Object> itemsInDb = PicklistDAO.getPicklist(getPicklistId(), "", false);
            if(itemsInDb.size() > 0) AddingDefaultsToPicklistReg(false, getOrCreateRegistrationAdditionalInfo());

            //we need to refresh the fragment(=restore data) after entering the extra info
            restoreRegistrationData();
            refreshMenu();

            return true;
        } else if (item.getItemId()==picklist_menu_delete_item_id) {

            RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
            // Delete always targets the highest index. The child is removed first, and the entry
            // is removed only if that child exists, which keeps entries and tagged children
            // paired.
            if (!registrationAdditionalInfo.picklistOneNumber.isEmpty()) {
                int i = (registrationAdditionalInfo.picklistOneNumber.size() - 1);
                String tag = TAG_PICKLIST_ONE_NUMBER_PREFIX_ + i;
                TabFragment tabFragment = getTabFragmentManager().findFragmentByTag(this, tag, tabId);
                if (tabFragment.getFragment() != null) {
                    getTabFragmentManager().remove(this, tabFragment);
                    registrationAdditionalInfo.picklistOneNumber.remove(i);
                }
            }
            // Rebuilds the children so tags again run from 0 to size-1.
            restoreRegistrationData();
            refreshMenu();

            return true;
        } else {
            return false;
        }
    }


    /**
     * Makes sure the picklistOneNumber list exists, so every caller that goes through this method
     * can read its size without a null check.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        if(registrationAdditionalInfo.picklistOneNumber == null)
        {
            registrationAdditionalInfo.picklistOneNumber = new ArrayList<>();
        }
        return registrationAdditionalInfo;
    }


    /**
     * Returns null when i is at or past the list size.
     */
    public Picklist1NumRegDTO getPicklist1NumReg(int i)
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (i < registrationAdditionalInfo.picklistOneNumber.size()) {
            return registrationAdditionalInfo.picklistOneNumber.get(i);
        }
        return null;
    }




    /**
     * The configured picklist id, used for pickitem lookups and for the Add check.
     */
    public String getPicklistId()
    {
        return getOctivityAdditionalInfo().picklistOneNumber.picklistId;
    }

    /**
     * The configured name of the order line field that supplies descriptions in the special mode.
     */
    public String getDescriptionField() {
        return getOctivityAdditionalInfo().picklistOneNumber.descriptionFieldOrderline;
    }

}
