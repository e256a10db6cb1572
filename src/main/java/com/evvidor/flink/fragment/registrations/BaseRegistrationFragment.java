/*
 * Base class for the tabs of a registration screen. Each tab keeps its tab id and the trip, stop
 * and order row ids taken from its argument bundle. It reloads its data on resume, saves it on
 * pause, and reaches the hosting RegistrationActivity for master data, the registration request
 * and order lines. Static helpers check one field's registered data against its master-data
 * definition, merge registrations back into an order's lines, the database or compartments, and
 * collect zero-control warnings. Expression helpers resolve references such as STOP.x, USER.x,
 * ORDER.x or PICKLIST.x.y into database values, and requiredif rules use them. The bundle read by
 * onCreate must come from one of the createArgs overloads, because any row id missing from it
 * reads back as 0 and changes the registration type.
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.os.Bundle;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.CompartmentRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.PicklistPicklistRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.VejesedlerRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.CompartmentDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.ProductsUtils;
import com.evvidor.flink.fragment.registrations.changeorderlines.ChangeOrderLinesFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManagerProvider;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ToastTranslations;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Subclasses supply restore, save and cancel of their own tab data. Every other member either has
 * a default here or is a static helper that works without a fragment instance.
 */
public abstract class BaseRegistrationFragment extends TabBaseRegistrationFragment {

    /**
     * Bundle keys that createArgs writes and onCreate reads back. A key missing from the bundle
     * reads back as null for strings and as 0 for row ids, which is why 0 stands for "no trip,
     * stop or order" throughout.
     */
    private static final String TAB_ID_ARG = "TAB_ID_ARG";
    private static final String TAB_ID_ORDER = "TAB_ID_ORDER";
    private static final String TAB_ID_TRIP_ID = "TAB_ID_TRIP_ID";
    private static final String TAB_ID_STOP_ID = "TAB_ID_STOP_ID";
    private static final String TAB_ID_ORDER_ID = "TAB_ID_ORDER_ID";

    /**
     * Order type copied from the TAB_ID_ORDER argument in onCreate. It is null when the bundle
     * came from the one-argument createArgs.
     */
    private String orderType;
    /**
     * Row ids of the trip, stop and order this tab belongs to, 0 when absent. getRegistrationType,
     * the field-name lookups and setValue_from_Fieldname all read them.
     */
    public long triprowid;
    public long stoprowid;
    public long orderrowid;
    /**
     * Id of this tab's master-data field. It is the key used to ask the activity for this tab's
     * definition and for its registration entry.
     */
    public String tabId;

    /**
     * Scope of a registration, chosen by getRegistrationType from which of the three row ids are
     * non-zero.
     */
    public enum RegistrationType {
        trip, stop, order, detached
    }

    public RegistrationType getRegistrationType(){
        RegistrationType type;
        // The most specific id wins. Order 0, stop 12 and trip 5 give stop; order 7 gives order
        // whatever the others hold; all three zero gives detached.
        if (orderrowid != 0){
            type = RegistrationType.order;
        } else if (stoprowid != 0){
            type = RegistrationType.stop;
        } else if (triprowid != 0){
            type = RegistrationType.trip;
        } else {
            // general dataset fields - they do not belong to any order/stop
            type = RegistrationType.detached;
        }
        return type;
    }

    /**
     * Bundle for a tab with no trip, stop or order. onCreate then reads 0 for all three ids and a
     * null order type, so the tab is detached.
     */
    public static Bundle createArgs(OctivityAdditionalInfoDTO additionalInfo) {
        Bundle args = new Bundle();
        args.putString(TAB_ID_ARG, additionalInfo.id);
        return args;
    }

    /**
     * Adds only the order type. No row ids are stored, so the registration type is still detached.
     */
    public static Bundle createArgs(OctivityAdditionalInfoDTO additionalInfo, Order order) {
        Bundle args = new Bundle();
        args.putString(TAB_ID_ARG, additionalInfo.id);
        args.putString(TAB_ID_ORDER, order.orderType);
        return args;
    }

    /**
     * Stores only the parts that are given. A stop without a trip still supplies its trip through
     * stop.tripsRowId, so for stop 12 on trip 5 both ids end up set and the type becomes stop.
     */
    public static Bundle createArgs(OctivityAdditionalInfoDTO additionalInfo, Trip trip, Stop stop, Order order) {
        Bundle args = new Bundle();
        args.putString(TAB_ID_ARG, additionalInfo.id);
        if(order != null) {
            args.putString(TAB_ID_ORDER, order.orderType);
        }
        if(trip != null) {
            args.putLong(TAB_ID_TRIP_ID, trip.rowId);
        }
        if(stop != null){
            args.putLong(TAB_ID_STOP_ID, stop.rowId);
            if (trip == null) {
                args.putLong(TAB_ID_TRIP_ID, stop.tripsRowId);
            }
        }
        if(order != null) {
            args.putLong(TAB_ID_ORDER_ID, order.rowId);
        }
        return args;
    }

    /**
     * Writes every key, zeros included. Passing 0 for all three ids gives the same detached type
     * as the one-argument form.
     */
    public static Bundle createArgs(OctivityAdditionalInfoDTO additionalInfo, long triprowid, long stoprowid, long orderrowid, String orderType) {
        Bundle args = new Bundle();
        args.putString(TAB_ID_ARG, additionalInfo.id);
        args.putString(TAB_ID_ORDER, orderType);
        args.putLong(TAB_ID_TRIP_ID, triprowid);
        args.putLong(TAB_ID_STOP_ID, stoprowid);
        args.putLong(TAB_ID_ORDER_ID, orderrowid);
        return args;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with one of the
        // createArgs bundles. This runs before onResume, so restoreRegistrationData can rely on
        // tabId and the row ids.
        tabId = getArguments().getString(TAB_ID_ARG);
        orderType = getArguments().getString(TAB_ID_ORDER);
        triprowid = getArguments().getLong(TAB_ID_TRIP_ID);
        stoprowid = getArguments().getLong(TAB_ID_STOP_ID);
        orderrowid = getArguments().getLong(TAB_ID_ORDER_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded each time the tab becomes visible again, after the superclass has
        // resumed.
        restoreRegistrationData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause, after the superclass, pairs with the restore in onResume, so the
        // tab's data is written back whenever the tab stops being visible.
        saveRegistrationData();
    }

    /**
     * Called from onResume.
     */
    public abstract void restoreRegistrationData();

    /**
     * Called from onPause.
     */
    public abstract void saveRegistrationData();

    /**
     * Abstract like the other two, but this class never calls it itself.
     */
    public abstract void cancelRegistrationData();

    /**
     * @return notHandled by default
     */
    @Override
    public TabBaseRegistrationFragment.ClickDoneResult precheckDone() {
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    /**
     * @return notHandled by default
     */
    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    /**
     * @return activity master data
     */
    public OctivityMasterDataDTO getOctivityMasterData() {
        // While the fragment is detached, getActivity returns null. Every accessor below therefore
        // falls back to the static RegistrationActivity reference, and the cast assumes the host
        // is a RegistrationActivity.
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getOctivityMasterData();
    }

    /**
     * @return master data of this tab
     */
    public OctivityAdditionalInfoDTO getOctivityAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Looked up by tabId, so the result is this tab's own field definition within the
        // activity's master data.
        return activity.getOctivityAdditionalInfo(tabId);
    }


    /**
     * @return the registration request
     */
    protected RegistrationRequestTDO getRegistrationRequest() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getRegistrationRequest();
    }

    /**
     * @return registered data of this tab, or null if none exists
     */
    protected RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Passes false as the create flag, which is why the result may be null.
        return activity.getRegistrationAdditionalInfo(tabId, false);
    }

    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Same lookup keyed by tabId, but passes true where getRegistrationAdditionalInfo passes
        // false.
        return activity.getRegistrationAdditionalInfo(tabId, true);
    }

    protected RegistrationAdditionalInfoDTO getOrCreateCOLRegistrationAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Not keyed by tabId. Asks the activity for its change-order-lines entry with the create
        // flag set, so every tab that calls this shares one entry.
        return activity.getCOLRegistrationAdditionalInfo(true);
    }

    protected RegistrationAdditionalInfoDTO getOrCreateALLORDERSRegistrationAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Also not keyed by tabId. Asks for the all-orders entry with the create flag set.
        return activity.getALLORDERSRegistrationAdditionalInfo(true);
    }

    /**
     * @return rowId of registration request
     */
    protected long getRegistrationRequestRowId() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getRegistrationRequestRowId();
    }

    public long getParentRequestRowId() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getParentRequestRowId();
    }

    /**
     * @return tripAdditionalInfo
     */
    public Map<String, String> getTripAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Returns the activity's map itself; this fragment keeps no copy of its own.
        return activity.getTripAdditionalInfo();
    }

    /**
     * @return stopAdditionalInfo
     */
    public Map<String, String> getStopAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getStopAdditionalInfo();
    }

    /**
     * @return orderAdditionalInfo
     */
    public Map<String, String> getOrderAdditionalInfo() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getOrderAdditionalInfo();
    }

    /**
     * @return list of order lines
     */
    protected List<OrderLineDTO> getOrderLines() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getOrderLines();
    }

    /**
     * @return list of order lines on a stop
     */
    protected List<OrderLineAndOrderDTO> getAllOrderLinesInAllOrdersOnStop() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        return activity.getAllOrderLinesInAllOrdersOnStop();
    }

    /**
     * @return list of order lines on a trip
     */
    protected List<OrderLineAndOrderDTO> getAllOrderLinesInAllOrdersOnTrip(String orderlineTyp) {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // orderlineTyp is handed on to the activity unchanged.
        return activity.getAllOrderLinesInAllOrdersOnTrip(orderlineTyp);
    }

    /**
     * @return order type
     */
    public String getOrderType() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) {
            activity = RegistrationActivity.staticRegistrationActivity;
        }
        // Reads the order type from the activity, not from the orderType field that onCreate
        // filled from the arguments.
        return activity.getOrderType();
    }

    /**
     * Check data and detect, if all mandatory fields are filled.
     *
     * @return true if errors exist in collected data
     */
    public static boolean hasValidationError(Context context, OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters) {
        // Short form with no stop, request or master data. sourceType is empty, the barcode
        // presence toggle and both ph flags are false, and the toast slot is a throwaway array, so
        // any message written into it is lost.
        return hasValidationError(context, additionalInfo, registrationAdditionalInfo, order, parameters, "", false, null, null, null, false, false, new String[1]);
    }

    /**
     * Evaluates the requiredif expression of a photos or text field.
     *
     * @return true if the expression evaluates to "1"
     */
    public static boolean requiredByFieldValue(Context context, OctivityAdditionalInfoDTO additionalInfo, Order order, Stop stop,
            RegistrationRequestTDO registrationRequestTDO, OctivityMasterDataDTO octivityMasterData) {

        boolean RequiredByField = false;
        String regExp;
        regExp = null;
        // The photos definition takes precedence. A textData requiredif is looked at only when
        // photos is null, even if photos has no requiredif of its own.
        if (additionalInfo.photos != null) {
            if (additionalInfo.photos.requiredif != null) {
                regExp = additionalInfo.photos.requiredif;
            }
        } else {
            if (additionalInfo.textData != null) {
                if (additionalInfo.textData.requiredif != null) {
                    regExp = additionalInfo.textData.requiredif;
                }
            }
        }

        if (regExp != null) {
            String value = getValue_from_Field(context, regExp, order, stop, registrationRequestTDO, octivityMasterData);
            // Only the exact result "1" makes the field required. A null result (no reference
            // matched, or an error inside getValue_from_Field) and any other value leave the field
            // optional.
            if (value == null || !value.equals("1")) {
                RequiredByField = false;
            } else {
                RequiredByField = true;
            }
        }

        return RequiredByField;
    }

    /**
     * Bounds are strings parsed as whole numbers. An empty, null or non-numeric bound throws
     * NumberFormatException and is treated as no bound. The lower bound is checked first, so when
     * a value fails both, only its message is written.
     */
    private static boolean outsideInterval(double value, String min_value, String max_value, String[] toast) {
        boolean ret = false;
        try {
            long min = Long.parseLong(min_value);
            // Example: value 2.5 with min "3" fails here and the message names 3. Value 3 passes
            // because only a strictly smaller value fails.
            if (value < min) {
                toast[0] = "mindste værdi er: " + min_value;

                return true;
            }
        } catch (NumberFormatException e) {
            ret = false;
        }

        try {
            long max = Long.parseLong(max_value);
            // Example: value 10 with max "10" passes, while 10.5 fails and the message names 10.
            if (value > max) {
                toast[0] = "største værdi er: " + max_value;

                return true;
            }
        } catch (NumberFormatException e) {
            ret = false;
        }

        return ret;
    }

    public static String greaterToast(Context context, Double numb) {
        // The count is cut to a whole number with longValue, so 4.7 shows as 4.
        String andalloworderline = ToastTranslations.toast_greater_count(context).toString() + " " + numb.longValue();
        return andalloworderline;
    }

    public static String lesserCauseToast(Context context) {
        String toastCause = (String) ToastTranslations.toast_lesser_cause(context).toString();
        return toastCause;
    }

    public static String photoToast(Context context, Stop stop) {
        int order_count = ordercount(context, stop);
        // Appends the number of orders on the stop, which is the minimum photo count the OC photo
        // check in hasValidationError asks for.
        String toast = (String) ToastTranslations.toast_photo_minimum(context).toString() + " " + order_count;
        return toast;
    }

    public static int ordercount(Context context, Stop stop) {
        // Reads the stop's orders from the database on every call, and stop must be non-null.
        return OrderDAO.getOrderLists(stop.rowId.longValue(), context, false, false, false).size();
    }

    /**
     * Returns the photo count of the first entry that has a photo list, not a total. Entries with
     * no list, 2 photos and 3 photos give 2; no photo lists at all gives 0.
     */
    public static int CountOfPhotos(List <RegistrationAdditionalInfoDTO> registrationAdditionalInfo) {
        int antal = 0;
        int t = registrationAdditionalInfo.size();
        for (int i = 0; i < t; i++) {
            RegistrationAdditionalInfoDTO reginfo = registrationAdditionalInfo.get(i);
            if (reginfo.photos != null) {
                return reginfo.photos.size();
            }
        }
        return antal;
    }
    
    /**
     * Returns true when this field's registered data is missing, incomplete or out of range. Only
     * the first non-null kind in the else-if chain below is checked. A message for the user may be
     * left in toast[0], and the slot can be written even when false is returned, so callers should
     * read it only after a true result.
     */
    public static boolean hasValidationError(Context context, OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters, String sourceType, boolean toggleScanBarcodeCheck, Stop stop,
            RegistrationRequestTDO registrationRequestTDO, OctivityMasterDataDTO octivityMasterData, boolean phOptional, boolean phPhotoOnService, String[] toast) {

        // With subType set, the field applies only to some orders: one pair subField[i]/subType[i]
        // must equal the order's additional info. Example: subField [Kind] and subType [Cold] with
        // order info Kind=Cold validate the field, while Kind=Dry skips it as valid. order must be
        // non-null here.
        if (additionalInfo.subType != null) {
            boolean hasSubType = false;
            Map<String, String> orderAdditionalInfo = order.getAdditionalInfo();

            for (int i = 0; i < additionalInfo.subType.size(); i++) {
                String field_name = additionalInfo.subField.get(i);
                String subType = additionalInfo.subType.get(i);
                String order_value = orderAdditionalInfo.get(field_name);
                // An empty or missing order value never matches, even if the configured subType is
                // empty.
                if (order_value != null && order_value.length() > 0 && order_value.compareTo(subType) == 0) {
                    // breake ud, hvis en af dem virker
                    hasSubType = true;
                    break;
                }
            }
            if (!hasSubType) {
                return false;
            }

        }
        // Checked before any data kind, so a hint field is never in error even if another kind is
        // also set on it.
        if (additionalInfo.hint != null) {
            // HINT do nothing allways
            return false;
        }
        if (additionalInfo.textData != null) {
            // A text field is required by its flag, by its requiredif expression, or when
            // phOptional is set and it has a jump id. && binds tighter than ||, so phOptional only
            // counts together with a non-empty jumpId, and jumpId must be non-null once phOptional
            // is true.
            if (additionalInfo.textData.required || requiredByFieldValue(context, additionalInfo, order, stop, registrationRequestTDO, octivityMasterData) || phOptional && !additionalInfo.textData.jumpId.isEmpty()) {
                // With useNotPresent, an empty text is accepted only if the user ticked not
                // present on the text registration. Any other empty text is an error.
                if ((additionalInfo.textData.useNotPresent && (registrationAdditionalInfo == null || registrationAdditionalInfo.textData == null || registrationAdditionalInfo.textData.length() == 0))) {
                    if (registrationAdditionalInfo == null || registrationAdditionalInfo.textdataReg == null || !registrationAdditionalInfo.textdataReg.signature_not_present ){
                        return true;
                    } else {
                        return false;
                    }
                }
                // No registration, no text or empty text all count as missing.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.textData == null || registrationAdditionalInfo.textData.length() == 0);
            }
        } else if (additionalInfo.textDataDB != null) {
            if (additionalInfo.textDataDB.required) {
                // A database text field accepts any non-empty text and has no requiredif or
                // phOptional rule.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.textData == null || registrationAdditionalInfo.textData.length() == 0);
            }

        }
        else if (additionalInfo.longNumber != null) {
            // As for text, phOptional makes the number required only when a jump id is set. Any
            // registered value, including 0, satisfies the check.
            if (additionalInfo.longNumber.required || phOptional && !additionalInfo.longNumber.jumpId.isEmpty()) {
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.longNumber == null);
            }
        } else if (additionalInfo.doubleNumber != null) {
            if (additionalInfo.doubleNumber.required) {
                // Only presence is checked. No range is applied to the double number here.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.doubleNumber == null);
            }
        } else if (additionalInfo.datetimes != null) {
            if (additionalInfo.datetimes.required) {
                // Required datetimes need a registration list. The ordering test below runs only
                // for entries whose master data sets validationMoreThenPrevious.
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.datetimes == null) {
                    return true;
                }
                // where configured, each datetime must be later than the previous one
                for (int i = 0; i < registrationAdditionalInfo.datetimes.size(); i++) {
                    // Master entries and registered values are paired by position, so the
                    // registration list is expected to follow the master data order.
                    DatetimeEntryMasterDataDTO datetimeEntryMasterDataDTO = additionalInfo.datetimes.entries.get(i);
                    DatetimeRegDTO datetimeRegDTO = registrationAdditionalInfo.datetimes.get(i);
                    if (datetimeEntryMasterDataDTO.validationMoreThenPrevious) {
                        if (i > 0) {
                            DatetimeRegDTO previousDatetimeRegDTO = registrationAdditionalInfo.datetimes.get(i - 1);
                            // Equal values also fail, because a compareTo result of 0 is rejected.
                            // The first entry has no predecessor and is never compared.
                            if (datetimeRegDTO.datetime.compareTo(previousDatetimeRegDTO.datetime) <= 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else if (additionalInfo.timespans != null) {
            if (additionalInfo.timespans.required) {
                // A required timespan passes as soon as a timespan registration exists.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.timespans == null);
            }
        } else if (additionalInfo.photos != null) {
            // Evaluated once and reused. It both makes the photo field required and, together with
            // an OC requiredif, switches on the per-order photo count.
            boolean RequiredByField = requiredByFieldValue(context, additionalInfo, order, stop, registrationRequestTDO, octivityMasterData);
            if (additionalInfo.photos.required || RequiredByField || phPhotoOnService) {
                // OC case: the stop needs as many photos as it has orders. Example: with 3 orders,
                // a request whose first photo entry holds 3 photos passes at once, while 2 photos
                // moves on to the picklist check.
                if (RequiredByField && Utils.ValueInRequiredIf("OC", additionalInfo.photos.requiredif)){
                    // The request-wide count is used only when a request with entries was passed
                    // in; otherwise only this field's own photos are counted below.
                    if (registrationRequestTDO != null && registrationRequestTDO.additionalInfoList.size() > 0) {
                        int order_count = ordercount(context, stop);
                        if (CountOfPhotos(registrationRequestTDO.additionalInfoList) >= order_count) {
                            // there is at least one photo per order on the stop
                            return false;
                        } else {
                            int t = registrationRequestTDO.additionalInfoList.size();
                            for (int i = 0; i < t; i++) {
                                // Short of photos, the first single-choice picklist registration
                                // in the request decides, and no later one is looked at.
                                if (registrationRequestTDO.additionalInfoList.get(i).picklistSingle != null) {
                                    // fandt Valget
                                    Map<String, String> AddInfo = PicklistDAO.buildAdditionalInfo_PICKITEM_ID(registrationRequestTDO.additionalInfoList.get(i).picklistSingle);
                                    int b = AddInfo.size();
                                    if (b > 0) {
                                        String value = AddInfo.get("lukke");
                                        // If that pick item's additional info has lukke set to
                                        // "1", the shortage is accepted. Otherwise the field
                                        // fails, and the photo message is set only when that info
                                        // is non-empty.
                                        if ("1".equals(value)) {
                                            return false;
                                        }
                                        toast[0] = photoToast(context, stop);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                    // Reached when the request has no entries or no single-choice picklist. This
                    // field's own photos must then number at least the orders on the stop.
                    if ((registrationAdditionalInfo == null || registrationAdditionalInfo.photos == null)) {
                        toast[0] = photoToast(context, stop);
                        return true;
                    } else if (registrationAdditionalInfo != null && registrationAdditionalInfo.photos != null) {
                        int order_count = ordercount(context, stop);
                        // Example: 3 orders and 2 photos on this field fail with the minimum-photo
                        // message; 3 or more fall through to the general check.
                        if (registrationAdditionalInfo.photos.size() < order_count) {
                            toast[0] = photoToast(context, stop);
                            return true;
                        }
                    }
                }
                // General case: at least one photo is needed. The message is set before the result
                // is known, which is why toast[0] may hold it even when false is returned.
                toast[0] = ToastTranslations.toast_photo(context).toString();
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.photos == null || registrationAdditionalInfo.photos.isEmpty());
            }
        } else if (additionalInfo.signature != null) {
            if (additionalInfo.signature.required) {
                // A required signature is also satisfied by the not-present tick or by a QR code,
                // each only when the master data enables that option.
                if (additionalInfo.signature.useNotPresent && registrationAdditionalInfo !=null && registrationAdditionalInfo.signatureReg !=null && registrationAdditionalInfo.signatureReg.signature_not_present){
                    return false;
                }
                if (additionalInfo.signature.useQR && registrationAdditionalInfo !=null && registrationAdditionalInfo.signatureReg !=null && registrationAdditionalInfo.signatureReg.signature_qrcode){
                    return false;
                }
                // The signature message is set before the result is known, like the photo message
                // above.
                toast[0] = ToastTranslations.toast_signature(context).toString();
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.signature == null);
            }
        } else if (additionalInfo.picklistSingle != null) {
            if (additionalInfo.picklistSingle.required) {
                // A required single choice passes as soon as a pick item id is registered.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistSingle == null);
            }
        } else if (additionalInfo.picklistMulti != null) {
            if (additionalInfo.picklistMulti.required) {
                // A multi choice needs at least one selected item when required.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistMulti == null || registrationAdditionalInfo.picklistMulti.isEmpty());
            }
        } else if (additionalInfo.picklistOneNumber != null) {
            if (additionalInfo.picklistOneNumber.required) {
                // Required: the list must be non-empty, every entry needs a number and a pick
                // item, and each number must lie within the configured bounds.
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistOneNumber == null || registrationAdditionalInfo.picklistOneNumber.isEmpty()) {
                    return true;
                }
                for (Picklist1NumRegDTO picklist1NumRegDTO : registrationAdditionalInfo.picklistOneNumber) {
                    if ((picklist1NumRegDTO.number == null || picklist1NumRegDTO.pickitemId == null || picklist1NumRegDTO.pickitemId.length() == 0)) {
                        return true;
                    }
                    if (outsideInterval(picklist1NumRegDTO.number, additionalInfo.picklistOneNumber.number1_min_value, additionalInfo.picklistOneNumber.number1_max_value, toast))
                        return true;
                }
            } else {
                // Not required: having no list is no error.
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistOneNumber == null) {
                    return false;
                }
                for (Picklist1NumRegDTO picklist1NumRegDTO : registrationAdditionalInfo.picklistOneNumber) {
                    if ((picklist1NumRegDTO.number == null || picklist1NumRegDTO.pickitemId == null || picklist1NumRegDTO.pickitemId.length() == 0)) {
                        // An entry with missing parts is tolerated only for the OL, OL_PICKUP_STOP
                        // and OL_LEVERING_STOP source types. The short overload passes an empty
                        // source type, so there such an entry is an error.
                        if (!(sourceType.equals("OL") || sourceType.equals("OL_PICKUP_STOP")  || sourceType.equals("OL_LEVERING_STOP"))) {
                            return true;
                        }
                    }
                    // Bounds and the larger-value rule apply only to entries that actually carry a
                    // number.
                    if (picklist1NumRegDTO.number != null) {
                        if (outsideInterval(picklist1NumRegDTO.number, additionalInfo.picklistOneNumber.number1_min_value, additionalInfo.picklistOneNumber.number1_max_value, toast)) {
                            return true;
                        }
                        // onlyLargerValue forbids lowering the original count. Example: org_number
                        // 5 and number 3 fails with a message naming 5, while 5 or 6 passes.
                        if (additionalInfo.picklistOneNumber.onlyLargerValue &&
                                (picklist1NumRegDTO.number != null)) {
                            if (picklist1NumRegDTO.number < picklist1NumRegDTO.org_number) {
                                toast[0] = greaterToast(context, picklist1NumRegDTO.org_number);
                                return true;
                            }
                        }
                    }
                }

            }

        } else if (additionalInfo.picklistTwoNumbers != null) {
            if (additionalInfo.picklistTwoNumbers.required) {
                // Required: the list must be non-empty, and every entry needs both numbers and a
                // pick item.
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistTwoNumbers == null || registrationAdditionalInfo.picklistTwoNumbers.isEmpty()) {
                    return true;
                }
                for (Picklist2NumRegDTO picklist2NumRegDTO : registrationAdditionalInfo.picklistTwoNumbers) {
                    if ((picklist2NumRegDTO.number1 == null || picklist2NumRegDTO.number2 == null || picklist2NumRegDTO.pickitemId == null || picklist2NumRegDTO.pickitemId.length() == 0)) {
                        return true;
                    }
                    // Each complete entry must also carry an afv pick item when
                    // useTwoNumbers_Afvigelse is active and Afvigelse_Ikke_Udfyldt reports it as
                    // missing; the message for that case comes from lesserCauseToast.
                    if (useTwoNumbers_Afvigelse(context, additionalInfo, stop)) {
                        if (Afvigelse_Ikke_Udfyldt(additionalInfo, picklist2NumRegDTO)) {
                            toast[0] = lesserCauseToast(context);
                            return true;
                        }
                    }
                }
            } else {
                // Not required: having no list is no error.
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistTwoNumbers == null) {
                    return false;
                }
                for (Picklist2NumRegDTO picklist2NumRegDTO : registrationAdditionalInfo.picklistTwoNumbers) {
                    // An entry goes on to the checks below when it is blank, has both numbers, has
                    // a pick item, or the field has picklistId "0". An entry with just one number
                    // and no pick item, on a field whose picklistId is not "0", fails at once.
                    if ((picklist2NumRegDTO.number1 == null && picklist2NumRegDTO.number2 == null && picklist2NumRegDTO.pickitemId == null) || (picklist2NumRegDTO.number1 != null && picklist2NumRegDTO.number2 != null) || additionalInfo.picklistTwoNumbers.picklistId.equals("0") ||
                            (picklist2NumRegDTO.pickitemId != null && picklist2NumRegDTO.pickitemId.length() != 0)
                    ) {
                        // A fully blank entry still fails unless picklistId is "0", so blank
                        // entries only pass on such fields.
                        if (picklist2NumRegDTO.number1 == null && picklist2NumRegDTO.number2 == null && !additionalInfo.picklistTwoNumbers.picklistId.equals("0") && picklist2NumRegDTO.pickitemId == null) {
                            return true;
                        }
                        // Same afv rule as in the required branch, applied to every entry that
                        // reached this point.
                        if (useTwoNumbers_Afvigelse(context, additionalInfo, stop)) {
                            if (Afvigelse_Ikke_Udfyldt(additionalInfo, picklist2NumRegDTO)) {
                                toast[0] = lesserCauseToast(context);
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                }
            }
        } else if (additionalInfo.picklistPicklist != null) {
            // Both pick items are needed in every entry, whether the field is required or not.
            // Only the required branch rejects an empty list; the optional branch accepts a null
            // or empty list.
            if (additionalInfo.picklistPicklist.required) {
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistPicklist == null || registrationAdditionalInfo.picklistPicklist.isEmpty()) {
                    return true;
                }
                for (PicklistPicklistRegDTO picklistPicklistRegDTO : registrationAdditionalInfo.picklistPicklist) {
                    if ((picklistPicklistRegDTO.pickitemId == null || picklistPicklistRegDTO.pickitemId.length() == 0) || (picklistPicklistRegDTO.pickitem2Id == null || picklistPicklistRegDTO.pickitem2Id.length() == 0)) {
                        return true;
                    }
                }
            } else {
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.picklistPicklist == null) {
                    return false;
                }
                for (PicklistPicklistRegDTO picklistPicklistRegDTO : registrationAdditionalInfo.picklistPicklist) {
                    if ((picklistPicklistRegDTO.pickitemId == null || picklistPicklistRegDTO.pickitemId.length() == 0) || (picklistPicklistRegDTO.pickitem2Id == null || picklistPicklistRegDTO.pickitem2Id.length() == 0)) {
                        return true;
                    }
                }

            }

        } else if (additionalInfo.orderLines != null) {
            // Required: the registration must hold at least one line.
            if (additionalInfo.orderLines.required) {
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.orderLines == null || registrationAdditionalInfo.orderLines.isEmpty()) {
                    return true;
                }
            }
            // With no registration or no line list, an optional field passes.
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.orderLines == null) {
                return false;
            }
            for (OrderLineRegDTO orderLineRegDTO : registrationAdditionalInfo.orderLines) {
                // Every registered line needs an order-line id or a pick item, plus a number and
                // non-empty text, also when the field is optional.
                if ((orderLineRegDTO.orderLineId == null && orderLineRegDTO.pickitemId == null) || orderLineRegDTO.number == null || orderLineRegDTO.text == null || orderLineRegDTO.text.length() == 0) {
                    return true;
                }
            }
        } else if (additionalInfo.scanBarcode != null) {
            // toggleScanBarcodeCheck demands a barcode registration even when the field is not
            // required. The shared checks in hasScanBarcodeError run in both cases.
            if (toggleScanBarcodeCheck) {
                if (registrationAdditionalInfo == null || registrationAdditionalInfo.scanBarcode == null) {
                    return true;
                }
            }
            return hasScanBarcodeError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.scanBarcodeList != null) {
            // The remaining kinds are handed to their helpers, whose result is returned directly,
            // so nothing after this chain runs for them.
            return hasScanBarcodeListError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.zeroControl != null) {
            return hasZeroControlError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.zeroControlMS != null) {
            return hasZeroControlMSError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.zeroControlAllOrdersInStop != null) {
            return hasZeroControlAllOrdersInStopError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.zeroControlAllOrdersInTrip != null) {
            return hasZeroControlAllOrdersInTripError(additionalInfo, registrationAdditionalInfo, order, parameters);
        } else if (additionalInfo.activateTrip != null) {
            if (additionalInfo.activateTrip.required) {
                // A required trip activation needs a chosen trip id.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.activateTripId == null);
            }
        } else if (additionalInfo.changeOrderLines != null) {
            if (additionalInfo.changeOrderLines.required) {
                // Presence of the change list is enough here. An empty list still passes.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.changeOrderLines == null);
            }
        } else if (additionalInfo.textDataUpdate != null) {
            if (additionalInfo.textDataUpdate.required) {
                // Updated text must be non-empty when required.
                return (registrationAdditionalInfo == null || registrationAdditionalInfo.textDataUpdate == null || registrationAdditionalInfo.textDataUpdate.length() == 0);
            }
        }


        // Reached when no kind matched, when the matched kind is optional, or when its checks
        // passed.
        return false;
    }

    /**
     * Active only when an afv picklist is configured (not null and not "0") and parameters are
     * stored. An empty twonumbers_action leaves it active and "MULTIBLE" turns it off. Any other
     * action is evaluated on the stop by Utils.getValue_from_Field, and the check is active when
     * that returns false.
     */
    public static boolean useTwoNumbers_Afvigelse(Context context, OctivityAdditionalInfoDTO additionalInfo, Stop stop) {
        boolean aktiv = false;

        if (! (additionalInfo.picklistTwoNumbers.afv_picklistId == null || additionalInfo.picklistTwoNumbers.afv_picklistId.equals("0"))) {
            ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
            if (parameterDTO != null) {
                aktiv = true;
                String twonumbers_action = parameterDTO.twonumbers_action;
                if (twonumbers_action != null && !twonumbers_action.isEmpty()) {
                    if ("MULTIBLE".equals(twonumbers_action)) {
                        aktiv = false;
                    } else {
                        // This is the Utils helper taking a stop, not this class's
                        // getValue_from_Field.
                        aktiv = !Utils.getValue_from_Field(twonumbers_action, stop);
                    }
                }
            }
        }
        return aktiv;
    }

    public static boolean Afvigelse_Ikke_Udfyldt(OctivityAdditionalInfoDTO additionalInfo, Picklist2NumRegDTO picklist2NumRegDTO) {
        // True when afv is configured, the counts are incomplete or number1 exceeds number2, and
        // no afv pick item was chosen. Example: 10 and 8 with no afv item give true; 8 and 10 give
        // false; 10 and 8 with an afv item give false.
        return (additionalInfo.picklistTwoNumbers.afv_picklistId == null || additionalInfo.picklistTwoNumbers.afv_picklistId.equals("0")) ? false : ((picklist2NumRegDTO.number1 == null || picklist2NumRegDTO.number2 == null || picklist2NumRegDTO.number1.compareTo(picklist2NumRegDTO.number2) > 0) && (picklist2NumRegDTO.afv_pickitemId == null || picklist2NumRegDTO.afv_pickitemId.isEmpty()));
    }

    /**
     * Looks for a line of the given order on this stop whose barcode field, named in settings,
     * equals the barcode. It needs an attached activity for the context.
     */
    private boolean BarcodeCheckInStop(String barcode, String order_id) {
        String barcodeFieldName = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
        List<OrderLineAndOrderDTO> allOrderLinesInAllOrdersOnStop = getAllOrderLinesInAllOrdersOnStop();
        if (allOrderLinesInAllOrdersOnStop != null) {
            for (OrderLineAndOrderDTO orderLineAndOrderDTO : allOrderLinesInAllOrdersOnStop) {
                // containsKey guards lines whose content lacks the barcode field, so those lines
                // are skipped rather than compared.
                if (orderLineAndOrderDTO.content != null && orderLineAndOrderDTO.content.containsKey(barcodeFieldName)) {
                    if (orderLineAndOrderDTO.content.get(barcodeFieldName).equals(barcode)) {
                        if (order_id.equals(orderLineAndOrderDTO.orderid)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasScanBarcodeError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO
            parameters) {
        // Required means a non-empty barcode string.
        if (additionalInfo.scanBarcode.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.scanBarcode == null || registrationAdditionalInfo.scanBarcode.barcode == null || registrationAdditionalInfo.scanBarcode.barcode.length() == 0) {
                return true;
            }
        }
        if (registrationAdditionalInfo != null && registrationAdditionalInfo.scanBarcode != null) {
            // closeOrderline needs the scan to be tied to an order id.
            if (additionalInfo.scanBarcode.closeOrderline) {
                if (registrationAdditionalInfo.scanBarcode.orderId == null || registrationAdditionalInfo.scanBarcode.orderId.isEmpty()) {
                    return true;
                }
            }
            {
                // The bounds are applied to the barcode by BarcodeUtil. This block runs for every
                // existing registration, whether the field is required or not.
                String minValue = additionalInfo.scanBarcode.minValue;
                String maxValue = additionalInfo.scanBarcode.maxValue;
                String barcode = registrationAdditionalInfo.scanBarcode.barcode;
                if (!BarcodeUtil.greaterThanMin(minValue, barcode)) {
                    return true;
                }
                if (!BarcodeUtil.lesserThanMax(maxValue, barcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasScanBarcodeListError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO
            parameters) {
        if (additionalInfo.scanBarcodeList.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.scanBarcodeList == null ||
                    registrationAdditionalInfo.scanBarcodeList.isEmpty() || registrationAdditionalInfo.scanBarcodeList.size() == 0) {
                return true;
            }
        }
        // List form: each entry must carry an order id when order lines are closed, and each
        // barcode must pass both bounds. The first failure ends the check.
        if (registrationAdditionalInfo != null && registrationAdditionalInfo.scanBarcodeList != null) {
            if (additionalInfo.scanBarcodeList.closeOrderline) {
                for (ScanBarcodeRegDTO scanBarcodeRegDTO : registrationAdditionalInfo.scanBarcodeList) {
                    if (scanBarcodeRegDTO.orderId == null || scanBarcodeRegDTO.orderId.isEmpty()) {
                        return true;
                    }
                }

            }
            {
                String minValue = additionalInfo.scanBarcodeList.minValue;
                String maxValue = additionalInfo.scanBarcodeList.maxValue;
                for (ScanBarcodeRegDTO scanBarcodeRegDTO : registrationAdditionalInfo.scanBarcodeList) {
                    String barcode = scanBarcodeRegDTO.barcode;
                    if (!BarcodeUtil.greaterThanMin(minValue, barcode)) {
                        return true;
                    }
                    if (!BarcodeUtil.lesserThanMax(maxValue, barcode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasZeroControlError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters) {
        if (additionalInfo.zeroControl.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.zeroControl == null) {
                return true;
            }
        }
        if (registrationAdditionalInfo != null && registrationAdditionalInfo.zeroControl != null) {
            // Each registration is matched to an order line by orderlineid. Unmatched
            // registrations and lines without a prefill number are not checked.
            for (ZeroControlRegDTO zeroControlRegDTO : registrationAdditionalInfo.zeroControl) {
                OrderLineDTO orderLineDTO = getOrderLine(order.orderLines, zeroControlRegDTO);
                if (orderLineDTO != null) {
                    if (orderLineDTO.registerAs != null) {
                        if (orderLineDTO.registerAs.prefillNumber != null) {
                            if (!parameters.zeroControlAllowSmallerCount) {
                                // Example: prefill 10, scanned 4 and number 5 fail, since 5 is
                                // below the remaining 6. A number of 6 or more passes, and
                                // parameters must be non-null to reach this test.
                                if (zeroControlRegDTO.number < orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasZeroControlMSError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters) {
        if (additionalInfo.zeroControlMS.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.zeroControlMS == null) {
                return true;
            }
        }
        if (registrationAdditionalInfo != null && registrationAdditionalInfo.zeroControlMS != null) {
            String vareShowField = additionalInfo.zeroControlMS.vareShowField;
            String varescannedShowField = additionalInfo.zeroControlMS.varescannedShowField;
            // The two allow flags come from parameters, so parameters must be non-null once an MS
            // registration exists.
            boolean zeroControlAllowSmallerCount = parameters.zeroControlAllowSmallerCount;
            boolean zeroControlAllowLargerCount = parameters.zeroControlAllowLargerCount;

            for (ZeroControlMSRegDTO zeroControlMSRegDTO : registrationAdditionalInfo.zeroControlMS) {
                OrderLineDTO orderLineDTO = getOrderLine(order.orderLines, zeroControlMSRegDTO);
                if (orderLineDTO != null) {

                    // On the delivery tab, known products whose filter_lev is false are skipped.
                    // Unknown products are still checked.
                    if (additionalInfo.zeroControlMS.delivery_tab) {
                        VareitemDTO dbProduct = ProductsUtils.getProductByNr(zeroControlMSRegDTO.orderlineid);
                        if ((dbProduct != null) && (!dbProduct.filter_lev)) {
                            continue;
                        }
                    }
                    // Both counts come from the line's content fields named in master data, and
                    // are 0 when missing or not numeric.
                    Double maxnumb = get_MS_AddInfo_Number(orderLineDTO, vareShowField);
                    Double prenumb = get_MS_AddInfo_Number(orderLineDTO, varescannedShowField);
                    if ((!zeroControlAllowSmallerCount)) {
                        // Example: shown count 7 and scanned count 5 fail unless smaller counts
                        // are allowed; 9 fails unless larger counts are allowed; 7 always passes.
                        if (prenumb < maxnumb) {
                            return true;
                        }
                    }
                    if ((!zeroControlAllowLargerCount)) {
                        if (prenumb > maxnumb) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasZeroControlAllOrdersInStopError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters) {
        // The all-orders variants only check that a registration exists when required. Their
        // counts are looked at in hasZeroControlWarning instead.
        if (additionalInfo.zeroControlAllOrdersInStop.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.zeroControlAllOrdersInStop == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasZeroControlAllOrdersInTripError(OctivityAdditionalInfoDTO additionalInfo, RegistrationAdditionalInfoDTO registrationAdditionalInfo, Order order, ParametersDTO parameters) {
        if (additionalInfo.zeroControlAllOrdersInTrip.required) {
            if (registrationAdditionalInfo == null || registrationAdditionalInfo.zeroControlAllOrdersInTrip == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Double.parseDouble throws on null as well as on text like "3,5", and both cases give 0, so a
     * missing field compares like a zero count.
     */
    private static Double get_MS_AddInfo_Number(OrderLineDTO orderLineDTO, String field) {
        Double ret;

        String str = null;
        if (orderLineDTO.content != null) {
            str = orderLineDTO.content.get(field);
        }
        try {
            ret = Double.parseDouble(str);
        } catch (Exception e) {
            ret = 0d;
        }

        return ret;
    }

    /**
     * updates order lines from the first order lines field in master data.
     *
     * @return true, if such a field exists
     */
    public static boolean updateOrderLinesByOrderLines(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO
            registrationRequest, Order OrderRow) {
        // Only the first master-data field with orderLines is used. The loop breaks after it, and
        // true is returned even when nothing was registered or OrderRow is null.
        boolean found = false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfo.orderLines != null) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                // The registration entry is the first one whose id equals the field's id.
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequest.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.orderLines != null) {
                    if (OrderRow != null) {
                        if (OrderRow.orderLines == null) {
                            OrderRow.orderLines = new ArrayList<OrderLineDTO>();
                        }
                        // Lines added by an earlier call (orderLinesAdded) are dropped first, so
                        // running this again rebuilds them instead of adding duplicates.
                        List<OrderLineDTO> orderLines_new = new ArrayList<OrderLineDTO>();
                        for (OrderLineDTO orderline_old : OrderRow.orderLines) {
                            if (orderline_old.orderLinesAdded == false) {
                                orderLines_new.add(orderline_old);
                            }
                        }
                        OrderRow.orderLines = orderLines_new;
                        for (OrderLineRegDTO orderLineRegDTO : registrationAdditionalInfoDTO.orderLines) {
                            // With an orderLineId, the registration only updates an existing line,
                            // and it is ignored when that line is absent.
                            if (orderLineRegDTO.orderLineId != null) {
                                // order line is registered as fixed string
                                OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, orderLineRegDTO.orderLineId);
                                if (orderLineDTO == null) {
                                    continue;
                                }
                                if (orderLineDTO.registerAs == null) {
                                    orderLineDTO.registerAs = new RegisterAsDTO();
                                }
                                // Text and number replace any earlier values, so the latest
                                // registration wins.
                                orderLineDTO.registerAs.prefillText = orderLineRegDTO.text;
                                orderLineDTO.registerAs.scannedNumber = orderLineRegDTO.number;
                            } else {
                                // order item is registered as pickitem
                                OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, orderLineRegDTO.pickitemId);
                                if (orderLineDTO != null) {
                                    if (orderLineDTO.registerAs == null) {
                                        orderLineDTO.registerAs = new RegisterAsDTO();
                                    }
                                    orderLineDTO.registerAs.title = getPickitemValueFromId(octivityAdditionalInfo.orderLines.picklistId, orderLineRegDTO.pickitemId);
                                    orderLineDTO.registerAs.prefillText = orderLineRegDTO.text;
                                    orderLineDTO.registerAs.scannedNumber = orderLineRegDTO.number;
                                } else {
                                    // der er scannet og orderlinen findes ikke
                                    orderLineDTO = new OrderLineDTO();
                                    orderLineDTO.orderLineId = orderLineRegDTO.pickitemId;
                                    orderLineDTO.orderLineType = octivityAdditionalInfo.orderLines.addedOrderLineType;
                                    orderLineDTO.registerAs = new RegisterAsDTO();
                                    orderLineDTO.registerAs.title = getPickitemValueFromId(octivityAdditionalInfo.orderLines.picklistId, orderLineRegDTO.pickitemId);
                                    orderLineDTO.registerAs.prefillText = orderLineRegDTO.text;
                                    orderLineDTO.registerAs.scannedNumber = orderLineRegDTO.number;
                                    orderLineDTO.group = TranslationsDAO.getTranslationString(octivityAdditionalInfo.orderLines.addedOrderLineGroup);
                                    orderLineDTO.expandGroup = true;
                                    orderLineDTO.orderLinesAdded = true;

                                    OrderRow.orderLines.add(orderLineDTO);
                                }
                            }
                        }
                    }
                }
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean updateOrderLinesByZeroControl(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO registrationRequest, Order OrderRow) {
        boolean found = false;
        // Only the first zeroControl field is processed. found turns true as soon as one exists,
        // whether or not anything was registered.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) if (octivityAdditionalInfo.zeroControl != null) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
            search_regAdditionalInfo:
            for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequest.additionalInfoList) {
                if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                    registrationAdditionalInfoDTO = regAdditionalInfo;
                    break search_regAdditionalInfo;
                }
            }
            if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControl != null) {
                if (OrderRow != null) {
                    if (OrderRow.orderLines == null) {
                        OrderRow.orderLines = new ArrayList<OrderLineDTO>();
                    }
                    for (ZeroControlRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControl) {
                        OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, zeroControlRegDTO);
                        if (orderLineDTO != null) {
                            // orderline findes allrede
                            if (orderLineDTO.registerAs == null) {
                                orderLineDTO.registerAs = new RegisterAsDTO();
                            }
                            if (orderLineDTO.registerAs.title == null) {
                                orderLineDTO.registerAs.title = zeroControlRegDTO.barcode;
                            }
                            if (orderLineDTO.registerAs.prefillNumber == null) {
                                orderLineDTO.registerAs.prefillNumber = 0d;
                            }
                            if (orderLineDTO.registerAs.prefillText == null) {
                                orderLineDTO.registerAs.prefillText = "";
                            }
                            if (orderLineDTO.registerAs.scannedNumber == null) {
                                orderLineDTO.registerAs.scannedNumber = 0d;
                            }
                            // Mode null or pickup replaces the scanned count. Delivery adds to it
                            // and clamps a negative prefill to 0, and any other mode leaves it
                            // unchanged. Example: with scanned 2 and number 3, delivery gives 5
                            // and pickup gives 3.
                            if ((octivityAdditionalInfo.zeroControl.zeroControlMode == null) || "pickup".equals(octivityAdditionalInfo.zeroControl.zeroControlMode)) {
                                orderLineDTO.registerAs.scannedNumber = zeroControlRegDTO.number;
                            } else {
                                if ("delivery".equals(octivityAdditionalInfo.zeroControl.zeroControlMode)) {
                                    orderLineDTO.registerAs.scannedNumber = orderLineDTO.registerAs.scannedNumber + zeroControlRegDTO.number;
                                    if (orderLineDTO.registerAs.prefillNumber < 0d) {
                                        orderLineDTO.registerAs.prefillNumber = 0d;
                                    }
                                }
                            }
                            // The added flag is copied on each pass, so the last registration for
                            // a line decides it.
                            orderLineDTO.zeroControlAdded = zeroControlRegDTO.added;
                        } else {
                            // der er scannet og orderlinen findes ikke
                            orderLineDTO = new OrderLineDTO();
                            orderLineDTO.orderLineId = zeroControlRegDTO.orderlineid;
                            orderLineDTO.orderLineType = octivityAdditionalInfo.zeroControl.addedOrderLineType;
                            orderLineDTO.content = new HashMap<String, String>();
                            orderLineDTO.content.put(octivityAdditionalInfo.zeroControl.barcodeField, zeroControlRegDTO.barcode);
                            orderLineDTO.registerAs = new RegisterAsDTO();
                            orderLineDTO.registerAs.title = zeroControlRegDTO.barcode;
                            if (orderLineDTO.registerAs.prefillNumber == null) {
                                orderLineDTO.registerAs.prefillNumber = 0d;
                            }
                            if (orderLineDTO.registerAs.prefillText == null) {
                                orderLineDTO.registerAs.prefillText = "";
                            }
                            if (orderLineDTO.registerAs.scannedNumber == null) {
                                orderLineDTO.registerAs.scannedNumber = 0d;
                            }
                            // Same mode rule as for existing lines, applied to the fresh counts.
                            if ((octivityAdditionalInfo.zeroControl.zeroControlMode == null) || "pickup".equals(octivityAdditionalInfo.zeroControl.zeroControlMode)) {
                                orderLineDTO.registerAs.scannedNumber = zeroControlRegDTO.number;
                            } else {
                                if ("delivery".equals(octivityAdditionalInfo.zeroControl.zeroControlMode)) {
                                    orderLineDTO.registerAs.scannedNumber = orderLineDTO.registerAs.scannedNumber + zeroControlRegDTO.number;
                                    if (orderLineDTO.registerAs.prefillNumber < 0d) {
                                        orderLineDTO.registerAs.prefillNumber = 0d;
                                    }
                                }
                            }
                            // The group title comes from the translation of the configured group,
                            // and the group opens expanded.
                            orderLineDTO.group = TranslationsDAO.getTranslationString(octivityAdditionalInfo.zeroControl.addedOrderLineGroup);
                            orderLineDTO.expandGroup = true;
                            orderLineDTO.zeroControlAdded = zeroControlRegDTO.added;

                            // Unlike lines added from the orderLines field, this line is not
                            // marked orderLinesAdded.
                            OrderRow.orderLines.add(orderLineDTO);
                        }
                    }
                }
            }

            // Setting found and breaking after the first zeroControl field means a later one is
            // never applied.
            found = true;
            break;
        }
        return found;
    }

    /**
     * Same procedure as updateOrderLinesByZeroControl, with the same modes and defaults, but for
     * the zeroControlMS kind and its settings.
     */
    public static boolean updateOrderLinesByZeroControlMS(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO registrationRequest, Order OrderRow) {
        boolean found = false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) if (octivityAdditionalInfo.zeroControlMS != null) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
            search_regAdditionalInfo:
            for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequest.additionalInfoList) {
                if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                    registrationAdditionalInfoDTO = regAdditionalInfo;
                    break search_regAdditionalInfo;
                }
            }
            if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControlMS != null) {
                if (OrderRow != null) {
                    if (OrderRow.orderLines == null) {
                        OrderRow.orderLines = new ArrayList<OrderLineDTO>();
                    }
                    for (ZeroControlMSRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControlMS) {
                        OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, zeroControlRegDTO);
                        if (orderLineDTO != null) {
                            // orderline findes allrede
                            if (orderLineDTO.registerAs == null) {
                                orderLineDTO.registerAs = new RegisterAsDTO();
                            }
                            if (orderLineDTO.registerAs.title == null) {
                                orderLineDTO.registerAs.title = zeroControlRegDTO.barcode;
                            }
                            if (orderLineDTO.registerAs.prefillNumber == null) {
                                orderLineDTO.registerAs.prefillNumber = 0d;
                            }
                            if (orderLineDTO.registerAs.prefillText == null) {
                                orderLineDTO.registerAs.prefillText = "";
                            }
                            if (orderLineDTO.registerAs.scannedNumber == null) {
                                orderLineDTO.registerAs.scannedNumber = 0d;
                            }
                            if ((octivityAdditionalInfo.zeroControlMS.zeroControlMode == null) || "pickup".equals(octivityAdditionalInfo.zeroControlMS.zeroControlMode)) {
                                orderLineDTO.registerAs.scannedNumber = zeroControlRegDTO.number;
                            } else {
                                if ("delivery".equals(octivityAdditionalInfo.zeroControlMS.zeroControlMode)) {
                                    orderLineDTO.registerAs.scannedNumber = orderLineDTO.registerAs.scannedNumber + zeroControlRegDTO.number;
                                    if (orderLineDTO.registerAs.prefillNumber < 0d) {
                                        orderLineDTO.registerAs.prefillNumber = 0d;
                                    }
                                }
                            }
                            // As above, the last registration for a line decides its
                            // zeroControlAdded flag.
                            orderLineDTO.zeroControlAdded = zeroControlRegDTO.added;
                        } else {
                            // der er scannet og orderlinen findes ikke
                            orderLineDTO = new OrderLineDTO();
                            orderLineDTO.orderLineId = zeroControlRegDTO.orderlineid;
                            orderLineDTO.orderLineType = octivityAdditionalInfo.zeroControlMS.addedOrderLineType;
                            orderLineDTO.content = new HashMap<String, String>();
                            orderLineDTO.content.put(octivityAdditionalInfo.zeroControlMS.barcodeField, zeroControlRegDTO.barcode);
                            orderLineDTO.registerAs = new RegisterAsDTO();
                            orderLineDTO.registerAs.title = zeroControlRegDTO.barcode;
                            if (orderLineDTO.registerAs.prefillNumber == null) {
                                orderLineDTO.registerAs.prefillNumber = 0d;
                            }
                            if (orderLineDTO.registerAs.prefillText == null) {
                                orderLineDTO.registerAs.prefillText = "";
                            }
                            if (orderLineDTO.registerAs.scannedNumber == null) {
                                orderLineDTO.registerAs.scannedNumber = 0d;
                            }
                            if ((octivityAdditionalInfo.zeroControlMS.zeroControlMode == null) || "pickup".equals(octivityAdditionalInfo.zeroControlMS.zeroControlMode)) {
                                orderLineDTO.registerAs.scannedNumber = zeroControlRegDTO.number;
                            } else {
                                if ("delivery".equals(octivityAdditionalInfo.zeroControlMS.zeroControlMode)) {
                                    orderLineDTO.registerAs.scannedNumber = orderLineDTO.registerAs.scannedNumber + zeroControlRegDTO.number;
                                    if (orderLineDTO.registerAs.prefillNumber < 0d) {
                                        orderLineDTO.registerAs.prefillNumber = 0d;
                                    }
                                }
                            }
                            orderLineDTO.group = TranslationsDAO.getTranslationString(octivityAdditionalInfo.zeroControlMS.addedOrderLineGroup);
                            orderLineDTO.expandGroup = true;
                            orderLineDTO.zeroControlAdded = zeroControlRegDTO.added;

                            OrderRow.orderLines.add(orderLineDTO);
                        }
                    }
                }
            }

            found = true;
            break;
        }
        return found;
    }

    /**
     * updates order lines from the change order lines registrations.
     *
     * @return true, if a change order lines field allows changes to the order
     */
    public static boolean updateOrderLinesByChangeOrderLines(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO
            registrationRequestTDO, Order OrderRow) {
        // Unlike the order-lines and zero-control updates, every change-order-lines field that
        // allows changes is applied. found is true as soon as one such field exists.
        boolean found = false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfo.changeOrderLines != null) {
                if (octivityAdditionalInfo.changeOrderLines.allowchangetoorder) {
                    found = true;
                    RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                    search_regAdditionalInfo:
                    for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                        if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                            registrationAdditionalInfoDTO = regAdditionalInfo;
                            break search_regAdditionalInfo;
                        }
                    }
                    if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.changeOrderLines != null) {
                        if (OrderRow != null) {
                            // The rewrite is done by
                            // ChangeOrderLinesFragment.createChangedOrderLines, and its result
                            // replaces the order's line list.
                            OrderRow.orderLines = ChangeOrderLinesFragment.createChangedOrderLines(OrderRow.orderLines, registrationAdditionalInfoDTO.changeOrderLines);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * marks the order lines on the stop matching the scanned barcode as scanned.
     *
     * @return true, if the first scan barcode field closes order lines
     */
    public static boolean updateOrderLinesByScanBarcode(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO registrationRequestTDO, Order OrderRow, String barcodeField) {
        // The break after the inner if means only the first scanBarcode field is looked at. found
        // is true only when that field closes order lines.
        boolean found = false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfo.scanBarcode != null) {
                if (octivityAdditionalInfo.scanBarcode.closeOrderline) {
                    found = true;
                    RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                    search_regAdditionalInfo:
                    for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                        if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                            registrationAdditionalInfoDTO = regAdditionalInfo;
                            break search_regAdditionalInfo;
                        }
                    }
                    if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.scanBarcode != null) {
                        if (OrderRow != null) {
                            // Lines come from the database for all orders on the request's stop
                            // with this order's type, not from OrderRow itself.
                            List<OrderLineAndOrderDTO> orderLineAndOrderDTOList = OrderDAO.getDBOrderlinesFromAllOrdersOnStop(registrationRequestTDO.stopRowId, OrderRow.orderType);
                            for (OrderLineAndOrderDTO orderLineAndOrderDTO : orderLineAndOrderDTOList) {
                                if (orderLineAndOrderDTO.registerAs != null) {
                                    if (orderLineAndOrderDTO.content != null) {
                                        String value = orderLineAndOrderDTO.content.get(barcodeField);
                                        // The registered barcode must be non-null here. Lines
                                        // without registerAs or content are skipped.
                                        if (registrationAdditionalInfoDTO.scanBarcode.barcode.equals(value)) {
                                            // Each match is set to scanned 1 and written back line
                                            // by line, so several orders on the stop can be marked
                                            // by one scan.
                                            orderLineAndOrderDTO.registerAs.scannedNumber = 1.0d;
                                            OrderDAO.updateOrderlines__scanned_number(orderLineAndOrderDTO.orderid, orderLineAndOrderDTO.orderLineId, orderLineAndOrderDTO.registerAs.scannedNumber);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        return found;
    }

    public static boolean updateCompartmentByCompartment(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO registrationRequestTDO) {
        boolean found = false;
        // Every compartment entry of every registration is stored in its own transaction.
        for (RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO : registrationRequestTDO.additionalInfoList) {
            if (registrationAdditionalInfoDTO.compartmentShipment != null) {
                for (CompartmentRegDTO compartmentShipmentReg : registrationAdditionalInfoDTO.compartmentShipment) {
                    Utils.FLinkBeginTransaction();
                    try {
                        CompartmentDAO.insertOrUpdate_Compartment_and_CompartmentShipment(compartmentShipmentReg);
                        // Marked successful only after the insert returns. An exception is
                        // swallowed, and endTransaction in finally then ends the transaction
                        // without that mark, while other entries carry on.
                        FlinkApplication.getDB().setTransactionSuccessful();
                    } catch (Exception e) {
                        // DO nothing
                    } finally {
                        FlinkApplication.getDB().endTransaction();
                    }
                    // found is set even when the entry's insert failed.
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Only registrations whose vejeseddel value is "true" and that carry both change-order-lines
     * and vejesedler lists are used. found is true only when at least one database update ran.
     */
    public static boolean updateOrderLinesByVejesedler(RegistrationRequestTDO registrationRequestTDO) {
        boolean found = false;
        for (RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO : registrationRequestTDO.additionalInfoList){
            if (registrationAdditionalInfoDTO.vejeseddel.equals("true")) {
                if (registrationAdditionalInfoDTO.changeOrderLines != null) {
                    if (registrationAdditionalInfoDTO.vejesedler != null) {
                        for (VejesedlerRegDTO vejesedler : registrationAdditionalInfoDTO.vejesedler) {
                            // For an entry with godkendt set, every change whose orderLineId
                            // equals vejesedlerId is written to the database.
                            if (vejesedler.godkendt) {
                                for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : registrationAdditionalInfoDTO.changeOrderLines) {
                                    if (changeOrderLinesRegDTO.orderLineId.equals(vejesedler.vejesedlerId)) {
                                        OrderDAO.updateDBOrderLine(changeOrderLinesRegDTO.orderLineId, changeOrderLinesRegDTO.content);
                                        found = true;
                                    }
                                }
                            }
                            else{
                                // Otherwise the first matching change is removed from the
                                // registration.
                                for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : registrationAdditionalInfoDTO.changeOrderLines) {
                                    if (changeOrderLinesRegDTO.orderLineId.equals(vejesedler.vejesedlerId)) {
                                        registrationAdditionalInfoDTO.changeOrderLines.remove(changeOrderLinesRegDTO);
                                        // Leaving the loop right after the removal is needed,
                                        // because going on with a for-each over the list it just
                                        // changed could throw ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
            return found;
    }

    /**
     * Linear search returning the first line whose id equals the registration's orderlineid. A
     * null list gives null.
     */
    private static OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, ZeroControlRegDTO zeroControlRegDTO) {
        if (orderLines == null) {
            return null;
        }
        if (orderLines != null) {
            for (OrderLineDTO orderLineDTO : orderLines) {
                if (zeroControlRegDTO.orderlineid.equals(orderLineDTO.orderLineId)) {
                    return orderLineDTO;
                }
            }
        }
        return null;
    }

    private static OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, ZeroControlMSRegDTO zeroControlMSRegDTO) {
        if (orderLines == null) {
            return null;
        }
        if (orderLines != null) {
            for (OrderLineDTO orderLineDTO : orderLines) {
                if (zeroControlMSRegDTO.orderlineid.equals(orderLineDTO.orderLineId)) {
                    return orderLineDTO;
                }
            }
        }
        return null;
    }

    /**
     * orderLineId must be non-null, since equals is called on it.
     */
    private static OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, String orderLineId) {
        if (orderLines == null) {
            return null;
        }
        for (OrderLineDTO orderLineDTO : orderLines) {
            if (orderLineId.equals(orderLineDTO.orderLineId)) {
                return orderLineDTO;
            }
        }
        return null;
    }

    /**
     * Lines of several orders are searched here, so both the line id and the order id must match.
     * A registration without orderlineid never matches.
     */
    private static OrderLineAndOrderDTO getOrderLine(List<OrderLineAndOrderDTO> orderLines, ZeroControlAllOrdersInStopRegDTO zeroControlRegDTO) {
        if (orderLines == null) {
            return null;
        }
        if (orderLines != null) {
            for (OrderLineAndOrderDTO orderLineDTO : orderLines) {
                if (zeroControlRegDTO.orderlineid != null && zeroControlRegDTO.orderlineid.equals(orderLineDTO.orderLineId) && zeroControlRegDTO.orderid.equals(orderLineDTO.orderid)) {
                    return orderLineDTO;
                }
            }
        }
        return null;
    }

    private static OrderLineAndOrderDTO getOrderLine(List<OrderLineAndOrderDTO> orderLines, ZeroControlAllOrdersInTripRegDTO zeroControlRegDTO) {
        if (orderLines == null) {
            return null;
        }
        if (orderLines != null) {
            for (OrderLineAndOrderDTO orderLineDTO : orderLines) {
                if (zeroControlRegDTO.orderlineid != null && zeroControlRegDTO.orderlineid.equals(orderLineDTO.orderLineId) && zeroControlRegDTO.orderid.equals(orderLineDTO.orderid)) {
                    return orderLineDTO;
                }
            }
        }
        return null;
    }

    private static OrderLineAndOrderDTO getOrderLine(List<OrderLineAndOrderDTO> orderLines, ZeroControlRegistrationRegDTO zeroControlRegDTO) {
        if (orderLines == null) {
            return null;
        }
        if (orderLines != null) {
            for (OrderLineAndOrderDTO orderLineDTO : orderLines) {
                if (zeroControlRegDTO.orderlineid != null && zeroControlRegDTO.orderlineid.equals(orderLineDTO.orderLineId) && zeroControlRegDTO.orderid.equals(orderLineDTO.orderid)) {
                    return orderLineDTO;
                }
            }
        }
        return null;
    }

    /**
     * Scans the whole picklist from the database for the item. The result is null when the id is
     * null or not listed.
     */
    private static String getPickitemValueFromId(String picklistId, String pickitemId) {
        if (pickitemId != null) {
            for (PickitemDTO pickitemDTO : PicklistDAO.getPicklist(picklistId)) {
                if (pickitemId.equals(pickitemDTO.pickitemId)) {
                    return pickitemDTO.pickitemValue;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty list when all is in order. Otherwise it stops at the first problem and
     * returns the field id, with "1" as a second element for a too small zeroControlMS count.
     * Count mismatches and open registrations also append "onebutton" to ret, while an added line
     * the order does not expect does not. OrderRow must be non-null once a zero-control
     * registration is found.
     */
    public static List<String> hasZeroControlWarning(OctivityMasterDataDTO octivityMasterData, RegistrationRequestTDO registrationRequestTDO, Order OrderRow, long stopRowId, long tripRowId, boolean allowsmaller, boolean allowlarger, StringBuilder ret) {
        List<String> ret_list = new ArrayList<String>();

        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            // Plain zero control is checked only when mark_check_as_scanned is off.
            if (octivityAdditionalInfo.zeroControl != null && !octivityAdditionalInfo.zeroControl.mark_check_as_scanned) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControl != null) {
                    for (ZeroControlRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControl) {
                        OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, zeroControlRegDTO);
                        // An added scan counts as unexpected when no line matches or the line's
                        // prefill number is null or 0.
                        if (zeroControlRegDTO.added && ((orderLineDTO == null) || (orderLineDTO.registerAs == null) || (orderLineDTO.registerAs.prefillNumber == null) || (orderLineDTO.registerAs.prefillNumber == 0d))) {
                            // den ordre der er scannet findes ikke i ordren
                            ret_list.add(octivityAdditionalInfo.id);
                            return ret_list;
                        }
                        if (orderLineDTO != null) {
                            if (orderLineDTO.registerAs != null) {
                                if (orderLineDTO.registerAs.prefillNumber != null) {
                                    // The remainder is prefill minus scanned, and only a positive
                                    // remainder is compared. Example: prefill 10 and scanned 4
                                    // leave 6; number 5 warns unless allowsmaller, 7 warns unless
                                    // allowlarger, and with scanned 10 nothing is compared.
                                    if (orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number < (orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber))) {
                                        if (!allowsmaller) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                    if (orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number > (orderLineDTO.registerAs.prefillNumber - orderLineDTO.registerAs.scannedNumber))) {
                                        if (!allowlarger) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // zeroControlMS is checked only with markscan set. Its expected count is read by
            // Utils.getPrefillNumber from vareShowField instead of the prefill number.
            if (octivityAdditionalInfo.zeroControlMS != null && octivityAdditionalInfo.zeroControlMS.markscan) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControlMS != null) {
                    for (ZeroControlMSRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControlMS) {
                        OrderLineDTO orderLineDTO = getOrderLine(OrderRow.orderLines, zeroControlRegDTO);
                        Double prenumb = null;
                        if ((octivityAdditionalInfo.zeroControlMS.vareShowField != null) && (!octivityAdditionalInfo.zeroControlMS.vareShowField.isEmpty())) {
                            prenumb = Utils.getPrefillNumber(orderLineDTO, octivityAdditionalInfo.zeroControlMS.vareShowField);
                        }
                        // With no vareShowField, prenumb stays null, so every added scan is then
                        // reported as unexpected.
                        if (zeroControlRegDTO.added && ((orderLineDTO == null) || (orderLineDTO.registerAs == null) || (prenumb == null) || (prenumb == 0d))) {
                            // den ordre der er scannet findes ikke i ordren
                            ret_list.add(octivityAdditionalInfo.id);
                            return ret_list;
                        }
                        if ((orderLineDTO != null) && (orderLineDTO.registerAs != null) && (prenumb != null)) {
                            if (prenumb - orderLineDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number < (prenumb - orderLineDTO.registerAs.scannedNumber))) {
                                if (!allowsmaller) {
                                    ret.append("onebutton");
                                    ret_list.add(octivityAdditionalInfo.id);
                                    // The extra "1" is added only in this too-small MS case and
                                    // sets it apart from the other results.
                                    ret_list.add("1");
                                    return ret_list;
                                }
                            }
                            if (prenumb - orderLineDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number > (prenumb - orderLineDTO.registerAs.scannedNumber))) {
                                if (!allowlarger) {
                                    ret.append("onebutton");
                                    ret_list.add(octivityAdditionalInfo.id);
                                    return ret_list;
                                }
                            }
                        }
                    }
                }
            }

            if (octivityAdditionalInfo.zeroControlAllOrdersInStop != null) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControlAllOrdersInStop != null) {
                    // Lines are read from the database for every order on the stop with this
                    // order's type, and are matched by both order id and line id.
                    List<OrderLineAndOrderDTO> orderLineAndOrderDTOList = OrderDAO.getDBOrderlinesFromAllOrdersOnStop(stopRowId, OrderRow.orderType);

                    for (ZeroControlAllOrdersInStopRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControlAllOrdersInStop) {
                        OrderLineAndOrderDTO orderLineAndOrderDTO = getOrderLine(orderLineAndOrderDTOList, zeroControlRegDTO);
                        if (zeroControlRegDTO.added && ((orderLineAndOrderDTO == null) || (orderLineAndOrderDTO.registerAs == null) || (orderLineAndOrderDTO.registerAs.prefillNumber == null) || (orderLineAndOrderDTO.registerAs.prefillNumber == 0d))) {
                            // den ordre der er scannet findes ikke i ordren
                            ret_list.add(octivityAdditionalInfo.id);
                            return ret_list;
                        }
                        if (orderLineAndOrderDTO != null) {
                            if (orderLineAndOrderDTO.registerAs != null) {
                                if (orderLineAndOrderDTO.registerAs.prefillNumber != null) {
                                    // Same remainder rule as for plain zero control, applied to
                                    // the stop-wide lines.
                                    if (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number < (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber))) {
                                        if (!allowsmaller) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                    if (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number > (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber))) {
                                        if (!allowlarger) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControlAllOrdersInTrip != null) {
                    // The trip query filters by orderlineType, falling back to addedOrderLineType
                    // when that is null or empty.
                    String filterOrderlineType = octivityAdditionalInfo.zeroControlAllOrdersInTrip.orderlineType;
                    if (filterOrderlineType == null || filterOrderlineType.isEmpty()) {
                        filterOrderlineType = octivityAdditionalInfo.zeroControlAllOrdersInTrip.addedOrderLineType;
                    }
                    List<OrderLineAndOrderDTO> orderLineAndOrderDTOList = OrderDAO.getDBOrderlinesFromAllOrdersOnTrip(tripRowId, filterOrderlineType);

                    for (ZeroControlAllOrdersInTripRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControlAllOrdersInTrip) {
                        OrderLineAndOrderDTO orderLineAndOrderDTO = getOrderLine(orderLineAndOrderDTOList, zeroControlRegDTO);
                        if (zeroControlRegDTO.added && ((orderLineAndOrderDTO == null) || (orderLineAndOrderDTO.registerAs == null) || (orderLineAndOrderDTO.registerAs.prefillNumber == null) || (orderLineAndOrderDTO.registerAs.prefillNumber == 0d))) {
                            // den ordre der er scannet findes ikke i ordren
                            ret_list.add(octivityAdditionalInfo.id);
                            return ret_list;
                        }
                        if (orderLineAndOrderDTO != null) {
                            if (orderLineAndOrderDTO.registerAs != null) {
                                if (orderLineAndOrderDTO.registerAs.prefillNumber != null) {
                                    // Same remainder rule again, applied to the trip-wide lines.
                                    if (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number < (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber))) {
                                        if (!allowsmaller) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                    if (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber > 0d && (zeroControlRegDTO.number > (orderLineAndOrderDTO.registerAs.prefillNumber - orderLineAndOrderDTO.registerAs.scannedNumber))) {
                                        if (!allowlarger) {
                                            ret.append("onebutton");
                                            ret_list.add(octivityAdditionalInfo.id);
                                            return ret_list;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (octivityAdditionalInfo.zeroControlRegistration != null) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = null;
                search_regAdditionalInfo:
                for (RegistrationAdditionalInfoDTO regAdditionalInfo : registrationRequestTDO.additionalInfoList) {
                    if (octivityAdditionalInfo.id != null && octivityAdditionalInfo.id.equals(regAdditionalInfo.id)) {
                        registrationAdditionalInfoDTO = regAdditionalInfo;
                        break search_regAdditionalInfo;
                    }
                }
                if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.zeroControlRegistration != null) {
                    // Any registration not marked completed produces the warning.
                    for (ZeroControlRegistrationRegDTO zeroControlRegDTO : registrationAdditionalInfoDTO.zeroControlRegistration) {
                        if (!zeroControlRegDTO.completed) {
                            ret.append("onebutton");
                            ret_list.add(octivityAdditionalInfo.id);
                            return ret_list;
                        }
                    }
                }
            }
        }
        return ret_list;
    }

    public static List<OrderLineDTO> createChangedOrderLines(List<OrderLineDTO> orderlines, List<ChangeOrderLinesRegDTO> changeOrderLinesRegDTOList) {
        // Returns the input list itself when there are no changes. Otherwise it returns a new list
        // holding the same line objects, so the content updates below also show through the input
        // list.
        if (changeOrderLinesRegDTOList == null || changeOrderLinesRegDTOList.isEmpty()) {
            // intet at udføre
            return orderlines;
        }
        List<OrderLineDTO> orderlines_updated = new ArrayList<OrderLineDTO>();
        if (orderlines != null) {
            orderlines_updated.addAll(orderlines);
        }
        // deletes are applied first, then updates, then adds
        Iterator<OrderLineDTO> orderLineDTOIterator = orderlines_updated.iterator();
        // Removal goes through the iterator, so the list can shrink while it is walked. A line is
        // dropped when any delete entry carries its id.
        while (orderLineDTOIterator.hasNext()) {
            OrderLineDTO orderLineDTO = orderLineDTOIterator.next();
            for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : changeOrderLinesRegDTOList) {
                if ("delete".equals(changeOrderLinesRegDTO.function)) {
                    if (orderLineDTO.orderLineId.equals(changeOrderLinesRegDTO.orderLineId)) {
                        // fjern ordrer info
                        orderLineDTOIterator.remove();
                        continue;
                    }
                }
            }
        }
        for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : changeOrderLinesRegDTOList) {
            if ("update".equals(changeOrderLinesRegDTO.function)) {
                // Update merges content pairs into the line, overwriting equal keys and keeping
                // the others. The continue only moves to the next line, so every line with that id
                // is updated.
                for (OrderLineDTO orderLineDTO : orderlines_updated) {
                    if (changeOrderLinesRegDTO.orderLineId.equals(orderLineDTO.orderLineId)) {
                        // opdateret note
                        orderLineDTO.expandGroup = true;
                        if (orderLineDTO.content == null) {
                            orderLineDTO.content = new HashMap<String, String>();
                        }
                        for (ContentPairRegDTO contentPairRegDTO : changeOrderLinesRegDTO.content) {
                            orderLineDTO.content.put(contentPairRegDTO.key, contentPairRegDTO.value);
                        }
                        continue;
                    }
                }
            }
        }
        for (ChangeOrderLinesRegDTO changeOrderLinesRegDTO : changeOrderLinesRegDTOList) {
            // Adds are appended in the order of the change list and always get a fresh content map
            // and an expanded group. Example: lines A and B with delete B, update A {x=1} and add
            // C give A (x=1) followed by C.
            if ("add".equals(changeOrderLinesRegDTO.function)) {
                OrderLineDTO orderLineDTO = new OrderLineDTO();
                orderLineDTO.orderLineId = changeOrderLinesRegDTO.orderLineId;
                orderLineDTO.orderLineType = changeOrderLinesRegDTO.orderLineType;
                orderLineDTO.group = changeOrderLinesRegDTO.group;
                orderLineDTO.expandGroup = true;
                orderLineDTO.content = new HashMap<String, String>();
                for (ContentPairRegDTO contentPairRegDTO : changeOrderLinesRegDTO.content) {
                    orderLineDTO.content.put(contentPairRegDTO.key, contentPairRegDTO.value);
                }
                orderlines_updated.add(orderLineDTO);
            }
        }
        return orderlines_updated;
    }

    /**
     * Only marks lines whose id equals a vejesedlerId as expanded, and gives them an empty content
     * map if they had none. Content values are not changed.
     */
    public static List<OrderLineDTO> createChangedOrderLinesVejesedler(List<OrderLineDTO> orderlines, List<VejesedlerRegDTO> vejesedlerRegDTOList) {
        if (vejesedlerRegDTOList == null || vejesedlerRegDTOList.isEmpty()) {
            // intet at udføre
            return orderlines;
        }
        List<OrderLineDTO> orderlines_updated = new ArrayList<OrderLineDTO>();
        if (orderlines != null) {
            orderlines_updated.addAll(orderlines);
        }

            for (VejesedlerRegDTO vejesedlerRegDTO :  vejesedlerRegDTOList) {
                for (OrderLineDTO orderLineDTO : orderlines_updated) {
                    if (vejesedlerRegDTO.vejesedlerId.equals(orderLineDTO.orderLineId)) {
                        // opdateret note
                        orderLineDTO.expandGroup = true;
                        if (orderLineDTO.content == null) {
                            orderLineDTO.content = new HashMap<String, String>();
                        }
                    }
                }
            }
            return orderlines_updated;
    }

    /**
     * Removes one pair of matching outer quotes: "'4450'" becomes 4450, and a value without
     * matching quotes is returned as is.
     */
    public static String StringStrip(String instr) {
        String ret = instr;

        if (instr.startsWith("\"") && instr.endsWith("\"")) {
            ret = instr.substring(1, instr.lastIndexOf("\""));
        } else {
            if (instr.startsWith("'") && instr.endsWith("'")) {
                ret = instr.substring(1, instr.lastIndexOf("'"));
            }
        }

        return ret;
    }

    /**
     * Field names are matched case-sensitively against the fixed stop columns. An unknown name or
     * a different value gives false, and value must be non-null.
     */
    public static boolean value_in_Stop_standard(Stop stop, String field_name, String value) {

        if (field_name.equals("StopID")) {
            if (value.equals(stop.stopId)) return true;
        } else if (field_name.equals("StopType")) {
            if (value.equals(stop.stopType)) return true;
        } else if (field_name.equals("PlannedDateTime")) {
            if (value.equals(stop.plannedDatetime)) return true;
        } else if (field_name.equals("StopName")) {
            if (value.equals(stop.stopName)) return true;
        } else if (field_name.equals("StreetName")) {
            if (value.equals(stop.stopStreetName)) return true;
        } else if (field_name.equals("HouseNo")) {
            if (value.equals(stop.stopHouseNo)) return true;
        } else if (field_name.equals("Postcode")) {
            if (value.equals(stop.stopZipCode)) return true;
        } else if (field_name.equals("City")) {
            if (value.equals(stop.stopCity)) return true;
        } else if (field_name.equals("Country")) {
            if (value.equals(stop.stopCountry)) return true;
        }

        return false;
    }

    // conditions separated by ¤, each in the form [STOP.field]=value; all must match
    public static boolean values_in_dbfields_exist(String value_ids, Stop stop) {

        try {
            // A single condition without ¤ is checked on its own. Any exception, such as a null
            // string, gives false.
            String[] val = value_ids.split("¤");
            if (val.length > 0) {
                for (int i = 0; i < val.length; i++) {
                    if (!value_in_dbfield_exist(val[i], stop)) return false;
                }
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    // [STOP.Postcode]=4450
    public static boolean value_in_dbfield_exist(String value_id, Stop stop) {

        try {
            // Example "[STOP.Postcode]=4450": the bracketed part yields type STOP and field
            // Postcode, and the value is stripped of quotes. A match on the stop's own column or
            // on its stored additional info returns true.
            String[] val = value_id.split("=");

            if (val[0].startsWith("[") && val[0].endsWith("]")) {

                String value_field = (val[0].substring(1, val[0].lastIndexOf("]")));
                String[] selected = value_field.split("\\.");
                String fieldType = selected[0];
                String fieldField = selected[1];

                    // Only STOP conditions are supported, and only when a stop is given. A missing
                    // "=" or dot raises an index error that is caught and gives false.
                    if (fieldType.equalsIgnoreCase("STOP") && (stop != null)) {
                        value_id = StringStrip(val[1]);
                        if (value_in_Stop_standard(stop, fieldField, value_id)) return true;
                        String value = StopDAO.getStopAddInfo_FieldValue(stop.rowId, fieldField);
                        if (value_id.equals(value)) return true;
                    }

            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns "1" as soon as one listed reference evaluates to "1", else null, and any exception
     * also gives null. References are separated by ";" and one pair of outer brackets is removed,
     * so "[STOP.Express];USER.Driver" checks STOP.Express and then USER.Driver.
     */
    public static String getValue_from_Field(Context context, String FieldType, Order order, Stop stop, RegistrationRequestTDO registrationRequestTDO, OctivityMasterDataDTO octivityMasterData) {
        try {
            List<String> field_ids = new ArrayList<>();
            String[] val = FieldType.split(";");
            int t = val.length;
            for (int i = 0; i < t; i++) {
                if (val[i].startsWith("[") && val[i].endsWith("]")) {
                    field_ids.add(val[i].substring(1, val[i].lastIndexOf("]")));
                } else {
                    field_ids.add(val[i]);
                }
            }

            for (String search_field : field_ids) {

                // A reference that still starts with "[" after stripping, as in
                // "[[STOP.Postcode]=4450]", is a condition list for values_in_dbfields_exist.
                if (search_field.startsWith("[")) {
                    // dbfelt
                    boolean exist = values_in_dbfields_exist(search_field, stop);
                    if (exist) {
                        return "1";
                    }
                } else {

                    String[] selected = search_field.split("\\.");
                    if (selected.length == 2) {
                        String fieldType = selected[0];
                        String fieldField = selected[1];

                        if (fieldType.equalsIgnoreCase("USER")) {

                            // The stored user id is tried first as an id and then as a user name.
                            String current_user_id = FLinkSettings.getUserId(context);
                            UserDTO userDTO = UserDAO.getUserByUserId( current_user_id);
                            if (userDTO == null) {
                                userDTO = UserDAO.getUserByName(current_user_id);
                            }
                            if ((userDTO != null) && (userDTO.additionalInfo != null) && userDTO.additionalInfo.containsKey(fieldField)) {
                                String value = userDTO.additionalInfo.get(fieldField);
                                if ((value != null) && !value.isEmpty()) {
                                    if ("1".equals(value)) {
                                        return value;
                                    }
                                }
                            }
                        } else if (fieldType.equalsIgnoreCase("ORDER")) {
                            if (order != null) {
                                // Order additional info is read from the database by the order's
                                // row id, so order must have been stored.
                                String value = OrderDAO.getOrderAddInfo_FieldValue(order.rowId, fieldField);
                                if ("1".equals(value)) {
                                    return value;
                                }
                            }
                        } else if (fieldType.equalsIgnoreCase("STOP") && (stop != null)) {
                            String value = StopDAO.getStopAddInfo_FieldValue(stop.rowId, fieldField);
                            if ("1".equals(value)) {
                                return value;
                            }
                        }
                    } else if (selected.length == 3) {
                        // PICKLIST.eksempelClose.id1=
                        // PICKLIST.eksempelClose.picklist1=

                        String select_field = selected[0];
                        String picklist_fieldName = selected[1];
                        String picklist_field_id = selected[2];
                        // Three-part references name a single-choice picklist field by id (third
                        // part) and an additional-info field (second part). The registered pick
                        // item's picklist additional info must be "1". A field not found in master
                        // data, or with nothing registered, leaves an empty string and skips the
                        // reference.
                        if (select_field.equalsIgnoreCase("PICKLIST")) {
                            String picklist_id = "";
                            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                                if (octivityAdditionalInfo.id.equals(picklist_field_id) && (octivityAdditionalInfo.picklistSingle != null)) {
                                    picklist_id = octivityAdditionalInfo.picklistSingle.picklistId;
                                    break;
                                }
                            }

                            if (!picklist_id.isEmpty()) {
                                String select_pickitem = "";
                                for (RegistrationAdditionalInfoDTO regAddInfo : registrationRequestTDO.additionalInfoList) {
                                    if (regAddInfo.id.equals(picklist_field_id) && (regAddInfo.picklistSingle != null)) {
                                        select_pickitem = regAddInfo.picklistSingle;
                                        break;
                                    }
                                }

                                if (!select_pickitem.isEmpty()) {
                                    PicklistDAO.getPickitemValue(picklist_id, select_pickitem);

                                    String Addinfo_value = PicklistDAO.getPicklistAddInfo_addinfo_value(PicklistDAO.getPicklists_id(picklist_id, select_pickitem), picklist_fieldName);
                                    if ("1".equals(Addinfo_value)) {
                                        return Addinfo_value;
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Falling out of the loop means no reference gave "1".
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getValue_from_Fieldname(String Fieldname) {
        // Passing null makes order-line references use the activity's current order line.
        return getValue_from_Fieldname(Fieldname, null);
    }

    /**
     * Resolves a field reference using this fragment's row ids. With "=", exactly two tokens are
     * expected: a fixed type on the left and the field name on the right. For example
     * stopaddinfo.field_name=Gate reads field Gate of stoprowid, and an unknown left side gives
     * null.
     */
    public String getValue_from_Fieldname(String Fieldname, String orderlineid) {
        String retvalue = null;
        // accepted forms: ORDER.NN, STOP.NN, TRIP.NN, ORDERLINE.NN (optionally in brackets)
        // or <type>addinfo.field_name=NN
        String fix_field = Fieldname;

        // StringTokenizer ignores empty tokens, so "a==b" also counts as two. Three or more parts
        // fall through to the dotted forms below.
        StringTokenizer st1 = new StringTokenizer(fix_field, "=");
        int token_count = st1.countTokens();
        if (token_count == 2) {
            String fix_type = st1.nextToken();
            String fix_field_name = st1.nextToken();

            if ((fix_type.equalsIgnoreCase("[orderaddinfo.field_name]") || fix_type.equalsIgnoreCase("orderaddinfo.field_name"))) {
                    retvalue = OrderDAO.getOrderAddInfo_FieldValue(orderrowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("[stopaddinfo.field_name]") || fix_type.equalsIgnoreCase("stopaddinfo.field_name")) {
                    retvalue = StopDAO.getStopAddInfo_FieldValue(stoprowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("[tripaddinfo.field_name]") || fix_type.equalsIgnoreCase("tripaddinfo.field_name")) {
                    retvalue = TripDAO.getTripAddInfo_FieldValue(triprowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("[orderlineaddinfo.field_name]") || fix_type.equalsIgnoreCase("orderlineaddinfo.field_name")) {
                // Order-line values need the hosting RegistrationActivity for the order id and,
                // when none was passed in, for the current order line id.
                if (orderlineid == null) orderlineid = ((RegistrationActivity) getActivity()).orderlineid;
                    retvalue = DatabaseUtils.GetOrderlineAddInfo(((RegistrationActivity) getActivity()).orderid, orderlineid, fix_field_name);
                return retvalue;
            }
            return null;
        }

        // Without "=", brackets are dropped and a two-part TYPE.name is read from the matching
        // table.
        if (fix_field.startsWith("[") && fix_field.endsWith("]")) {
            fix_field = (fix_field.substring(1, fix_field.lastIndexOf("]")));
        }
        String[] selected = fix_field.split("\\.");
        if (selected.length == 2) {
            String fix_type = selected[0];
            String fix_field_name = selected[1];

            if (fix_type.equalsIgnoreCase("ORDER")) {
                    retvalue = OrderDAO.getOrderAddInfo_FieldValue(orderrowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("STOP")) {
                    retvalue = StopDAO.getStopAddInfo_FieldValue(stoprowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("TRIP")) {
                    retvalue = TripDAO.getTripAddInfo_FieldValue(triprowid, fix_field_name);
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("ORDERLINE")) {
                if (orderlineid == null) orderlineid = ((RegistrationActivity) getActivity()).orderlineid;
                    retvalue = DatabaseUtils.GetOrderlineAddInfo(((RegistrationActivity) getActivity()).orderid, orderlineid, fix_field_name);
                return retvalue;
            }
        }

        // Anything else, such as "Gate" or "A.B.C", is read as an order field of that whole name.
        retvalue = OrderDAO.getOrderAddInfo_FieldValue(orderrowid, fix_field);

        return retvalue;
    }

    /**
     * Like the two-argument form, but row ids come from the activity's current order, stop or trip
     * when rowId is 0, and a missing object gives null. ORDERLINE.x is looked up as an order field
     * named ORDERLINE.x, and the orderlineaddinfo form returns null.
     */
    public String getValue_from_Fieldname(Long rowId, String Fieldname) {
        String retvalue = null;
        // accepted forms: ORDER.NN, STOP.NN, TRIP.NN (optionally in brackets)
        // or <type>addinfo.field_name=NN; a rowId of 0 selects the activity's current row
        String fix_field = Fieldname;

        StringTokenizer st1 = new StringTokenizer(fix_field, "=");
        int token_count = st1.countTokens();
        if (token_count == 2) {
            String fix_type = st1.nextToken();
            String fix_field_name = st1.nextToken();

            if ((fix_type.equalsIgnoreCase("[orderaddinfo.field_name]") || fix_type.equalsIgnoreCase("orderaddinfo.field_name"))) {
                if (((RegistrationActivity) getActivity()).order != null) {
                    // Example: rowId 0 with a current order reads that order's field; rowId 42
                    // reads order 42 whatever the activity holds.
                    retvalue = OrderDAO.getOrderAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).order.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("[stopaddinfo.field_name]") || fix_type.equalsIgnoreCase("stopaddinfo.field_name")) {
                if (((RegistrationActivity) getActivity()).stop != null) {
                    retvalue = StopDAO.getStopAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).stop.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("[tripaddinfo.field_name]") || fix_type.equalsIgnoreCase("tripaddinfo.field_name")) {
                if (((RegistrationActivity) getActivity()).trip != null) {
                    retvalue = TripDAO.getTripAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).trip.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            }
            return null;
        }

        if (fix_field.startsWith("[") && fix_field.endsWith("]")) {
            fix_field = (fix_field.substring(1, fix_field.lastIndexOf("]")));
        }
        String[] selected = fix_field.split("\\.");
        if (selected.length == 2) {
            String fix_type = selected[0];
            String fix_field_name = selected[1];

            if (fix_type.equalsIgnoreCase("ORDER")) {
                if (((RegistrationActivity) getActivity()).order != null) {
                    retvalue = OrderDAO.getOrderAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).order.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("STOP")) {
                if (((RegistrationActivity) getActivity()).stop != null) {
                    retvalue = StopDAO.getStopAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).stop.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            } else if (fix_type.equalsIgnoreCase("TRIP")) {
                if (((RegistrationActivity) getActivity()).trip != null) {
                    retvalue = TripDAO.getTripAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).trip.rowId : rowId, fix_field_name);
                } else {
                    retvalue = null;
                }
                return retvalue;
            }
        }

        // Same fallback as the String form: the whole reference becomes an order field name.
        if (((RegistrationActivity) getActivity()).order != null) {
            retvalue = OrderDAO.getOrderAddInfo_FieldValue((rowId == 0) ? ((RegistrationActivity) getActivity()).order.rowId : rowId, fix_field);
        } else {
            retvalue = null;
        }

        return retvalue;
    }

    /**
     * Writes STOP and TRIP values through the fragment's row ids and returns true. Any other form
     * returns false.
     */
    public boolean setValue_from_Fieldname(String Fieldname, String value) {
        boolean ok = false;
        // accepted forms: ORDER.NN, STOP.NN, TRIP.NN (optionally in brackets); ORDER values are not stored
        String fix_field = Fieldname;
        if (fix_field.startsWith("[") && fix_field.endsWith("]")) {
            fix_field = (fix_field.substring(1, fix_field.lastIndexOf("]")));
        }
        String[] selected = fix_field.split("\\.");
        if (selected.length == 2) {
            String fix_type = selected[0];
            String fix_field_name = selected[1];

            if (fix_type.equalsIgnoreCase("ORDER")) {
                ok = true;
            } else if (fix_type.equalsIgnoreCase("STOP")) {
                // Uses stoprowid from the arguments, so a tab without a stop writes to row id 0.
                StopDAO.insertOrUpdateAdditionalInfoItem(stoprowid, fix_field_name, value);
                ok = true;
            } else if (fix_type.equalsIgnoreCase("TRIP")) {
                TripDAO.insertOrUpdateAdditionalInfoItem(triprowid, fix_field_name, value);
                ok = true;
            }

        }
        return ok;
    }


    /**
     * The host activity must implement TabFragmentManagerProvider, or the cast throws.
     */
    protected TabFragmentManager getTabFragmentManager() {
        return ((TabFragmentManagerProvider) getActivity()).getTabFragmentManager();
    }

    @Override
    public void afterClosing() {
    }

    /**
     * The base versions do no work; loadSpecialData and saveSpecialData report 0.
     */
    @Override
    public int loadSpecialData() {
        return 0;
    }

    @Override
    public int saveSpecialData() {
        return 0;
    }
}
