/*
 * Runs a tab that walks the user through a control registration for each order on the current
 * stop. getOrCreateRegistrationAdditionalInfo builds one ZeroControlRegistrationRegDTO per order
 * the first time it is needed. restoreRegistrationData adds one item fragment per entry, and the
 * start button and onActivityResult launch ZeroControlRegistrationRegistrationActivity for the
 * uncompleted entries one after another, storing each returned info list on its entry. clickDone
 * later splits the collected entries into one saved registration per order, moves pictures to it
 * and performs the octivity for it. The remaining getters format each entry's order-line content
 * and tuples into "<br>"-joined strings for the item views.
 */
package com.evvidor.flink.fragment.registrations.registrationcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.ZeroControlRegistrationRegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineOneNumberDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineTwoNumbersDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters here: onCreate makes the click gateway, onCreateView builds aq over the
 * inflated layout, and onActivityCreated wires both buttons and may launch the first entry at
 * once. All of these steps must run before any click or activity result arrives.
 */
public class RegistrationControlFragment extends BaseRegistrationFragment {

    /**
     * Log tag used only for click ids that the shared listener does not handle.
     */
    private static final String TAG = "RegCtrlFragment";

    /**
     * Prefix joined with an entry's orderid to form its item fragment tag.
     * restoreRegistrationData, updateItemUI and clearBarcodes all find item fragments this way, so
     * two entries with the same orderid would share one tag.
     */
    private static final String TAG_REGISTRATION_CONTROL_PREFIX_ = "TAG_REGISTRATION_CONTROL_PREFIX_";

    /**
     * Intent extra keys read back in onActivityResult: the entry index, the JSON of the returned
     * info list and the request row id.
     */
    private static final String ZEROCONTROLREGISTRATION_INDEX = "ZEROCONTROLREGISTRATION_INDEX";
    private static final String ZEROCONTROLREGISTRATION_CONTENT_REG = "ZEROCONTROLREGISTRATION_CONTENT_REG";
    private static final String ZEROCONTROLREGISTRATION_REQUESTROWID = "ZEROCONTROLREGISTRATION_REQUESTROWID";
    /**
     * Request code passed when launching the per-order activity; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_FROM_REGISTRATIONCONTROLFRAGMENT = 7;

    /**
     * Start button labels: the first is used when zeroControlMode is "delivery", the second for
     * any other mode; both apply only when a header is configured.
     */
    private final String startButtonTextDelivery = "Start ændring";
    private final String startButtonTextPickup = "Palle reg.";

    private AQuery aq;

    /**
     * Set in onActivityCreated. It stays false unless a header is configured and the mode is not
     * "delivery". getMedForbehold returns an empty string whenever this is true.
     */
    public boolean pickup = false;

    /**
     * Click gateway shared by both buttons. It is set to one click only in onCreate.
     */
    private ISingleClickGateway _singleClickGateway;

    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    /**
     * Set true by onActivityResult so that the next restoreRegistrationData call keeps the item
     * fragments that updateItemUI has just refreshed. Every restore call and the end of
     * onActivityCreated reset it to false.
     */
    private boolean _skipcreateItems = false;

    public RegistrationControlFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onActivityCreated so the gateway exists before the listeners
        // are attached to it.
        _singleClickGateway = new SingleClickGateway();
        _singleClickGateway.setOneClickOnly(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_reg_control, container, false);

        // Bound to the inflated root so that the aq.id lookups in this class resolve views inside
        // fragment_reg_control.
        this.aq = new AQuery(getActivity(), rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void saveRegistrationData() {
        // Leave empty - so that we don't save anything in the context of the registrationAdditionalInfo (that we have none).
    }

    @Override
    public void cancelRegistrationData()
    {
        getRegistrationAdditionalInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The zeroControlRegistration block of the octivity's additional info decides the header
        // text and the mode for the rest of this method.
        OctivityAdditionalInfoDTO _zeroControlParams = getOctivityAdditionalInfo();

        if(_zeroControlParams.zeroControlRegistration.header != null) {
            aq.id(R.id.zeroControlHeaderTextView).visible();
            // The header template is resolved against the trip, stop and order additional info
            // before it is shown.
            aq.id(R.id.zeroControlHeaderTextView).text(TemplateEngine.translateAndResolve(getOctivityAdditionalInfo().zeroControlRegistration.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));

            // Only the exact string "delivery" selects delivery mode; every other value is treated
            // as pickup.
            if(_zeroControlParams.zeroControlRegistration.zeroControlMode.equals("delivery")) {
                pickup = false;
                aq.id(R.id.registrationControlStart).text(startButtonTextDelivery);
            } else {
                pickup = true;
                aq.id(R.id.registrationControlStart).text(startButtonTextPickup);
            }
        } else {
            // Without a header the header view is hidden and the button gets a plain "Start"
            // label; pickup keeps its current value, which is false unless it was set before.
            aq.id(R.id.zeroControlHeaderTextView).gone();
            aq.id(R.id.registrationControlStart).text("Start");
        }

        aq.id(R.id.registrationControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());

        // One listener dispatches on the view id, so both buttons go through the same one-click
        // filter.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int viewId = v.getId();

                switch (viewId) {
                    case R.id.registrationControlClearButton:
                        clickClearButton(v);
                        break;
                    case R.id.registrationControlStart:
                        clickStartButton(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + viewId);
                        break;
                }
            }
        });

        aq.id(R.id.registrationControlStart).clicked(getSingleClickGateway());
        aq.id(R.id.registrationControlClearButton).clicked(getSingleClickGateway());

        // If every entry is already completed, the start button is hidden before any item is
        // launched.
        setAllCompleted();

        // In delivery mode the start flow runs at once with a null view, launching the first entry
        // without a tap.
        if(_zeroControlParams.zeroControlRegistration.zeroControlMode.equals("delivery"))
            clickStartButton(null);

        // Cleared so that the next restoreRegistrationData call builds the item fragments.
        _skipcreateItems = false;
    }

    @Override
    public void restoreRegistrationData() {
        // Skipped once after an activity result, because updateItemUI has already refreshed or
        // added the item for that entry.
        if (!_skipcreateItems) {
            RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
            if (additionalInfo.zeroControlRegistration != null) {
                for (int i = 0; i < additionalInfo.zeroControlRegistration.size(); i++) {
                    String tag = TAG_REGISTRATION_CONTROL_PREFIX_ + additionalInfo.zeroControlRegistration.get(i).orderid;
                    // An existing fragment with the same tag is removed before the new one is
                    // added, so repeated restores do not stack duplicate rows. Each item receives
                    // its list index, so rows follow the list order.
                    Fragment f = getFragmentManager().findFragmentByTag(tag);
                    if (f != null) {
                        getFragmentManager().beginTransaction().remove(f).commit();
                    }
                    f = RegistrationControlItemFragment.newInstance(this, i);
                    getFragmentManager().beginTransaction().add(R.id.registrationControlItemsLinearLayout, f, tag).commit();
                }
            }
        }
        _skipcreateItems = false;
    }

    public void clickClearButton(View view) {
        // Opens the clear dialog with this fragment passed to it; clearing itself is done in
        // clearBarcodes.
        ClearRegistrationDialogFragment.newInstance(this).show(getFragmentManager(), "clearRegDialogFragment");
    }

    /**
     * Launches at most one entry per call; the next ones are chained from onActivityResult.
     * Example: with entries [completed, open unchecked, open checked], the first pass launches
     * index 2. If no open entry is checked, the second pass launches index 1. If every entry is
     * completed, nothing starts.
     */
    public void clickStartButton(View view) {

        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();

        RegistrationActivity act = (RegistrationActivity) getActivity();
        OctivityMasterDataDTO octivityMasterDataDTO = act.getOctivityMasterDataDTO();
        OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = act.getOctivityLevelMasterDataDTO();

        boolean startFound = false;

        // The activity's base context is handed to the launcher together with the master data
        // objects taken from the hosting RegistrationActivity.
        Context context = getActivity().getBaseContext();

        // Checked items are started first, otherwise the first uncompleted item

        for (int i = 0; i < additionalInfo.zeroControlRegistration.size(); i++) {
            if (!getIsCompleted(i)) {
                ZeroControlRegistrationRegDTO regDTO = getZeroControlReg(i);
                if (regDTO.checked) {
                    // The checked flag is cleared before the launch, so a later start does not
                    // pick the same entry again ahead of the others.
                    regDTO.checked = false;
                    ZeroControlRegistrationRegistrationActivity.startFromRegistrationControlActivity(this, REQUEST_FROM_REGISTRATIONCONTROLFRAGMENT, i, act, octivityMasterDataDTO, octivityLevelMasterDataDTO, context, triprowid, stoprowid, orderrowid, regDTO.orderlineid, regDTO.orderid);
                    startFound = true;
                    break;
                }
            }
        }

        if (!startFound) {
            for (int i = 0; i < additionalInfo.zeroControlRegistration.size(); i++) {
                if (!getIsCompleted(i)) {
                    ZeroControlRegistrationRegDTO regDTO = getZeroControlReg(i);
                    ZeroControlRegistrationRegistrationActivity.startFromRegistrationControlActivity(this, REQUEST_FROM_REGISTRATIONCONTROLFRAGMENT, i, act, octivityMasterDataDTO, octivityLevelMasterDataDTO, context, triprowid, stoprowid, orderrowid, regDTO.orderlineid, regDTO.orderid);
                    break;
                }
            }
        }
    }

    /**
     * Looks the order up by id together with the trip's customer number. Returns the order's
     * additional-info map, or null when no order is found.
     */
    public Map<String,String> getOrderaddinfoOrder(String orderid){
        Order orderHead = OrderDAO.getOrder(orderid, ((RegistrationActivity) getActivity()).trip.customerNo);

        if (orderHead!=null){
            Map<String,String> orderaddinfo = orderHead.getAdditionalInfo();
            return orderaddinfo;
        }else
        return null;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Builds the entry list only while it is null, so the same entries, with their completed
        // and checked flags, survive repeated calls. Example: a stop with three orders yields
        // three entries with empty orderlineid and barcode, added false and both tuple lists null.
        RegistrationAdditionalInfoDTO additionalInfo = super.getOrCreateRegistrationAdditionalInfo();

        // Built once from the orders on the stop.
        if (additionalInfo.zeroControlRegistration == null) {
            additionalInfo.zeroControlRegistration = new ArrayList<ZeroControlRegistrationRegDTO>();
            List<OrderListWithOrder> orders = OrderDAO.getOrderLists(stoprowid, getContext(), true, true);

            for (OrderListWithOrder orderListWithOrder : orders) {
                ZeroControlRegistrationRegDTO dto = new ZeroControlRegistrationRegDTO();
                dto.orderid = orderListWithOrder.order.orderId;
                // CMRNo is cast from the order's additional-info map; when the key is missing the
                // cast value is null.
                dto.cmrno = (String) orderListWithOrder.order.getAdditionalInfo().get("CMRNo");
                dto.orderlines = orderListWithOrder.order.orderLines;
                dto.orderlineid = "";
                dto.barcode = "";
                dto.added = false;
                dto.tuple_emballage = null;
                dto.tuple_bundpaller = null;
                // Looks each order up again by id to copy its additional-info map onto the entry.
                dto.orderaddinfoOrder = getOrderaddinfoOrder(orderListWithOrder.order.orderId);
                additionalInfo.zeroControlRegistration.add(dto);
            }
        }

        return additionalInfo;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult precheckDone()
    {
        // Starts as cancelled and becomes handled only when the save succeeds and the zero-control
        // warning does not report a cancel. This is the same check clickDone makes, without
        // creating any registrations.
        TabBaseRegistrationFragment.ClickDoneResult clickDoneResult = TabBaseRegistrationFragment.ClickDoneResult.cancelled;

        RegistrationActivity regAct = (RegistrationActivity) getActivity();

        regAct.singleClickGateway.oneClickOnly = true;
        Log.d("RegistrationActivity", "RegControl precheckDone 1");
        Bundle bundle = regAct.getIntent().getExtras();
        bundle.putString("OL_TAB", "0");

        // A false result from the save, or a true result from zeroControlWarning, leaves the
        // result cancelled.
        boolean ok = regAct.publicsaveRegistrationRequest(true);
        if (ok) {
            boolean cancel = regAct.zeroControlWarning();
            if (!cancel) {
                clickDoneResult = TabBaseRegistrationFragment.ClickDoneResult.handled;
            }
        }

        return clickDoneResult;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        TabBaseRegistrationFragment.ClickDoneResult clickDoneResult;

        Log.d("REGTEST", "RegControl clickDone 1");
        // Fetched before the save; all the info lists used below are read from this request
        // object.
        RegistrationRequestTDO request = getRegistrationRequest();

        RegistrationActivity regAct = (RegistrationActivity) getActivity();

        regAct.singleClickGateway.oneClickOnly = true;
        Log.d("RegistrationActivity", "RegControl clickDone 1");
        Bundle bundle = regAct.getIntent().getExtras();
        bundle.putString("OL_TAB", "0");

        boolean ok = regAct.publicsaveRegistrationRequest(true);
		if (ok) {
            boolean cancel = regAct.zeroControlWarning();
			if (!cancel) {

                Log.d("REGTEST", "RegControl clickDone 2");
                Log.d("RegistrationActivity", "RegControl clickDone 2");
                // Creating a new registration for each order

                List<ZeroControlRegistrationRegDTO> copyregistrations = null;

                String regID = null;

                int copySize = 0;
                // The first info that holds zeroControlRegistration supplies the entries, their
                // count and the id reused on every new registration. If no info holds it, copySize
                // stays 0 and no registration is created.
                for (RegistrationAdditionalInfoDTO rrr: request.additionalInfoList)
                    if (rrr.zeroControlRegistration != null) {
                        copySize = rrr.zeroControlRegistration.size();
                        copyregistrations = rrr.zeroControlRegistration;
                        regID = rrr.id;
                        break;
                    }

                    // Matches the first info that has either a signature uuid or signature
                    // registration data.
                    RegistrationAdditionalInfoDTO signature = null; // Can be more than one, but is only sent with one
                    for (RegistrationAdditionalInfoDTO rrr: request.additionalInfoList)
                        if (rrr.signature != null || rrr.signatureReg != null) {
                                signature = rrr;
                                break;
                            }

                RegistrationAdditionalInfoDTO scanBarcode = null; // Can be more than one, but is only sent with one
                    for (RegistrationAdditionalInfoDTO rrr: request.additionalInfoList)
                        if (rrr.scanBarcode != null || rrr.scanBarcode != null) {
                            scanBarcode = rrr;
                            break;
                        }

                RegistrationAdditionalInfoDTO text = null; // Can be more than one, but is only sent with one
                    for (RegistrationAdditionalInfoDTO rrr: request.additionalInfoList)
                        if (rrr.textData != null) {
                            text = rrr;
                            break;
                        }

                RegistrationAdditionalInfoDTO photos = null; // Can be more than one, but is only sent with one
                    for (RegistrationAdditionalInfoDTO rrr: request.additionalInfoList)
                        if (rrr.photos != null) {
                            photos = rrr;
                            break;
                        }

                // Placeholder only; it is replaced on the first pass of the loop below.
                Date keptDate = new Date();

                    // Both stay null unless the octivity applies to all orders in the stop and a
                    // closed octivity is found; they are passed unchanged to every
                    // onOctivityPerform call.
                    OctivityMasterDataDTO continueOctivity = null;
                    OrderListWithOrder continueOctivityOrderListWithOrder = null;

                    // Find the first closed octivity among the orders on the stop
                    if (regAct.getOctivityMasterDataDTO().forAllOrdersInStop) {
                        // Orders and their octivities are scanned in order, and the search stops
                        // at the first octivity whose setStatus is "closed".
                        boolean closedFound = false;
                        for (OrderListWithOrder stopOrder : OrderDAO.getOrderLists(regAct.stop.rowId, getActivity().getBaseContext(), true, false)) {
                            List<OctivityMasterDataDTO> octivities = OctivitiesDAO.getOctivities(getActivity().getBaseContext(), regAct.stop, stopOrder);
                            for (OctivityMasterDataDTO octivity : octivities) {
                                if (octivity.setStatus != null && octivity.setStatus.equals("closed")) {
                                    continueOctivity = octivity;
                                    continueOctivityOrderListWithOrder = stopOrder;
                                    closedFound = true;
                                }
                                if (closedFound)
                                    break;
                            }
                            if (closedFound)
                                break;
                        }
                    }

                // Creates one saved registration per entry. isLast is true only on the final pass;
                // for three entries, passes 0 and 1 set nocheckForAllClosed true and pass 2 sets
                // it false.
                for(int lop = 0; lop < copySize; lop++){
                    boolean isLast = (lop+1) == copySize;

                    // Create orders (RegistrationRequestTDO)

                    ZeroControlRegistrationRegDTO regDTO = copyregistrations.get(lop);

                    // The order is resolved by id and customer number, and its rowId then locates
                    // the order list on this stop.
                    Order orderFromOrderId = OrderDAO.getOrder(regDTO.orderid, regAct.trip.customerNo);
                    OrderListWithOrder orderListWithOrder = OrderDAO.getOrderListWithOrder(regAct.stop.rowId, orderFromOrderId.rowId, regAct);

                    // Add the octivities to the DB.
                    OctivitiesController octivitiesController = OctivitiesController.Create(regAct.trip, regAct.getOctivityMasterDataDTO().tripType, regAct.stop, regAct.getOctivityMasterDataDTO().stopType, orderFromOrderId, orderListWithOrder, regAct.getOctivityMasterDataDTO().staticType);
                    // The draft's info list is replaced, so the new registration holds only what
                    // is added here. The first item is the shared regID together with this single
                    // entry.
                    RegistrationRequestTDO octivityReg = RegistrationDAO.createDraftRegistration(regAct.getOctivityMasterDataDTO(), regAct.trip, regAct.stop, orderFromOrderId);
                    octivityReg.additionalInfoList = new ArrayList<RegistrationAdditionalInfoDTO>();
                    RegistrationAdditionalInfoDTO octivityAdditionalInfo = new RegistrationAdditionalInfoDTO();
                    octivityAdditionalInfo.id = regID;
                    octivityAdditionalInfo.zeroControlRegistration = new ArrayList<ZeroControlRegistrationRegDTO>();
                    octivityAdditionalInfo.zeroControlRegistration.add(regDTO);
                    octivityReg.additionalInfoList.add(octivityAdditionalInfo);
                    // Only entries that came back from the per-order activity have
                    // additionalInfoListReg. Only those receive their own infos, the moved
                    // pictures and the shared signature, scan, text and photo infos; other entries
                    // are saved with just their own item.
                    if (regDTO.additionalInfoListReg != null) {
                        List<RegistrationAdditionalInfoDTO> tmp_localregistrationAdditionalInfoList = regDTO.additionalInfoListReg;
                        // The pictures of each order are moved to the new registration

                        for(RegistrationAdditionalInfoDTO rar : tmp_localregistrationAdditionalInfoList)
                        {
                            // Each photo of the entry is re-pointed to the new registration's row
                            // id and saved; uuids with no stored picture are skipped.
                            if (rar.photos != null)
                            {
                                for(String tmp_pictureUuid: rar.photos)
                                {
                                    RegistrationPictureDAO.Picture dbP = RegistrationPictureDAO.getPictureByUuid(tmp_pictureUuid);
                                    if (dbP != null)
                                    {
                                        dbP.registrationRowId = octivityReg.rowId;

                                        RegistrationPictureDAO.insertOrUpdatePicture(dbP);
                                    }
                                }
                            }

                            // The entry's own signature picture is moved the same way as its
                            // photos.
                            if (rar.signature != null)
                            {
                                RegistrationPictureDAO.Picture dbP = RegistrationPictureDAO.getPictureByUuid(rar.signature);
                                if (dbP != null)
                                {
                                    dbP.registrationRowId = octivityReg.rowId;

                                    RegistrationPictureDAO.insertOrUpdatePicture(dbP);
                                }
                            }
                        }

                        // Add the additionalInfoList to the new reg
                        octivityReg.additionalInfoList.addAll(tmp_localregistrationAdditionalInfoList);
                        // The shared signature picture is re-pointed on every pass that reaches
                        // here, so after the loop it carries the row id of the last such
                        // registration. The same info object is added to each of their lists.
                        if (signature != null) {

                            RegistrationPictureDAO.Picture dbP = null;

                            if(signature.signature != null) dbP = RegistrationPictureDAO.getPictureByUuid(signature.signature);

                            if (dbP != null) {
                                dbP.registrationRowId = octivityReg.rowId;

                                RegistrationPictureDAO.insertOrUpdatePicture(dbP);
                            }

                            octivityReg.additionalInfoList.add(signature);
                        }

                        // The text info is attached only when a scan-barcode info was also found.
                        if (scanBarcode != null) {
                            octivityReg.additionalInfoList.add(scanBarcode);

                            if (text != null) {
                                octivityReg.additionalInfoList.add(text);
                            }
                        }

                        if (photos != null) {

                            // As with the signature, the shared photos are re-pointed on each pass
                            // and end up on the last registration that reaches here.
                            for (String pictureUuid: photos.photos) {
                                RegistrationPictureDAO.Picture tmp_dbP = RegistrationPictureDAO.getPictureByUuid(pictureUuid);
                                if (tmp_dbP != null) {
                                    tmp_dbP.registrationRowId = octivityReg.rowId;
                                    RegistrationPictureDAO.insertOrUpdatePicture(tmp_dbP);
                                }
                            }

                            boolean photosDone = false;
                            for(RegistrationAdditionalInfoDTO rr : octivityReg.additionalInfoList) {
                                if (rr.photos != null) {
                                    // This merges the shared photo UUIDs into the first photo list
                                    // already present. It mutates that list in place, and the
                                    // shared photo info itself is left as it is, since it already
                                    // holds those UUIDs.
                                    if (rr != photos) rr.photos.addAll(photos.photos);
                                    photosDone = true;
                                    break;
                                }
                            }
                            // No list held photos yet, so the shared photo info itself is
                            // appended.
                            if (!photosDone)
                            {
                                octivityReg.additionalInfoList.add(photos);
                            }
                        }
                        // The entry's infos now live in the new registration, so its own copy is
                        // dropped.
                        regDTO.additionalInfoListReg = null;
                    }

                    // These fields are cleared on the same object that sits inside
                    // octivityAdditionalInfo, so the saved entry keeps only its ids and flags.
                    regDTO.barcode = null;
                    regDTO.orderlines = null;
                    regDTO.tuple_emballage = null;
                    regDTO.tuple_bundpaller = null;
                    regDTO.orderaddinfoOrder = null;

                    octivityReg.draft = false;
                    octivityReg.nocheckForAllClosed = !isLast; // Don't check for earlier closed for OL except for last

                    // Saves the registration as final before the timestamps below are set.
                    RegistrationDAO.updateRegistration(octivityReg);

                    // The first registration's datetime, or the current time when it is null,
                    // becomes the base. Each registration then gets base plus lop seconds; a base
                    // of 10:00:00 gives 10:00:00, 10:00:01 and 10:00:02.
                    if (lop == 0) {
                        keptDate = octivityReg.datetime;

                        if (keptDate == null)
                            keptDate = new Date();
                    }

                    octivityReg.datetime = new Date(keptDate.getTime()+(lop*1000));

                    // Performs the octivity for this order, passing the closed octivity and its
                    // order list found earlier.
                    octivitiesController.onOctivityPerform(getActivity().getBaseContext(), regAct.getOctivityMasterDataDTO(), ((RegistrationActivity) getActivity()).getOctivityLevelMasterDataDTO(), octivityReg, continueOctivity, continueOctivityOrderListWithOrder);
                }

                Log.d("REGTEST", "RegControl clickDone 3");
                Log.d("RegistrationActivity", "RegControl clickDone 3");

                clickDoneResult = TabBaseRegistrationFragment.ClickDoneResult.handled;
            }
			else clickDoneResult = TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    	}
		else clickDoneResult = TabBaseRegistrationFragment.ClickDoneResult.cancelled;

        return clickDoneResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code, or that are not RESULT_OK, are ignored.
        if (requestCode == REQUEST_FROM_REGISTRATIONCONTROLFRAGMENT && resultCode == Activity.RESULT_OK) {

            // Set so the next restoreRegistrationData call keeps the item fragments instead of
            // rebuilding them.
            _skipcreateItems = true;

            // Index 0 is used when the extra is missing.
            int index = data.getIntExtra(ZEROCONTROLREGISTRATION_INDEX, 0);

            ZeroControlRegistrationRegDTO regDTO = getZeroControlReg(index);

            String tmp_contentReg = data.getStringExtra(ZEROCONTROLREGISTRATION_CONTENT_REG);
            // A TypeToken carries the generic list type that Gson needs to deserialize a List of
            // RegistrationAdditionalInfoDTO.
            Type listType = new TypeToken<List<RegistrationAdditionalInfoDTO>>() {
            }.getType();
            List<RegistrationAdditionalInfoDTO> tmp_localregistrationAdditionalInfoList =
                    ApiConstants.GSON.<List<RegistrationAdditionalInfoDTO>>fromJson(tmp_contentReg, listType);

            regDTO.additionalInfoListReg = tmp_localregistrationAdditionalInfoList;
            // -1 is stored when the request row id extra is missing.
            regDTO.requestrowid = data.getLongExtra(ZEROCONTROLREGISTRATION_REQUESTROWID, -1);
            regDTO.completed = true;
            // Both tuple lists are rebuilt from the picklist rows in the returned infos and
            // replace any earlier lists.
            regDTO.tuple_emballage = Update_Tuple_Emballage(tmp_localregistrationAdditionalInfoList);
            regDTO.tuple_bundpaller = Update_Tuple_Bundpaller(tmp_localregistrationAdditionalInfoList);

            OrderLineDTO linie = getOrderLine(index);

            // The number is the prefilled count minus the scanned count, raised to at least 1.
            // Prefill 5 and scanned 2 give 3; prefill 2 and scanned 2 give 0, stored as 1. An
            // unmatched order line has both values defaulted to 0, which also gives 1.
            regDTO.number = linie.registerAs.prefillNumber - linie.registerAs.scannedNumber;
            regDTO.number = regDTO.number < 1 ? 1 : regDTO.number;

            // Refreshes the entry's item fragment, or adds one if none is found.
            updateItemUI(regDTO);

            // Continue with the next uncompleted item
            RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
            for (int i = 0; i < additionalInfo.zeroControlRegistration.size(); i++) {
                if (!getIsCompleted(i)) {
                    RegistrationActivity act = (RegistrationActivity) getActivity();
                    OctivityMasterDataDTO octivityMasterDataDTO = act.getOctivityMasterDataDTO();
                    OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = act.getOctivityLevelMasterDataDTO();
                    Context context = getActivity().getBaseContext();
                    regDTO = getZeroControlReg(i);
                    ZeroControlRegistrationRegistrationActivity.startFromRegistrationControlActivity(this, REQUEST_FROM_REGISTRATIONCONTROLFRAGMENT, i, act, octivityMasterDataDTO, octivityLevelMasterDataDTO, context, triprowid, stoprowid, orderrowid, regDTO.orderlineid, regDTO.orderid);
                    break;
                }
            }

            setAllCompleted();
        }
    }

    /**
     * The picklist id comes from the last master-data info with picklistTwoNumbers, since the loop
     * does not stop at the first match; with no such info the method returns null. Each returned
     * info with picklistTwoNumbers starts a new list, so only the rows of the last such info are
     * kept. With no such info the result is null.
     */
    public List<OrderDAO.type_val1_val2> Update_Tuple_Emballage(List<RegistrationAdditionalInfoDTO> additionalInfoList){
        List<OrderDAO.type_val1_val2> emballage_item=null;
        RegistrationActivity regAct = (RegistrationActivity) getActivity();
        OctivityMasterDataDTO octivityMasterDataDTO = regAct.getOctivityMasterDataDTO();

        String pickitemsTypeVal = "";
        if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

            for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                if (additionalInfo.picklistTwoNumbers != null) {
                    pickitemsTypeVal = additionalInfo.picklistTwoNumbers.picklistId;
                }
            }
        }

        if (pickitemsTypeVal.isEmpty()) return null;

        for(RegistrationAdditionalInfoDTO raid: additionalInfoList)
        {
            if (raid.picklistTwoNumbers != null) {
                emballage_item = new ArrayList<>();

                for (Picklist2NumRegDTO t : raid.picklistTwoNumbers) {
                    OrderDAO.type_val1_val2 newitem = new OrderDAO.type_val1_val2();

                    // The tuple type is the pickitem value looked up by picklist id and pickitem
                    // id; number1 and number2 become _val1 and _val2.
                    newitem._type = PicklistDAO.getPickitemValue(pickitemsTypeVal, t.pickitemId);
                    newitem._val1 = t.number1;
                    newitem._val2 = t.number2;

                    emballage_item.add(newitem);
                }
            }
        }

        return emballage_item;
    }

    /**
     * Works like Update_Tuple_Emballage but uses the one-number picklist. _val2 is always null,
     * and again only the rows of the last matching returned info are kept.
     */
    public List<OrderDAO.type_val1_val2> Update_Tuple_Bundpaller(List<RegistrationAdditionalInfoDTO> additionalInfoList){
        List<OrderDAO.type_val1_val2> bundpaller_item=null;
        RegistrationActivity regAct = (RegistrationActivity) getActivity();
        OctivityMasterDataDTO octivityMasterDataDTO = regAct.getOctivityMasterDataDTO();

        String pickitemsTypeVal = "";
        if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

            for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                if (additionalInfo.picklistOneNumber != null) {
                    pickitemsTypeVal = additionalInfo.picklistOneNumber.picklistId;
                }
            }
        }

        if (pickitemsTypeVal.isEmpty()) return null;

        for(RegistrationAdditionalInfoDTO raid: additionalInfoList)
        {
            if (raid.picklistOneNumber != null) {
                bundpaller_item = new ArrayList<>();

                for (Picklist1NumRegDTO t : raid.picklistOneNumber) {
                    OrderDAO.type_val1_val2 newitem = new OrderDAO.type_val1_val2();

                    newitem._type = PicklistDAO.getPickitemValue(pickitemsTypeVal, t.pickitemId);
                    newitem._val1 = t.number;
                    newitem._val2 = null;

                    bundpaller_item.add(newitem);
                }
            }
        }

        return bundpaller_item;
    }

    /**
     * Updates the entry's item fragment in place when its tag is found. Otherwise it adds a new
     * item at the entry's position, which is found with indexOf in the current list.
     */
    public void updateItemUI(ZeroControlRegistrationRegDTO regDTO) {
        String tag = TAG_REGISTRATION_CONTROL_PREFIX_ + regDTO.orderid;
        RegistrationControlItemFragment f = (RegistrationControlItemFragment) getFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            f.updateUI();
        } else {
            int index = getRegistrationAdditionalInfo().zeroControlRegistration.indexOf(regDTO);
            f = RegistrationControlItemFragment.newInstance(this, index);
            getFragmentManager().beginTransaction().add(R.id.registrationControlItemsLinearLayout, f, tag).commit();
        }
    }

    /**
     * Returns a new OrderLineDTO copied from the line that matches both the entry's orderid and
     * orderlineid. registerAs is copied by reference, so defaulting its null numbers below also
     * writes 0 into the source line's registerAs.
     */
    private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> allOrderLines, ZeroControlRegistrationRegDTO regDTO) {
        OrderLineDTO orderLineDTO = null;

        if (allOrderLines != null)
        {
            for (OrderLineAndOrderDTO orderLine : allOrderLines)
                if ((regDTO.orderid != null) && (regDTO.orderlineid != null) && regDTO.orderid.equals(orderLine.orderid) && regDTO.orderlineid.equals(orderLine.orderLineId)) {
                    // CREATE NEW!!!
                    orderLineDTO = new OrderLineDTO();

                    // COPY ALL DATA
                    orderLineDTO.orderLineId = orderLine.orderLineId;
                    orderLineDTO.content = orderLine.content;
                    orderLineDTO.expandGroup = orderLine.expandGroup;
                    orderLineDTO.group = orderLine.group;
                    orderLineDTO.orderLinesAdded = orderLine.orderLinesAdded;
                    orderLineDTO.registerAs = orderLine.registerAs;
                    orderLineDTO.orderLineType = orderLine.orderLineType;
                    orderLineDTO.pickitemId = orderLine.pickitemId;
                    orderLineDTO.zeroControlAdded = orderLine.zeroControlAdded;

                    break;
                }
        }

        // With no match, or with a null id on the entry, a fresh line holding only the orderlineid
        // is returned. registerAs, prefillNumber and scannedNumber are then always non-null, so
        // callers can subtract them directly.
        if (orderLineDTO == null)
        {
            orderLineDTO = new OrderLineDTO();
            orderLineDTO.orderLineId = regDTO.orderlineid;
        }
        if (orderLineDTO.registerAs == null) {
            orderLineDTO.registerAs = new RegisterAsDTO();
        }

        if (orderLineDTO.registerAs.prefillNumber == null) {
            orderLineDTO.registerAs.prefillNumber = 0.;
        }

        if (orderLineDTO.registerAs.scannedNumber == null) {
            orderLineDTO.registerAs.scannedNumber = 0.;
        }

        return orderLineDTO;
    }

    /**
     * Joins each order line's Description with "<br>" between lines and none after the last; three
     * lines A, B and C give "A<br>B<br>C". Returns an empty string when the entry or its order
     * lines are missing.
     */
    public String getBundpallerDescription(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if (dto.orderlines != null) {

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                int j = dto.orderlines.size();
                int i = 0;
                for (OrderLineDTO orderline : dto.orderlines) {
                    i++;
                    result += orderline.content.get("Description");
                    if (i < j)
                        result += "<br>";
                }
            }
        }

        return result;
    }

    /**
     * Returns the Description of the order line at the 0-based columnIndex. An index outside the
     * list gives an empty string.
     */
    public String getBundpallerDescription(int index, int columnIndex){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if (dto.orderlines != null) {

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                int i = 0;
                for (OrderLineDTO orderline : dto.orderlines) {
                    String descr = orderline.content.get("Description");
                    if (columnIndex == i)
                        result = descr;
                    i++;
                }
            }
        }

        return result;
    }


    /**
     * Shows only the first bundpaller tuple, for example _val1 3.0 and _type "X" give "3 X".
     * Tuples from an activity result take precedence. Otherwise the tuples are loaded from the
     * order and cached on the entry, using the field names from the first line of the last
     * one-number picklist, or the two defaults when no such line exists.
     */
    public String getBundpallerValues(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if (dto.tuple_bundpaller != null) {

                if (dto.tuple_bundpaller.size() >= 1) {
                    for (OrderDAO.type_val1_val2 t : dto.tuple_bundpaller) {
                        result = getNumber(t._val1) +  " " + t._type;
                        break;
                    }
                }

            }
            else
            if(dto.orderlines != null)
            {
                String BBType = "BottomPalletsType";
                String AAVal = "BottomPalletsAmount";

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                BBType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                AAVal = Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                // The loaded list is cached on the entry, so later calls take the first branch.
                List<OrderDAO.type_val1_val2> tuplelist = OrderDAO.get_Type_Val1_Val2(dto.orderid, BBType, AAVal, null, getContext());
                dto.tuple_bundpaller = tuplelist;

                if (tuplelist.size() > 0) {
                    for (OrderDAO.type_val1_val2 t : tuplelist) {
                        result = getNumber(t._val1) + " " + t._type;
                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Lists each order line as amount, a space, type and a trailing "<br>". A missing content key
     * is concatenated as the text "null".
     */
    public String getBundpallerVT(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if(dto.orderlines != null)
            {
                String BBType = "BottomPalletsType";
                String AAVal = "BottomPalletsAmount";

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                BBType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                AAVal = Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                for (OrderLineDTO orderline : dto.orderlines) {
                    String aa = orderline.content.get(BBType);
                    String nn = orderline.content.get(AAVal) + " ";
                    result += nn + aa + "<br>";
                }
            }
        }

        return result;
    }

    /**
     * Lists only the amount field of each order line. The separator becomes "<br>" after the first
     * line, so it appears between values and never at the end.
     */
    public String getInitBundpallerV(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if(dto.orderlines != null)
            {
                String AAVal = "BottomPalletsAmount";

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                AAVal = Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                int i = 0;
                String trenner = "";
                for (OrderLineDTO orderline : dto.orderlines) {
                    String nn = orderline.content.get(AAVal);
                    result += trenner + nn;
                    if (i++ == 0)   trenner = "<br>";
                }
            }
        }

        return result;
    }

    /**
     * Lists each order line's type field followed by its Description, separated by "<br>" between
     * lines only.
     */
    public String getInitBundpallerTD(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if(dto.orderlines != null)
            {
                String AAType = "BottomPalletsType";

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                AAType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }

                int i = 0;
                String trenner = "";
                for (OrderLineDTO orderline : dto.orderlines) {
                    String aa = orderline.content.get(AAType);
                    String bb = orderline.content.get("Description");
                    result += trenner + aa + " " + bb;
                    if (i++ == 0) trenner = "<br>";
                }
            }
        }

        return result;
    }


    /**
     * Lists each order line's Description followed by "<br>", including after the last line.
     */
    public String getBundpallerD(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if(dto.orderlines != null)
            {
                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }


                for (OrderLineDTO orderline : dto.orderlines) {
                    result += orderline.content.get("Description") + "<br>";
                }
            }
        }

        return result;
    }

    /**
     * Lists Description, type and amount for each order line, separated by spaces, each line
     * ending in "<br>".
     */
    public String getBundpaller(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if(dto.orderlines != null)
            {
                String AAType = "BottomPalletsType";
                String AAVal = "BottomPalletsAmount";

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                    for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                        if (additionalInfo.picklistOneNumber != null) {
                            if (additionalInfo.picklistOneNumber.picklistlines != null) {
                                PicklistLineOneNumberDTO t = additionalInfo.picklistOneNumber.picklistlines.get(0);
                                AAType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                AAVal = Utils.getFieldname_From_FieldValue(t.edit_value1);
                            }
                        }
                    }
                }


                for (OrderLineDTO orderline : dto.orderlines) {
                    String bbb = orderline.content.get("Description");
                    String aa = orderline.content.get(AAType);
                    String nn = orderline.content.get(AAVal);
                    result += bbb + " " + aa + " " + nn + "<br>";
                }
            }
        }

        return result;
    }

    /**
     * Lists every emballage tuple as type, "Lev." value1 and "Modt." value2, each ending in
     * "<br>". A cached list is used only when it is non-empty; otherwise the tuples are loaded
     * again with the field names from the first line of the last two-number picklist. Empty names
     * are passed when no such line exists.
     */
    public String getEmballage(int index){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        if (dto != null) {
            if (dto.tuple_emballage != null && dto.tuple_emballage.size() > 0) {

                for (OrderDAO.type_val1_val2 t : dto.tuple_emballage) {
                    result += t._type + " " + "Lev. " + getNumber(t._val1) + "; " + "Modt. " + getNumber(t._val2) + "<br>";
                }

            }
            else
            {
                if(dto.orderlines != null)
                {

                    String AA = "";
                    String BB = "";
                    String CC = "";

                    OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                    if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                        for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                            if (additionalInfo.picklistTwoNumbers != null) {
                                if (additionalInfo.picklistTwoNumbers.picklistlines != null) {
                                    PicklistLineTwoNumbersDTO t = additionalInfo.picklistTwoNumbers.picklistlines.get(0);
                                    AA = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                    BB = Utils.getFieldname_From_FieldValue(t.edit_value1);
                                    CC = Utils.getFieldname_From_FieldValue(t.edit_value2);
                                }
                            }
                        }
                    }

                    List<OrderDAO.type_val1_val2> tuplelist = OrderDAO.get_Type_Val1_Val2(dto.orderid, AA, BB, CC, getContext());
                    dto.tuple_emballage = tuplelist;

                    if (tuplelist.size() > 0) {
                        for (OrderDAO.type_val1_val2 t : tuplelist) {
                            result += t._type + " " + "Lev. " + getNumber(t._val1) + "; " + "Modt. " +  getNumber(t._val2) + "<br>";
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as the three-argument form with "<br>" separators.
     */
    public String getEmballage(int index, int columnIndex) {
        return getEmballage(index, columnIndex, false);
    }

    /**
     * Picks one tuple by 1-based columnIndex: i is incremented before the comparison, so 1 selects
     * the first tuple, and 0 or a value past the end returns an empty string. With cr the parts
     * are joined by spaces, otherwise by "<br>". The uncached path loads tuples for every line of
     * every two-number picklist and appends them in that order.
     */
    public String getEmballage(int index, int columnIndex, boolean cr){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        String result = "";
        int i = 0;
        if (dto != null) {
            if (dto.tuple_emballage != null) {

                if (dto.tuple_emballage.size() >= columnIndex) {
                    for (OrderDAO.type_val1_val2 t : dto.tuple_emballage) {
                        i++;
                        if (i == columnIndex) {
                            if (cr) {
                                result = t._type + " " + getNumber(t._val1) + " " + getNumber(t._val2);
                            }
                            else {
                                result = t._type + "<br>" + getNumber(t._val1) + "<br>" + getNumber(t._val2);
                            }
                        }
                    }
                }

            }
            else
            {
                if(dto.orderlines != null)
                {
                    List<type_val1_val2Type> Bundpallers = new ArrayList<>();

                    OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                    if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                        for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                            if (additionalInfo.picklistTwoNumbers != null) {
                                if (additionalInfo.picklistTwoNumbers.picklistlines != null) {
                                    for(PicklistLineTwoNumbersDTO t : additionalInfo.picklistTwoNumbers.picklistlines) {
                                        type_val1_val2Type bundp = new type_val1_val2Type();

                                        bundp._typeType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                        bundp._val1Type = Utils.getFieldname_From_FieldValue(t.edit_value1);
                                        bundp._val2Type = Utils.getFieldname_From_FieldValue(t.edit_value2);
                                        Bundpallers.add(bundp);
                                    }
                                }
                            }
                        }
                    }

                    List<OrderDAO.type_val1_val2> tmp_tuplelist = new ArrayList<>();
                    for(type_val1_val2Type bundp : Bundpallers) {

                        List<OrderDAO.type_val1_val2> tuplelist = OrderDAO.get_Type_Val1_Val2(dto.orderid, bundp._typeType, bundp._val1Type, bundp._val2Type, getContext());
                        tmp_tuplelist.addAll(tuplelist);
                    }
                    // The combined list is cached even when it is empty; the != null check above
                    // then keeps using it on later calls.
                    dto.tuple_emballage = tmp_tuplelist;


                    List<OrderDAO.type_val1_val2> tuplelist = tmp_tuplelist;
                    if (tuplelist.size() >= columnIndex) {
                        for (OrderDAO.type_val1_val2 t : tuplelist) {
                            i++;
                            if (i == columnIndex) {
                                if (cr) {
                                    result = t._type + " " + getNumber(t._val1) + " " + getNumber(t._val2);
                                }
                                else
                                {
                                    result = t._type + "<br>" + getNumber(t._val1) + "<br>" + getNumber(t._val2);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the tuple itself instead of text, using the same 1-based selection and the same
     * caching as the String overload; dummy only selects this overload.
     */
    public OrderDAO.type_val1_val2 getEmballage(int index, int columnIndex, String dummy){
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        OrderDAO.type_val1_val2 result = null;
        int i = 0;
        if (dto != null) {
            if (dto.tuple_emballage != null) {

                if (dto.tuple_emballage.size() >= columnIndex) {
                    for (OrderDAO.type_val1_val2 t : dto.tuple_emballage) {
                        i++;
                        if (i == columnIndex) {
                            result = t;
                            break;
                        }
                    }
                }

            }
            else
            {
                if(dto.orderlines != null)
                {
                    List<type_val1_val2Type> Bundpallers = new ArrayList<>();

                    OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                    if ((octivityMasterDataDTO != null) && (octivityMasterDataDTO.additionalInfoList != null)) {

                        for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList) {
                            if (additionalInfo.picklistTwoNumbers != null) {
                                if (additionalInfo.picklistTwoNumbers.picklistlines != null) {
                                    for(PicklistLineTwoNumbersDTO t : additionalInfo.picklistTwoNumbers.picklistlines) {
                                        type_val1_val2Type bundp = new type_val1_val2Type();

                                        bundp._typeType = Utils.getFieldname_From_FieldValue(t.list_pickitemvalue);
                                        bundp._val1Type = Utils.getFieldname_From_FieldValue(t.edit_value1);
                                        bundp._val2Type = Utils.getFieldname_From_FieldValue(t.edit_value2);
                                        Bundpallers.add(bundp);
                                    }
                                }
                            }
                        }
                    }

                    List<OrderDAO.type_val1_val2> tmp_tuplelist = new ArrayList<>();
                    for(type_val1_val2Type bundp : Bundpallers) {

                        List<OrderDAO.type_val1_val2> tuplelist = OrderDAO.get_Type_Val1_Val2(dto.orderid, bundp._typeType, bundp._val1Type, bundp._val2Type, getContext());
                        tmp_tuplelist.addAll(tuplelist);
                    }
                    dto.tuple_emballage = tmp_tuplelist;


                    List<OrderDAO.type_val1_val2> tuplelist = tmp_tuplelist;
                    if (tuplelist.size() >= columnIndex) {
                        for (OrderDAO.type_val1_val2 t : tuplelist) {
                            i++;
                            if (i == columnIndex) {
                                result = t;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Formats a number by truncating it to an int: 2.7 gives "2" and -1.5 gives "-1". Null gives
     * an empty string.
     */
    public String getNumber(Double val) {
        if (val != null) return String.valueOf(val.intValue()); else return "";
    }

    /**
     * Holds the three field names, resolved from one picklist line, that are passed to
     * OrderDAO.get_Type_Val1_Val2 to read an order's tuples.
     */
    public static class type_val1_val2Type {
        public String _typeType;
        public String _val1Type;
        public String _val2Type;
    }


    /**
     * Returns the first non-null textData among the entry's returned infos, but only when pickup
     * is false; otherwise, or when no such text exists, it returns an empty string.
     */
    public String getMedForbehold(int index) {
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);

        String sReturn = "";

        if (!pickup) {
            if(dto.additionalInfoListReg != null) {
                for(RegistrationAdditionalInfoDTO rr : dto.additionalInfoListReg) {
                    if (rr.textData != null)
                        return rr.textData;
                }
            }
        }

        return sReturn;
    }

    /**
     * Goes through getOrCreateRegistrationAdditionalInfo, so the first call may build the entry
     * list. An index at or beyond the size returns null; a negative index is passed straight to
     * List.get.
     */
    public ZeroControlRegistrationRegDTO getZeroControlReg(int index) {
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (index < additionalInfo.zeroControlRegistration.size())
            return additionalInfo.zeroControlRegistration.get(index);
        else return null;
    }

    /**
     * Searches the order lines of all orders on the stop for the entry's order and order line, and
     * returns null only when there is no entry at the index.
     */
    public OrderLineDTO getOrderLine(int index) {

        OrderLineDTO orderLineDTO = null;

        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        if (dto != null) {
            List<OrderLineAndOrderDTO> allOrderLines;
            allOrderLines = getAllOrderLinesInAllOrdersOnStop();

            orderLineDTO = getOrderLineAllOrders(allOrderLines, dto);
        }

        return orderLineDTO;
    }

    public boolean getIsCompleted(int index) {
        ZeroControlRegistrationRegDTO dto = getZeroControlReg(index);
        return dto.completed;
    }

    /**
     * Hides the start button when every entry is completed, and also when the list is empty or
     * null. It never shows the button; clearBarcodes does that.
     */
    public void setAllCompleted() {
        boolean startAttached = true;
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (additionalInfo.zeroControlRegistration != null) {
            for (int i = 0; i < additionalInfo.zeroControlRegistration.size(); i++) {
                if (!getIsCompleted(i)) {
                    startAttached = false;
                    break;
                }
            }
        }
        if (startAttached) {
            aq.id(R.id.registrationControlStart).gone();
        }
    }

    /**
     * Resets only entries that are checked and still have an item fragment. Their completed,
     * number, checked and manual-edit state and both tuple lists are reset, their photo and
     * signature pictures are deleted, and their text is blanked.
     */
    public void clearBarcodes() {
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();

        for (ZeroControlRegistrationRegDTO dto : additionalInfo.zeroControlRegistration) {
            String tag = TAG_REGISTRATION_CONTROL_PREFIX_ + dto.orderid;
            Fragment f = getFragmentManager().findFragmentByTag(tag);
            if(f != null && dto.checked) {
                dto.completed = false;
                dto.number = 0.;
                dto.checked = false;
                dto.manualEdited = false;
                dto.tuple_emballage = null;
                dto.tuple_bundpaller = null;

                if(dto.additionalInfoListReg != null) {
                    // Pictures must be deleted
                    List<RegistrationAdditionalInfoDTO> tmp_localregistrationAdditionalInfoList =
                            dto.additionalInfoListReg;
                    for(RegistrationAdditionalInfoDTO rar : tmp_localregistrationAdditionalInfoList)
                    {
                        if (rar.photos != null)
                        {
                            for(String pictureUuid: rar.photos)
                            {
                                RegistrationPictureDAO.Picture dbP = RegistrationPictureDAO.getPictureByUuid(pictureUuid);
                                RegistrationPictureDAO.deletePicture(dbP, true);
                            }
                        }
                        if (rar.signature != null) {
                            RegistrationPictureDAO.Picture dbP = RegistrationPictureDAO.getPictureByUuid(rar.signature);
                            RegistrationPictureDAO.deletePicture(dbP, true);
                        }
                        if (rar.textData != null) {
                            rar.textData = "";
                        }
                    }

                }
            }
        }

        // An empty list is set back to null, so the next getOrCreateRegistrationAdditionalInfo
        // call rebuilds the entries from the stop's orders.
        if (additionalInfo.zeroControlRegistration.size() == 0) additionalInfo.zeroControlRegistration = null;

        // The start button is shown again, because setAllCompleted only ever hides it.
        aq.id(R.id.registrationControlStart).visible();

        // Rebuilds the item fragments from the reset entries, unless a pending activity result has
        // set _skipcreateItems.
        restoreRegistrationData();
    }

}
