/*
 * Chooses which octivities apply to a trip, stop, order or no context, and records a performed
 * octivity as a registration that moves an order's status and level. Create binds an instance to
 * one combination of those objects, getOctivityMasterDataList reads them to pick an OctivitiesDAO
 * query, and static helpers classify an octivity and resolve its tab text and icon through the
 * item handler factory. onOctivityPerform fills the registration from settings, stores it through
 * RegistrationDAO and routes by extraFunction to handlers that call each other to repeat it for
 * the stop's other orders. The savedDatetime field is shared across those calls so they carry one
 * timestamp.
 */
package com.evvidor.flink.fragment.octivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderAutomationRequest;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.StatusFlagUtils;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.LogoffProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each instance is bound at creation to the trip, stop, order and link it acts on; only
 * savedDatetime is reassigned after construction. Several constructors rewrite ids on the objects
 * passed in, so callers' own Trip, Stop or Order instances see the changed values too.
 */
public class OctivitiesController {
    private static final String TAG = "OctivitiesController";

    /**
     * Which of trip, stop, order and orderStopLink are non-null decides the listing and perform
     * paths: trip alone counts as a de- or attached trip, stop alone as a de- or attached stop,
     * order alone as logon, logoff or detached order, and all four as the standard order-in-stop
     * case.
     */
    private Trip trip = null;
    private Stop stop = null;
    private Order order = null;
    /**
     * Links the stop to the order; its level id and status feed the previous-state snapshot and
     * the level chosen during perform. In the four-object case the order field is taken from it.
     */
    private OrderListWithOrder orderStopLink = null;

    /**
     * Timestamp carried between the main and follow-up perform calls of a forAllOrdersInStop
     * octivity. Example: the main call has a null datetime, gets the current time, say 10:00, and
     * stores it here; each follow-up registration for another order of the stop is then given
     * 10:00 instead of its own. Any perform of an octivity without forAllOrdersInStop clears it.
     */
    private Date savedDatetime = null;

    /**
     * Used when Create gets no objects at all; with every field null, a non-Standard listing
     * returns the global octivities and a Standard one returns an empty list.
     */
    private OctivitiesController() {
    }

    /**
     * The passed Order is changed in place: unless its orderId is "LN" or "LF", both orderId and
     * orderType become "DEATACHED_ORDER", so the original id is gone for every holder of that
     * object. Keeping "LN" and "LF" intact is what lets the listing pick logon or logoff
     * octivities and lets perform start the logoff task.
     */
    private OctivitiesController(Order order) {
        this.order = order;
        // Everything except logon/logoff is handled as a detached order
        if (!"LN".equals(order.orderId) && !"LF".equals(order.orderId)) {
            order.orderId = "DEATACHED_ORDER";
            order.orderType = "DEATACHED_ORDER";
        }
    }

    /**
     * Only the link's order is stored; the separate Order argument Create received is not kept, so
     * order equals orderStopLink.order here.
     */
    private OctivitiesController(Trip trip, Stop stop, OrderListWithOrder orderStopLink) {
        this.trip = trip;
        this.stop = stop;
        this.orderStopLink = orderStopLink;
        order = orderStopLink.order;
    }

    /**
     * The Trip argument is not stored, leaving trip null so isDeOrAttachedStop holds even when
     * Create was given a trip. If either flag equals "DEATACHED_STOP" ignoring case, the passed
     * Stop's id and type are both overwritten in place; otherwise they keep their values.
     */
    private OctivitiesController(Trip trip, Stop stop, String stopIdFlag, String stopTypeFlag) {
        this.stop = stop;
        if ((stopIdFlag != null) && (stopIdFlag.equalsIgnoreCase("DEATACHED_STOP"))) {
            stop.stopId = "DEATACHED_STOP";
            stop.stopType = "DEATACHED_STOP";
        }
        if ((stopTypeFlag != null) && (stopTypeFlag.equalsIgnoreCase("DEATACHED_STOP"))) {
            stop.stopId = "DEATACHED_STOP";
            stop.stopType = "DEATACHED_STOP";
        }

    }

    /**
     * If either flag equals "DEATACHED_TRIP" ignoring case, only the passed Trip's tripId is
     * overwritten in place; unlike the stop constructor, no type field is touched.
     */
    private OctivitiesController(Trip trip, String tripIdFlag, String tripTypeFlag) {
        this.trip = trip;
        if ((tripIdFlag != null) && (tripIdFlag.equalsIgnoreCase("DEATACHED_TRIP"))) {
            trip.tripId = "DEATACHED_TRIP";
        }
        if ((tripTypeFlag != null) && (tripTypeFlag.equalsIgnoreCase("DEATACHED_TRIP"))) {
            trip.tripId = "DEATACHED_TRIP";
        }

    }

    public Order getOrder() {
        return order;
    }

    /**
     * Picks a constructor from which arguments are null, testing in this order: trip only; stop
     * without order or link (a trip may be set and is then dropped); order only; all four set.
     * typeFlag serves as both the trip type flag and the stop type flag. Example: trip, stop and
     * order without a link match no case and throw; all four null give the empty controller.
     */
    public static OctivitiesController Create(Trip trip, String tripIdFlag, Stop stop, String stopIdFlag, Order order, OrderListWithOrder orderStopLink, String typeFlag) {
        if ((trip != null) && (stop == null) && (order == null) && (orderStopLink == null)) {
            return new OctivitiesController(trip, tripIdFlag, typeFlag);
        } else if ((stop != null) && (order == null) && (orderStopLink == null)) {
            return new OctivitiesController(trip, stop, stopIdFlag, typeFlag);
        } else if ((trip == null) && (stop == null) && (order != null) && (orderStopLink == null)) {
            return new OctivitiesController(order);
        } else if ((trip != null) && (stop != null) && (order != null) && (orderStopLink != null)) {
            return new OctivitiesController(trip, stop, orderStopLink);
        } else if ((trip != null) || (stop != null) || (order != null) || (orderStopLink != null)) {
            throw new IllegalArgumentException("Unhandled combination of trip/stop/order/orderStopLink arguments!");
        } else {
            // Null-route
            return new OctivitiesController();
        }
    }

    /**
     * Chooses the octivity list by filter and by which fields are set. Navigation ignores the
     * context; non-Standard filters first try the global, trip and stop lists; then come the
     * detached-order, logon and logoff lists; last, a stop, order and link context gets the stop's
     * octivities narrowed by the order's additional info. Any combination left over yields an
     * empty list, and queries other than the stop list are scoped by the customer number from
     * settings.
     */
    public List<OctivityMasterDataDTO> getOctivityMasterDataList(Context context, MasterDataListFilter masterDataListFilter) {
        long customerNo = FLinkSettings.getCustomerNo(context);
        if (masterDataListFilter.equals(MasterDataListFilter.Navigation)) {
            return OctivitiesDAO.getNavigationMenuOctivities(context, customerNo);
        } else {
            if (masterDataListFilter != MasterDataListFilter.Standard) {
                // Reached only for All and DeOrAttached. Example: a trip-only controller gets the
                // trip list here, but with Standard it skips this block and ends with an empty
                // list.
                if ((trip == null) && (stop == null) && (order == null)) {                                  // Global octivities always have precedence
                    return OctivitiesDAO.getGlobalOctivities(context, customerNo);
                } else if (isDeOrAttachedTrip()) {
                    return OctivitiesDAO.getDeOrAttachedTripOctivities(context, customerNo);
                } else if (isDeOrAttachedStop()) {
                    return OctivitiesDAO.getDeOrAttachedStopOctivities(context, customerNo);
                }
            }

            // Only DeOrAttached reaches here with a full context; All with the same context falls
            // through to the filtered stop list below.
            if (((trip != null) && (stop != null) && (order != null)) && (masterDataListFilter.equals(MasterDataListFilter.DeOrAttached))) {       // Specific octivities for detached order
                return OctivitiesDAO.getDeatachedOrderOctivities(context, customerNo);
            } else {
                // Find logon/logoff activities
                if (((trip == null) && (stop == null)) && (order != null)) {
                    // Standard logon activities except when just filtering on detached order activities
                    if (("LN").equals(order.orderId)) {
                        // With DeOrAttached a logon order gets no list here and, lacking a stop,
                        // ends with the empty list; the logoff branch behaves the same.
                        if (masterDataListFilter != MasterDataListFilter.DeOrAttached) {
                            return OctivitiesDAO.getLogonOctivities(context, customerNo);
                        }
                    } else if (("LF").equals(order.orderId)) {                                              // Standard logoff activities except when just filtering on detached order activities
                        if (masterDataListFilter != MasterDataListFilter.DeOrAttached) {
                            return OctivitiesDAO.getLogoffOctivities(context, customerNo);
                        }
                    } else if (masterDataListFilter != MasterDataListFilter.Standard) {
                        // Detached order
                        return OctivitiesDAO.getDeatachedOrderOctivities(context, customerNo);
                    }
                }

                // Needs stop, order and link; trip is not checked here.
                if (((stop != null) && (order != null)) && (orderStopLink != null)) {
                    // Standard caller
                    List<OctivityMasterDataDTO> octivities = OctivitiesDAO.getOctivities(context, stop, orderStopLink);
                    // Collects the octivities that pass the subtype/subfield test, in the order
                    // the DAO returned them.
                    List<OctivityMasterDataDTO> accessController = new ArrayList<OctivityMasterDataDTO>();
                    // Show an octivity only if one of its subfields in the order's additional info matches the subtype
                    for (OctivityMasterDataDTO dto : octivities) {
                        // An exception while testing one octivity leaves it out and the loop goes
                        // on to the next.
                        try {
                            // Octivities without both a non-empty subtype and a non-empty subfield
                            // are always shown.
                            if ((dto.subtype != null) && (dto.subfield != null) && ((dto.subtype.length() > 0) && (dto.subfield.length() > 0))) {
                                // Both strings are comma-separated and read as pairs: subfield[i]
                                // names an entry in the order's additional info and subtype[i] is
                                // the value it must hold. Example: subfield "A,B" and subtype
                                // "x,y" show the octivity when info A is "x" or info B is "y"; one
                                // matching pair is enough.
                                String[] octivitySubtypeArray = dto.subtype.split(",");
                                String[] octivitySubfieldArray = dto.subfield.split(",");
                                Map<String, String> orderAdditionalInfos = order.getAdditionalInfo();
                                // When the pair counts differ, the break ends the whole loop, so
                                // this octivity and every one after it are left out while those
                                // already accepted are still returned.
                                if (octivitySubfieldArray.length == octivitySubtypeArray.length) {
                                    boolean mustBeCollected = false;
                                    for (int i = 0; i < octivitySubfieldArray.length; i++) {

                                        String key = octivitySubfieldArray[i];
                                        String value = octivitySubtypeArray[i];

                                        // An absent or empty info value cannot match, and the next
                                        // pair is tried.
                                        String orderDTOValue = orderAdditionalInfos.get(key);
                                        if ((orderDTOValue != null) && (orderDTOValue.length() > 0)) {

                                            // compareTo returning 0 means exact, case-sensitive
                                            // equality.
                                            if (orderDTOValue.compareTo(value) == 0) {
                                                mustBeCollected = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (mustBeCollected) {
                                        accessController.add(dto);
                                    }
                                } else {
                                    // Catastrophic error - break the loop
                                    break;
                                }
                            } else {
                                accessController.add(dto);
                            }
                        } catch (Exception e) {
                            // Skip octivities that cannot be evaluated
                        }
                    }
                    return accessController;
                }
                return new ArrayList<>();
            }
        }
    }

    /**
     * True only for a trip with no stop and no order, which the trip constructor produces.
     */
    public boolean isDeOrAttachedTrip() {
        return (((trip != null) && (stop == null)) && (order == null));
    }

    /**
     * True only for a stop with no trip and no order, which the stop constructor produces even
     * when Create got a trip.
     */
    public boolean isDeOrAttachedStop() {
        return (((trip == null) && (stop != null)) && (order == null));
    }

    /**
     * Passes the bound context to the DAO; fields left null by the chosen constructor go as null,
     * such as trip for a stop-only controller.
     */
    public RegistrationRequestTDO createOrLoadDraftRegistration(OctivityMasterDataDTO factivityMasterDTO) {
        return RegistrationDAO.createOrLoadDraftRegistration(factivityMasterDTO, trip, stop, order);
    }

    /**
     * Scans the additional info list in order and returns the first entry whose activateTrip is
     * set; an empty list gives null.
     */
    public static OctivityAdditionalInfoDTO getActivateTripOctivityAdditionalInfo(OctivityMasterDataDTO factivityMasterDTO) {
        for (OctivityAdditionalInfoDTO dto : factivityMasterDTO.additionalInfoList) {
            if (dto.activateTrip != null) {
                return dto;
            }
        }
        return null;
    }

    public static boolean isActivateTripOctivity(OctivityMasterDataDTO factivityMasterDTO) {
        return getActivateTripOctivityAdditionalInfo(factivityMasterDTO) != null;
    }

    /**
     * Same scan for deactivateTrip; AutomaticDeactiveTrip repeats this test inline on each
     * candidate octivity.
     */
    public static OctivityAdditionalInfoDTO getDeactivateTripOctivityAdditionalInfo(OctivityMasterDataDTO factivityMasterDTO) {
        for (OctivityAdditionalInfoDTO dto : factivityMasterDTO.additionalInfoList) {
            if (dto.deactivateTrip != null) {
                return dto;
            }
        }
        return null;
    }

    public static boolean isDeactivateTripOctivity(OctivityMasterDataDTO factivityMasterDTO) {
        return getDeactivateTripOctivityAdditionalInfo(factivityMasterDTO) != null;
    }

    /**
     * Returns null on any system where TrapXUtils.IsTrapXSystem is false. Otherwise the match is
     * decided by the octivity's extraFunction, compared ignoring case with "TXMoveToNewTrip", not
     * by the content of its additional info; the first info entry is returned and an empty list
     * gives null.
     */
    public static OctivityAdditionalInfoDTO getMoveToNewTripOctivityAdditionalInfo(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            return null;
        }

        if (factivityMasterDTO.extraFunction.equalsIgnoreCase("TXMoveToNewTrip") &&
            factivityMasterDTO.additionalInfoList.size() > 0) {
            return factivityMasterDTO.additionalInfoList.get(0);
        }
        return null;
    }

    public static boolean isMoveToNewTripOctivity(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        return getMoveToNewTripOctivityAdditionalInfo(context, factivityMasterDTO) != null;
    }

    /**
     * Only the first additional info entry is examined: it must carry a customActivity whose
     * function_name equals "TXNewTrip" ignoring case. Later entries are not checked.
     */
    public static OctivityAdditionalInfoDTO getNewTripOctivityAdditionalInfo(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            return null;
        }
        if (factivityMasterDTO.additionalInfoList.size() > 0) {
            OctivityAdditionalInfoDTO additionalInfo = factivityMasterDTO.additionalInfoList.get(0);
            if (additionalInfo.customActivity != null && additionalInfo.customActivity.function_name.equalsIgnoreCase("TXNewTrip")) {
                return additionalInfo;
            }
        }
        return null;
    }

    public static boolean isNewTripOctivity(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        return getNewTripOctivityAdditionalInfo(context, factivityMasterDTO) != null;
    }

    /**
     * Unlike the helpers around it, this one is not limited to TrapX systems. A stopSequenceDTO on
     * the first info entry matches everywhere; failing that, the custom function_name must be
     * "TXStopSequence" on a TrapX system or "StopSequence" elsewhere, both ignoring case. Example:
     * "StopSequence" on a TrapX system gives null.
     */
    public static OctivityAdditionalInfoDTO getStopSequenceOctivityAdditionalInfo(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        if (factivityMasterDTO.additionalInfoList.size() > 0) {
            OctivityAdditionalInfoDTO additionalInfo = factivityMasterDTO.additionalInfoList.get(0);
            if (additionalInfo.stopSequenceDTO != null) {
                return additionalInfo;
            } else if (additionalInfo.customActivity != null) {
                if (TrapXUtils.IsTrapXSystem(context) && additionalInfo.customActivity.function_name.equalsIgnoreCase("TXStopSequence")) {
                    return additionalInfo;
                } else if (!TrapXUtils.IsTrapXSystem(context) && additionalInfo.customActivity.function_name.equalsIgnoreCase("StopSequence")) {
                    return additionalInfo;
                }
            }
        }
        return null;
    }

    public static boolean isStopSequenceOctivity(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        return getStopSequenceOctivityAdditionalInfo(context, factivityMasterDTO) != null;
    }

    /**
     * TrapX only; matched on extraFunction "TXDeparturePickup" ignoring case and returns the first
     * info entry. The same extraFunction, compared with case, also sets send_offline_registrations
     * during perform.
     */
    public static OctivityAdditionalInfoDTO getPickupOctivityAdditionalInfo(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            return null;
        }
        if (factivityMasterDTO.additionalInfoList.size() > 0) {
            OctivityAdditionalInfoDTO additionalInfo = factivityMasterDTO.additionalInfoList.get(0);
            if (factivityMasterDTO.extraFunction.equalsIgnoreCase("TXDeparturePickup")) {
                return additionalInfo;
            }
        }
        return null;
    }

    /**
     * Delivery counterpart of the pickup lookup, keyed on "TXDepartureDelivery" ignoring case.
     */
    public static OctivityAdditionalInfoDTO getDeliveryOctivityAdditionalInfo(Context context, OctivityMasterDataDTO factivityMasterDTO) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            return null;
        }
        if (factivityMasterDTO.additionalInfoList.size() > 0) {
            OctivityAdditionalInfoDTO additionalInfo = factivityMasterDTO.additionalInfoList.get(0);
            if (factivityMasterDTO.extraFunction.equalsIgnoreCase("TXDepartureDelivery")) {
                return additionalInfo;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------
    public static boolean getPopupmenuEnabled(Context context, OctivityMasterDataDTO factivityMasterDTO, Trip trip, Stop stop, Order order) {
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(context, factivityMasterDTO, trip, stop, order);
        if (octivitiesItemHandlerInterface != null) {
            return octivitiesItemHandlerInterface.popupmenuEnabled();
        }
        return true;
    }

    //------------------------------------------------------------------------------------------------
    public static boolean getActionEnabledByPtr(OctivitiesItemHandlerInterface octivitiesItemHandler) {
        if (octivitiesItemHandler != null) {
            return octivitiesItemHandler.actionEnabled();
        }
        return true;
    }

    /**
     * Same rule as getActionEnabledByPtr, but the handler is built here from the octivity and
     * context.
     */
    public static boolean getActionEnabled(Context context, OctivityMasterDataDTO factivityMasterDTO, Trip trip, Stop stop, Order order) {
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(context, factivityMasterDTO, trip, stop, order);
        if (octivitiesItemHandlerInterface != null) {
            return octivitiesItemHandlerInterface.actionEnabled();
        }
        return true;
    }

    //------------------------------------------------------------------------------------------------
    public static CharSequence getTextForActionBarItemByPtr(OctivitiesItemHandlerInterface octivitiesItemHandler, OctivityMasterDataDTO factivityMasterDTO) {

        if (octivitiesItemHandler != null) {
            CharSequence text = octivitiesItemHandler.getActivityTabText();
            if (text != null) {
                return text;
            }
        }

        return TranslationsDAO.getTranslationSpanned(factivityMasterDTO.activityDescription);
    }

    /**
     * Same rule as the ByPtr variant, with a freshly built handler.
     */
    public static CharSequence getTextForActionBarItem(Context context, OctivityMasterDataDTO factivityMasterDTO, Trip trip, Stop stop, Order order) {
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(context, factivityMasterDTO, trip, stop, order);
        if (octivitiesItemHandlerInterface != null) {
            CharSequence text = octivitiesItemHandlerInterface.getActivityTabText();
            if (text != null) {
                return text;
            }
        }

        return TranslationsDAO.getTranslationSpanned(factivityMasterDTO.activityDescription);
    }

    //------------------------------------------------------------------------------------------------
    public static Drawable getIconForActionBarItemByPtr(Context context, OctivitiesItemHandlerInterface octivitiesItemHandler, OctivityMasterDataDTO factivityMasterDTO) {
        if (factivityMasterDTO.iconId != 0) {
            try {
                return getDrawableIcon(context, factivityMasterDTO.iconId);
            } catch (Exception e) {
                return null;
            }
        }
        if (octivitiesItemHandler != null) {
            return octivitiesItemHandler.getIconForActionBarItem();
        }
        return null;
    }

    /**
     * Same precedence as the ByPtr variant; the factory is only asked for a handler when iconId is
     * 0.
     */
    public static Drawable getIconForActionBarItem(Context context, OctivityMasterDataDTO factivityMasterDTO, Trip trip, Stop stop, Order order) {
        if (factivityMasterDTO.iconId != 0) {
            try {
                return getDrawableIcon(context, factivityMasterDTO.iconId);
            } catch (Exception e) {
                return null;
            }
        }
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(context, factivityMasterDTO, trip, stop, order);
        if (octivitiesItemHandlerInterface != null) {
            return octivitiesItemHandlerInterface.getIconForActionBarItem();
        }

        return null;
    }

    /**
     * Loads the icon file named by the decimal iconId from the "Icon" folder of the app's external
     * files directory and scales it to 112 by 112 pixels with filtering. Example: iconId 42 reads
     * the file 42 in that folder. A missing folder returns null; exceptions thrown while decoding
     * or scaling reach the callers above, which turn them into null.
     */
    public static Drawable getDrawableIcon(Context context, long iconId) {
        Drawable drawable = null;
        File folder = new File(context.getExternalFilesDir("Icon"), "");
        if (folder.isDirectory()) {
            final String iconFile = folder.getPath() + "/" + Long.toString(iconId);
            drawable = new BitmapDrawable(context.getResources(), iconFile);
            // The first drawable only serves to decode the file; its bitmap is scaled and wrapped
            // again.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap originalBitmap = bitmapDrawable.getBitmap();
            drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(originalBitmap, 112, 112, true));
        }
        return drawable;
    }

    /**
     * Delegates to RegistrationDAO.createDraftRegistration with the same bound trip, stop and
     * order that createOrLoadDraftRegistration uses.
     */
    public RegistrationRequestTDO createDraftRegistration(OctivityMasterDataDTO factivityMasterDTO) {
        return RegistrationDAO.createDraftRegistration(factivityMasterDTO, trip, stop, order);
    }

    /**
     * Stamps a registration with the logged-on user, the optional trip context from settings, a
     * time and a position; each perform handler calls it at its start. Values switched off in the
     * parameters are left as the registration already holds them.
     */
    protected void fillLogonInfo(Context context, RegistrationRequestTDO factivityDistributionRequestTDO) {
        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
        String orginUserId = FLinkSettings.getUserId(context);
        // The stored user id is tried as a user id, then as a user name; when a user is found its
        // userName is written, else the raw id from settings.
        UserDTO userDTO = UserDAO.getUserByUserId(orginUserId);
        if (userDTO == null) {
            userDTO = UserDAO.getUserByName(orginUserId);
        }
        if (userDTO == null) {
            factivityDistributionRequestTDO.userId = FLinkSettings.getUserId(context);
        } else {
            factivityDistributionRequestTDO.userId = userDTO.userName;
        }

        if (parametersDTO.useGroup) {
            factivityDistributionRequestTDO.groupId = FLinkSettings.getGroupId(context);
        }
        if (parametersDTO.useVehicle) {
            factivityDistributionRequestTDO.vehicleId = FLinkSettings.getVehicleId(context);
        }

        if (parametersDTO.useTrip) {
            factivityDistributionRequestTDO.trip = FLinkSettings.getTrip(context);
        }

        if (parametersDTO.useDate) {
            factivityDistributionRequestTDO.dateId = FLinkSettings.getDateId(context);
        }
        if (parametersDTO.useVendor) {
            factivityDistributionRequestTDO.vendorNo = FLinkSettings.getVendor(context);
        }
        if (parametersDTO.useTrailer1) {
            factivityDistributionRequestTDO.trailerId1 = FLinkSettings.getTrailer1(context);
        }
        if (parametersDTO.useTrailer2) {
            factivityDistributionRequestTDO.trailerId2 = FLinkSettings.getTrailer2(context);
        }
        // A missing time, or one of 0 ms since the epoch, is replaced with now; any other time set
        // on the draft is kept.
        if ((factivityDistributionRequestTDO.datetime == null) || (factivityDistributionRequestTDO.datetime.getTime() == 0)) {
            factivityDistributionRequestTDO.datetime = new Date();
        }
        // Longitude goes to geocode_x and latitude to geocode_y; with no location both keep their
        // previous values.
        Location location = Utils.getBestLocation(context, true);
        if (location != null) {
            factivityDistributionRequestTDO.geocode_x = location.getLongitude();
            factivityDistributionRequestTDO.geocode_y = location.getLatitude();
        }
    }

    /**
     * Passes no attached octivity or order, so the dispatcher takes the plain paths.
     */
    public void onOctivityPerform(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                  RegistrationRequestTDO factivityDistributionRequestTDO) {
        onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, null, null);
    }

    /**
     * Skips the dispatcher and runs the order-level perform directly as the main activity with the
     * bound stop and link; the automatic trip deactivation and jump checks run only through the
     * dispatcher.
     */
    public void onOctivityPerform(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                  RegistrationRequestTDO factivityDistributionRequestTDO, boolean isMainActivity) {
        onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, orderStopLink, isMainActivity);
    }

    /**
     * Dispatcher for a performed octivity. With trip, stop, order and link all set, extraFunction
     * picks a stop-wide or order-level handler, statuses are recalculated and order automation may
     * be queued. Otherwise the registration is filled and saved here for detached trips, stops and
     * orders, with some OL codes still routed to stop-wide handlers. Both paths end with the
     * automatic trip deactivation check and the jump check.
     */
    public void onOctivityPerform(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                  RegistrationRequestTDO factivityDistributionRequestTDO,
                                  OctivityMasterDataDTO attachedDto, OrderListWithOrder attachedOrder) {
        if ((trip != null) && (stop != null) && (order != null) && (orderStopLink != null)) {
            // These OL codes, including plain "OL", are handled for the whole stop and passed the
            // link, so every status update targets this order's link; the attached octivity and
            // order are forwarded.
            if ((factivityMasterDTO.extraFunction.equals("OL_LEVERING_STOP")) || ((factivityMasterDTO.extraFunction.equals("OL_LEVERINGVIA_STOP"))) || (factivityMasterDTO.extraFunction.equals("OL_PICKUP_STOP")) || (factivityMasterDTO.extraFunction.equals("OL")) || (factivityMasterDTO.extraFunction.equals("OL_PICKUPVIA_STOP"))) {
                onOctivityPerform_all2(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, orderStopLink, true, attachedDto, attachedOrder);

            } else if ((factivityMasterDTO.extraFunction.equals("INCLUDE_ORDER"))) {
                // INCLUDE_ORDER runs the attached-stop handler, which repeats the registration for
                // each order of the stop; status flags are recalculated here by the stop's
                // tripsRowId and again below by trip.rowId.
                onOctivityPerform_attachedstop(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, true);
                StatusFlagUtils.recalcAllStatusFlag(stop.tripsRowId, stop.rowId);

            } else {
                // Any other octivity is an order-level registration performed as the main
                // activity, which may repeat it for other orders of the stop.
                onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, orderStopLink, true);
            }

            // Runs after every branch above so the trip and stop status flags follow the new order
            // states.
            StatusFlagUtils.recalcAllStatusFlag(trip.rowId, stop.rowId);
            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            // Order automation
            if ((parametersDTO.orderAutomation == true) && !StatusUtils.isStartedOrder(orderStopLink.getStopsRowId(), orderStopLink.getOrdersRowId(), context)) {
                // Queued only when the parameter is on and the order has not already started; the
                // request is handed to FlinkApplication.
                FlinkApplication.setOrderAutomationRequest(OrderAutomationRequest.Create(context, trip, stop, orderStopLink));
            }
            //---------------------------------------------------------------------------------------------
            SyncService.delayTask(context, 200);
        } else {
            // Detached trip and detached stop handling
            fillLogonInfo(context, factivityDistributionRequestTDO);
            // The draft may be reused, so every flag is cleared before the octivity's settings
            // switch some back on.
            factivityDistributionRequestTDO.draft = false;
            factivityDistributionRequestTDO.sent = false;
            factivityDistributionRequestTDO.offline = false;
            factivityDistributionRequestTDO.send_offline_registrations = false;
            factivityDistributionRequestTDO.send_offline_registrations_ordermatch = false;
            // noStoreRegistration keeps the registration as an offline draft.
            if (factivityMasterDTO.noStoreRegistration) {
                factivityDistributionRequestTDO.offline = true;
                factivityDistributionRequestTDO.draft = true;
            }
            if (factivityMasterDTO.offline_activity_send_registrations) {
                factivityDistributionRequestTDO.send_offline_registrations = true;
            }
            // SendNoStore and SendNoStoreFail both request sending offline registrations; the
            // comparison is case-sensitive.
            if ((factivityMasterDTO.extraFunction.equals("SendNoStore")) || (factivityMasterDTO.extraFunction.equals("SendNoStoreFail"))) {
                factivityDistributionRequestTDO.send_offline_registrations = true;
            }

            //------------------------------------------------------------------------------------------------------------
            if (TrapXUtils.IsTrapXSystem(context)) {
                if (factivityMasterDTO.extraFunction.equals("TXSendNoStore")) {
                    factivityDistributionRequestTDO.send_offline_registrations = true;
                }
            }
            //------------------------------------------------------------------------------------------------------------
            String msg = "";
            if (TrapXUtils.IsTrapXSystem(context)) {
                if (factivityMasterDTO.extraFunction.equals("TXArrivalPickup")) {
                    msg = msg;
                }
            }

            if (TrapXUtils.IsTrapXSystem(context)) {
                if (factivityMasterDTO.extraFunction.equals("TXArrivalDelivery")) {
                    msg = msg;
                }
            }

            if (TrapXUtils.IsTrapXSystem(context)) {
                // On TrapX systems both departure codes request sending offline registrations.
                if (factivityMasterDTO.extraFunction.equals("TXDeparturePickup") || factivityMasterDTO.extraFunction.equals("TXDepartureDelivery")) {
                    factivityDistributionRequestTDO.send_offline_registrations = true;
                }

            }

            //------------------------------------------------------------------------------------------------------------

            if (factivityMasterDTO.extraFunction.equals("SendNoStoreOrderMatch")) {
                factivityDistributionRequestTDO.send_offline_registrations_ordermatch = true;
            }

            // OL_ANKOMST_STOP needs a stop and runs the stop-wide arrival handler; with no stop,
            // only the save below happens.
            if ((factivityMasterDTO.extraFunction.equals("OL_ANKOMST_STOP"))) {
                if (stop != null) {
                    onOctivityPerform_all(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, true);
                    StatusFlagUtils.recalcAllStatusFlag(stop.tripsRowId, stop.rowId);
                }
            } else if ((factivityMasterDTO.extraFunction.equals("OL_LEVERING_STOP")) || ((factivityMasterDTO.extraFunction.equals("OL_LEVERINGVIA_STOP"))) || (factivityMasterDTO.extraFunction.equals("OL_PICKUP_STOP")) || (factivityMasterDTO.extraFunction.equals("OL_PICKUPVIA_STOP"))) {
                // Without a link the stop-wide handler gets null, so each order of the stop serves
                // as the link in turn.
                if (stop != null) {
                    onOctivityPerform_all2(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, null, true, attachedDto, attachedOrder);
                    StatusFlagUtils.recalcAllStatusFlag(stop.tripsRowId, stop.rowId);
                }
            }
            else if ((trip == null) && (stop != null) && (order == null) && (orderStopLink == null)) {
                // A stop-only controller runs the attached-stop handler over the stop's orders.
                onOctivityPerform_attachedstop(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, true);
                StatusFlagUtils.recalcAllStatusFlag(stop.tripsRowId, stop.rowId);
            } else if (trip != null) {
                GlobalElements.getInstance().clearAllTrips();
                GlobalElements.getInstance().clearArrayStopList(trip.rowId);
            }

            // Update draft registration
            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
            SyncService.ping(context);

            // The logoff task starts when the bound order kept the id "LF" or the octivity's
            // orderType is "LF"; the context must implement ProgressDialogInterface, or the cast
            // throws.
            if (order != null && "LF".equals(order.orderId)) {
                LogoffProgressTask logoffTask = new LogoffProgressTask(context, (ProgressDialogInterface) context);
                logoffTask.execute();
            }
            else if (factivityMasterDTO != null && "LF".equals(factivityMasterDTO.orderType)) {
                LogoffProgressTask logoffTask = new LogoffProgressTask(context, (ProgressDialogInterface) context);
                logoffTask.execute();
            }
        }

        // Acts only when trip, stop and link are all set; on other paths it returns at once.
        AutomaticDeactiveTrip(context, factivityDistributionRequestTDO);

        // Runs last, after the registration and any deactivation octivity have been started.
        AutomaticJumpActivity(context, factivityLevelMasterDTO, factivityMasterDTO);
    }

    /**
     * Opens a follow-up registration when the octivity names a jumpStartActivity. It acts only if
     * the context is a RegistrationActivity whose jump flag is on; any other context makes the
     * cast throw, which is caught and ends the method.
     */
    private void AutomaticJumpActivity(Context context, OctivityLevelMasterDataDTO factivityLevelMasterDTO, OctivityMasterDataDTO factivityMasterDTO) {

        try {
            if (!((RegistrationActivity) context).getJump()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // An empty code means no jump; otherwise the code is looked up for the customer, and an
        // unknown code does nothing.
        if (factivityMasterDTO.jumpStartActivity.isEmpty()){
            return;
        }

        OctivityMasterDataDTO dto = OctivitiesDAO.getOctivityActivityCode(context, FLinkSettings.getCustomerNo(context), factivityMasterDTO.jumpStartActivity);
        if (dto != null) {
            // The target level comes from the original octivity's jumpToLevel, while the activity
            // code is the looked-up octivity's; trip, stop and order are passed on unchanged.
            OctivityLevelMasterDataDTO leveldto = new OctivityLevelMasterDataDTO();
            leveldto.levelToId = factivityMasterDTO.jumpToLevel;
            leveldto.activityCode = dto.activityCode;

            RegistrationActivity.startRegistrationActivity(context, dto, leveldto, trip, stop, order
                    , 268435456
                    , true
            );
        }

    }


    /**
     * Starts a trip deactivation octivity once nothing else at this trip is left open. It is
     * skipped on TrapX systems, for the warehouse setting "1", when the parameter is off, or
     * without trip, stop and link.
     */
    private void AutomaticDeactiveTrip(Context context, RegistrationRequestTDO factivityDistributionRequestTDO) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            if (FLinkSettings.getWarehouse(context).equals("1")) {
                return;
            }
            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            if (!parametersDTO.use_automatic_trip_deactivation) {
                return;
            }
            if (trip != null && stop != null && orderStopLink != null) {
                // ordersRowId is set to -1 only around the query and restored right after, so the
                // link keeps its id.
                long orgOrdersRowId = orderStopLink.ordersRowId;
                orderStopLink.ordersRowId = -1;
                List<OrderListWithOrder> orders = OrderDAO.getOtherOrders(stop, orderStopLink, context, true);
                orderStopLink.ordersRowId = orgOrdersRowId;

                // Any order still returned, or any other stop on the trip that is not started or
                // started, stops the check.
                if (orders.size() > 0) {
                    return;
                }
                if (StopDAO.exist_NotStartedOrStarted_OtherStopsOnTrip(trip.rowId, stop.rowId)) {
                    return;
                }
                // The registration can opt out through nocheckForAllClosed.
                if (factivityDistributionRequestTDO.nocheckForAllClosed) {
                    return;
                }
                // Candidates are the trip-level octivities; the one just performed is skipped so
                // it cannot start itself again. A candidate qualifies when staticType or tripType
                // is "ATTACHED_TRIP" and any of its info entries has deactivateTrip set. Only the
                // first match is started, for the trip alone, and the method returns.
                List<OctivityMasterDataDTO> dtos = OctivitiesDAO.getDeOrAttachedTripOctivities(context, FLinkSettings.getCustomerNo(context));
                if (dtos.size() > 0) {
                    for (OctivityMasterDataDTO dto : dtos) {
                        if (factivityDistributionRequestTDO.activity_code.compareTo(dto.activityCode) == 0) {
                            continue;
                        }
                        final boolean detachedTrip = (dto.staticType != null && dto.staticType.equals("ATTACHED_TRIP"))
                                || (dto.tripType != null && dto.tripType.equals("ATTACHED_TRIP"));
                        if (detachedTrip && dto.additionalInfoList != null) {
                            boolean deactivateTrip = false;
                            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : dto.additionalInfoList) {
                                if (octivityAdditionalInfoDTO.deactivateTrip != null) {
                                    deactivateTrip = true;
                                    break;
                                }
                            }
                            if (deactivateTrip) {
                                OctivityLevelMasterDataDTO leveldto = new OctivityLevelMasterDataDTO();
                                leveldto.levelFromId = dto.levelFromId;
                                leveldto.levelToId = dto.levelToId;
                                leveldto.activityCode = dto.activityCode;
                                RegistrationActivity.startRegistrationActivity(context, dto, leveldto, trip, null, null
                                        , 268435456
                                );
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * True when any additional info entry of the registration carries vejesedler; a null or empty
     * list gives false.
     */
    private boolean IncludeInfoWithVejesedler(RegistrationRequestTDO factivityDistributionRequestTDO) {
        if (factivityDistributionRequestTDO.additionalInfoList != null) {
            for (RegistrationAdditionalInfoDTO infoDTO : factivityDistributionRequestTDO.additionalInfoList) {
                if (infoDTO.vejesedler != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order-level registration. Fills and flags the registration, sets its level, then either
     * resets the order to its previous state or moves it to the new level and copies the resulting
     * status back. As the main activity it then repeats the registration for other orders of the
     * stop that offer the same octivity and may open the on-close octivity. Follow-up calls pass
     * isMainActivity false so they skip those main-only steps.
     */
    public void onOctivityPerform(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                  RegistrationRequestTDO factivityDistributionRequestTDO,
                                  Stop stop, OrderListWithOrder orderStopLink, boolean isMainActivity) {
        // ttime is only used for elapsed-time debug logs under the TIMEUSEO tag.
        long ttime= System.currentTimeMillis();
        Log.d("TIMEUSEO", "--#Perform 1: " + String.valueOf(0));

        fillLogonInfo(context, factivityDistributionRequestTDO);
        factivityDistributionRequestTDO.draft = false;
        factivityDistributionRequestTDO.sent = false;
        factivityDistributionRequestTDO.offline = false;
        factivityDistributionRequestTDO.send_offline_registrations = false;
        factivityDistributionRequestTDO.send_offline_registrations_ordermatch = false;
        // Keeps one timestamp for a stop-wide octivity. Main call: a missing time becomes now and
        // is saved. Follow-up call: the saved time is used, or, with none saved, its own or the
        // current time is saved for the following calls. Other octivities clear the saved time.
        if (!isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (savedDatetime != null) {
                factivityDistributionRequestTDO.datetime = savedDatetime;
            } else {
                if (factivityDistributionRequestTDO.datetime == null) {
                    factivityDistributionRequestTDO.datetime = new Date();
                }
                savedDatetime = factivityDistributionRequestTDO.datetime;
            }
        }
        else if (isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (factivityDistributionRequestTDO.datetime == null) {
                factivityDistributionRequestTDO.datetime = new Date();
            }
            savedDatetime = factivityDistributionRequestTDO.datetime;
        } else {
            savedDatetime = null;
        }

        // Registrations carrying vejesedler info are kept as offline drafts, like
        // noStoreRegistration ones.
        if (IncludeInfoWithVejesedler(factivityDistributionRequestTDO)) {
            factivityDistributionRequestTDO.offline = true;
            factivityDistributionRequestTDO.draft = true;
        }
        if (factivityMasterDTO.noStoreRegistration) {
            factivityDistributionRequestTDO.offline = true;
            factivityDistributionRequestTDO.draft = true;
        }
        if (factivityMasterDTO.offline_activity_send_registrations) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if ((factivityMasterDTO.extraFunction.equals("SendNoStore")) || (factivityMasterDTO.extraFunction.equals("SendNoStoreFail"))) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        //------------------------------------------------------------------------------------------------------------
        if (TrapXUtils.IsTrapXSystem(context)) {
            if (factivityMasterDTO.extraFunction.equals("TXSendNoStore")) {
                factivityDistributionRequestTDO.send_offline_registrations = true;
            }
        }
        //------------------------------------------------------------------------------------------------------------
        String msg = "";
        if (TrapXUtils.IsTrapXSystem(context)) {
            if (factivityMasterDTO.extraFunction.equals("TXArrivalPickup")) {
                msg = msg;
            }
        }

        if (TrapXUtils.IsTrapXSystem(context)) {
            if (factivityMasterDTO.extraFunction.equals("TXArrivalDelivery")) {
                msg = msg;
            }
        }

        if (TrapXUtils.IsTrapXSystem(context)) {
            if (factivityMasterDTO.extraFunction.equals("TXDeparturePickup") || factivityMasterDTO.extraFunction.equals("TXDepartureDelivery")) {
                factivityDistributionRequestTDO.send_offline_registrations = true;
            }

        }


        if (factivityMasterDTO.extraFunction.equals("SendNoStoreOrderMatch")) {
            factivityDistributionRequestTDO.send_offline_registrations_ordermatch = true;
        }
        // With neither level id given the order keeps its current level; otherwise levelToId is
        // used as is. Example: levelFromId "A" and levelToId null give level_id null.
        if (factivityLevelMasterDTO.levelFromId == null && factivityLevelMasterDTO.levelToId==null) {
            factivityDistributionRequestTDO.level_id =orderStopLink.getLevelId();
        } else {
            factivityDistributionRequestTDO.level_id = factivityLevelMasterDTO.levelToId;
        }
        factivityDistributionRequestTDO.invalidated = factivityMasterDTO.reset;                                    // Mark latest registration as reset
            // A normal registration snapshots the link's level, status and JSON order lines so a
            // later reset can restore them.
            if (!factivityMasterDTO.reset) {
                factivityDistributionRequestTDO.previous_level_id = orderStopLink.getLevelId();
                factivityDistributionRequestTDO.previous_status = orderStopLink.status;
                factivityDistributionRequestTDO.previous_order_lines = ApiConstants.GSON.toJson(orderStopLink.order.orderLines);
             }

            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
            // A reset invalidates the latest registration of this stop and order and restores what
            // it recorded: the order lines from its JSON, then its saved level. With no such
            // registration the order is rewritten and its level set to null.
            if (factivityMasterDTO.reset) {
                RegistrationRequestTDO latestRegistrationRequestTDO = RegistrationDAO.invalidateLatestRegistration(stop, orderStopLink.order);
                if (latestRegistrationRequestTDO != null) {
                    // GSON writes a null order line list as the text "null"; such a snapshot
                    // leaves the current lines in place.
                    if (!latestRegistrationRequestTDO.previous_order_lines.equals("null") ) {
                        orderStopLink.order.orderLines =
                                ApiConstants.GSON.fromJson(latestRegistrationRequestTDO.previous_order_lines, OrderLineDTO.TYPE_TOKEN);
                    }
                    OrderDAO.insertOrUpdateOrder(orderStopLink.order, false);
                    OrderDAO.updateLatestStatusAndLevelId(context, stop, orderStopLink, latestRegistrationRequestTDO.previous_level_id);

                } else {
                    OrderDAO.insertOrUpdateOrder(orderStopLink.order, false);
                    OrderDAO.updateLatestStatusAndLevelId(context, stop, orderStopLink, null);
                }
            }


 else {
            // Normal path: the link's status and level are updated first, then the reloaded link
            // decides which caches to clear and which status the registration records.
            String levelId = factivityLevelMasterDTO.levelToId;
            // Without any level, keep the order's current level
            if (factivityLevelMasterDTO.levelFromId == null && factivityLevelMasterDTO.levelToId==null) {
                levelId=orderStopLink.getLevelId();
            }
            Log.d("TIMEUSEO", "--#Perform 1.1: " + String.valueOf(System.currentTimeMillis()-ttime));

            // The flag returned here gates the hidden-order pass below; noStoreRegistration is
            // passed along.
            boolean checkonoreg=OrderDAO.updateLatestStatusAndLevelId(context, stop, orderStopLink, levelId,factivityMasterDTO.noStoreRegistration);
            Log.d("TIMEUSEO", "--#Perform 1.2: " + String.valueOf(System.currentTimeMillis()-ttime));

            // Reloaded from storage so the status compared and recorded is the one after the
            // update.
            OrderListWithOrder orderStopLinkNew=OrderDAO.getOrderListWithOrder(stop.rowId,orderStopLink.order.rowId,false,context,true);

            // If the order's new status differs from the stop's, the stop and trip lists are also
            // dropped from the cache; otherwise only this stop's order list.
            if (orderStopLinkNew.status !=stop.status){
                GlobalElements.getInstance().clearOrderList(stop.rowId);
                GlobalElements.getInstance().clearArrayStopList(stop.tripsRowId);
                GlobalElements.getInstance().clearAllTrips();
            } else {
                GlobalElements.getInstance().clearOrderList(stop.rowId);

            }

            // The registration records the order's new status as text.
            factivityDistributionRequestTDO.status =StatusFlagUtils.intStatusToStrStatus(orderStopLinkNew.status);
            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

        // Handle vejesedler in hidden orders
        if (checkonoreg){
        // With vejesedler in use, each hidden order of the stop gets its own registration under
        // the same octivity, sharing this one's additional info list object and tripId, and is
        // performed as a follow-up call.
        if (FLinkSettings.getParameterDTO(context).usingVejesedler) {
            List<OrderListWithOrder> allHiddenOrders = OrderDAO.getHiddenOrders(stop, orderStopLink, context);
            for (OrderListWithOrder orderListWithOrder : allHiddenOrders) {
                RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(factivityMasterDTO, null, stop, orderListWithOrder.order);
                tdo.additionalInfoList = factivityDistributionRequestTDO.additionalInfoList;
                tdo.tripId = factivityDistributionRequestTDO.tripId;
                onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, tdo, stop, orderListWithOrder, false);
            }
        }
        }
        }


        // Main-only steps: repeat the registration for other orders, then the on-close check.
        if (isMainActivity) {
            if (factivityMasterDTO.forAllOrdersInStop) {

                // The stop's other orders are each tested for offering the same octivity, compared
                // by rowId; only those get a copy of the registration. Example: of three other
                // orders, one whose octivity list lacks this rowId is left untouched.
                List<OrderListWithOrder> allShowOrders = OrderDAO.getOtherOrders(stop, orderStopLink, context, true);
                for (OrderListWithOrder orderListWithOrder : allShowOrders) {

                    List<OctivityMasterDataDTO> octivityMasterDTOsThisOrder = OctivitiesDAO.getOctivities(context, stop, orderListWithOrder);
                    boolean jumCheck=false;
                    for (int i=0;i<octivityMasterDTOsThisOrder.size();++i) {
                        if ( octivityMasterDTOsThisOrder.get(i).rowId.longValue()==factivityMasterDTO.rowId.longValue()) {
                            jumCheck=true;
                            break;
                        }

                    }

                    if (jumCheck){
                        // The additional info list object is shared with the main registration,
                        // not copied; tripId is carried over and the call is a follow-up one.
                        RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(factivityMasterDTO, null, stop, orderListWithOrder.order);
                        tdo.additionalInfoList = factivityDistributionRequestTDO.additionalInfoList;
                        tdo.tripId = factivityDistributionRequestTDO.tripId;
                        onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, tdo, stop, orderListWithOrder, false);
                    }
                }
            }
            if (isMainActivity) {
                // ordersRowId is swapped to -1 only for this query. When it returns no orders, the
                // on-close octivities for the stop type and the order's orderType are fetched and
                // the first is opened, unless its activity code is the one just registered.
                long orgOrdersRowId = orderStopLink.ordersRowId;
                orderStopLink.ordersRowId = -1;
                List<OrderListWithOrder> orders = OrderDAO.getOtherOrders(stop, orderStopLink, context, true);
                orderStopLink.ordersRowId = orgOrdersRowId;
                if (orders.size() <= 0) {
                    String startActivityCode = orderStopLink == null? null : orderStopLink.order.orderType;
                    String stopType = stop == null ? null : stop.stopType;

                    List<OctivityMasterDataDTO> dtos = OctivitiesDAO.getOnCloseActivity(context, FLinkSettings.getCustomerNo(context), stopType,
                        startActivityCode);
                    if (dtos.size() > 0) {
                        final OctivityMasterDataDTO dto = dtos.get(0);
                        if (factivityDistributionRequestTDO.activity_code.compareTo(dto.activityCode) != 0) {
                            OctivityLevelMasterDataDTO leveldto = new OctivityLevelMasterDataDTO();
                            leveldto.levelFromId = dto.levelFromId;
                            leveldto.levelToId = dto.levelToId;
                            leveldto.activityCode = dto.activityCode;
                            RegistrationActivity.startRegistrationActivity(context, dto, leveldto, trip, stop, order);
                        }
                    }
                }
            }
        }

        Log.d("TIMEUSEO", "--#Perform 2: " + String.valueOf(System.currentTimeMillis()-ttime));

    }

    /**
     * Stop-wide arrival handler for OL_ANKOMST_STOP. Saves the registration with status code 1; as
     * a main forAllOrdersInStop call it then finds the first octivity whose setStatus is "started"
     * among the stop's orders and registers it for every order of the stop as a follow-up call.
     * Without forAllOrdersInStop only the single registration is saved and no order status
     * changes.
     */
    private void onOctivityPerform_all(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                       RegistrationRequestTDO factivityDistributionRequestTDO,
                                       Stop stop, boolean isMainActivity) {
        long ttime= System.currentTimeMillis();
        Log.d("TIMEUSEO", "--#Perform_all 1: " + String.valueOf(0));
        fillLogonInfo(context, factivityDistributionRequestTDO);

        factivityDistributionRequestTDO.draft = false;
        factivityDistributionRequestTDO.sent = false;
        factivityDistributionRequestTDO.offline = false;
        factivityDistributionRequestTDO.send_offline_registrations = false;
        factivityDistributionRequestTDO.send_offline_registrations_ordermatch = false;
        if (!isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (savedDatetime != null) {
                factivityDistributionRequestTDO.datetime = savedDatetime;
            } else {
                if (factivityDistributionRequestTDO.datetime == null) {
                    factivityDistributionRequestTDO.datetime = new Date();
                }
                savedDatetime = factivityDistributionRequestTDO.datetime;
            }
        }
        else if (isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (factivityDistributionRequestTDO.datetime == null) {
                factivityDistributionRequestTDO.datetime = new Date();
            }
            savedDatetime = factivityDistributionRequestTDO.datetime;
        } else {
            savedDatetime = null;
        }

        if (factivityMasterDTO.noStoreRegistration) {
            factivityDistributionRequestTDO.offline = true;
            factivityDistributionRequestTDO.draft = true;
        }
        if (factivityMasterDTO.offline_activity_send_registrations) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if ((factivityMasterDTO.extraFunction.equals("SendNoStore")) || (factivityMasterDTO.extraFunction.equals("SendNoStoreFail"))) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if (factivityMasterDTO.extraFunction.equals("SendNoStoreOrderMatch")) {
            factivityDistributionRequestTDO.send_offline_registrations_ordermatch = true;
        }
        factivityDistributionRequestTDO.invalidated = factivityMasterDTO.reset;                                    // Mark latest registration as reset
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
        // Status code 1 is converted to its text form by StatusFlagUtils before the second save.
        factivityDistributionRequestTDO.status =StatusFlagUtils.intStatusToStrStatus(1);
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

        if (isMainActivity) {
            if (factivityMasterDTO.forAllOrdersInStop) {
                // The boolean arguments select which orders of the stop are listed; the
                // attached-stop handler passes a different set.
                List<OrderListWithOrder> allShowOrders = OrderDAO.getOrderLists(stop.rowId, context, true, false, false, false, true);

                OctivityMasterDataDTO foundActivity = null;
                boolean foundStarted = false;

                // The search stops at the first order offering a "started" octivity; if none does,
                // no order is registered.
                for (OrderListWithOrder order : allShowOrders) {
                    Log.d("TIMEUSEO", "--#Perform_all: " + String.valueOf(System.currentTimeMillis()-ttime));

                    List<OctivityMasterDataDTO> allActivities = OctivitiesDAO.getOctivities(context, stop, order);
                    for (int i = 0; i < allActivities.size(); i++) {
                        if ((allActivities.get(i).setStatus != null)
                            && (allActivities.get(i).setStatus.equals("started"))) {
                            foundActivity = allActivities.get(i);
                            foundStarted = true;
                            break;
                        }
                    }
                    if (foundStarted) {
                        break;
                    }
                }
                if (foundStarted) {
                    for (OrderListWithOrder order : allShowOrders) {

                        // Each order gets its own draft under the found octivity, not the
                        // performed one.
                        RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(foundActivity, null, stop, order.order);
                        // A JSON round trip gives each order an independent copy of the additional
                        // info, so changeId can rewrite ids for one order without touching the
                        // main registration's list.
                        String additionalInfoJson = ApiConstants.GSON.toJson(factivityDistributionRequestTDO.additionalInfoList);
                        tdo.additionalInfoList = ApiConstants.GSON.fromJson(additionalInfoJson, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
                        // Ids from the performed octivity's info definitions are mapped by
                        // position onto those of the found octivity.
                        changeId(tdo.additionalInfoList, foundActivity.additionalInfoList, factivityMasterDTO.additionalInfoList);

                        // The caller's level object is changed here and stays changed after the
                        // method returns.
                        factivityLevelMasterDTO.activityCode = foundActivity.activityCode;
                        factivityLevelMasterDTO.levelToId = foundActivity.levelToId;
                        tdo.activity_code = foundActivity.activityCode;
                        tdo.status =StatusFlagUtils.intStatusToStrStatus(1);
                        RegistrationDAO.updateRegistration(tdo);

                        onOctivityPerform(context, foundActivity, factivityLevelMasterDTO, tdo, stop, order, false);
                        Log.d("TIMEUSEO", "--#Perform_all c: " + String.valueOf(System.currentTimeMillis()-ttime));

                    }

                }

            }
        }
        Log.d("TIMEUSEO", "--#Perform_all 2: " + String.valueOf(System.currentTimeMillis()-ttime));

    }

    /**
     * Stop-wide handler for the OL delivery and pickup codes. Saves the registration with status
     * code 2 and, when the octivity is forAllOrdersInStop, finds the first "closed" octivity among
     * the stop's orders and moves orders to its level; with an attached octivity the move follows
     * that octivity instead. The VIA codes also create registrations for further orders. Without
     * forAllOrdersInStop only the registration is saved, the attached branch included.
     */
    public void onOctivityPerform_all2(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                       RegistrationRequestTDO factivityDistributionRequestTDO,
                                       Stop stop, OrderListWithOrder stopOrderLink, boolean isMainActivity
                                        , OctivityMasterDataDTO attachedDto, OrderListWithOrder attachedOrderLink) {
        fillLogonInfo(context, factivityDistributionRequestTDO);
        factivityDistributionRequestTDO.draft = false;
        factivityDistributionRequestTDO.sent = false;
        factivityDistributionRequestTDO.offline = false;
        factivityDistributionRequestTDO.send_offline_registrations = false;
        factivityDistributionRequestTDO.send_offline_registrations_ordermatch = false;
        if (factivityMasterDTO.noStoreRegistration) {
            factivityDistributionRequestTDO.offline = true;
            factivityDistributionRequestTDO.draft = true;
        }
        if (factivityMasterDTO.offline_activity_send_registrations) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if ((factivityMasterDTO.extraFunction.equals("SendNoStore")) || (factivityMasterDTO.extraFunction.equals("SendNoStoreFail"))) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if (factivityMasterDTO.extraFunction.equals("SendNoStoreOrderMatch")) {
            factivityDistributionRequestTDO.send_offline_registrations_ordermatch = true;
        }

        // These four codes always request sending offline registrations in this handler.
        if ((factivityMasterDTO.extraFunction.equals("OL_LEVERING_STOP")) || ((factivityMasterDTO.extraFunction.equals("OL_LEVERINGVIA_STOP"))) || (factivityMasterDTO.extraFunction.equals("OL_PICKUP_STOP")) || (factivityMasterDTO.extraFunction.equals("OL_PICKUPVIA_STOP"))) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }

        factivityDistributionRequestTDO.invalidated = factivityMasterDTO.reset;                                    // Mark latest registration as reset
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
        factivityDistributionRequestTDO.status = StatusFlagUtils.intStatusToStrStatus(2);
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);



        if (factivityMasterDTO.forAllOrdersInStop) {
            List<OrderListWithOrder> allShowOrders = OrderDAO.getOrderLists(stop.rowId, context, true, false, false, false, true);

            OctivityMasterDataDTO foundActivity = null;
            boolean foundStarted = false;

            for (OrderListWithOrder order : allShowOrders) {

                List<OctivityMasterDataDTO> allActivities = OctivitiesDAO.getOctivities(context, stop, order);
                for (int i = 0; i < allActivities.size(); i++) {
                    if ((allActivities.get(i).setStatus != null)
                        && (allActivities.get(i).setStatus.equals("closed"))) {
                        foundActivity = allActivities.get(i);
                        foundStarted = true;
                        break;
                    }
                }
                if (foundStarted) {
                    break;
                }
            }

            // Not linked with an attached order octivity
                        if (foundStarted && (attachedDto==null)) {
                // Reached only when a "closed" octivity was found and no attached octivity was
                // passed.
                boolean first = true;
                for (OrderListWithOrder order : allShowOrders) {

                            factivityLevelMasterDTO.levelToId = foundActivity.levelToId;
                            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
                            // A given link is reused for every order, so the same order is updated
                            // on each pass; with no link each order updates its own.
                            OrderListWithOrder link = (stopOrderLink != null) ? stopOrderLink : order;
                            OrderDAO.updateLatestStatusAndLevelId(context, stop, link, factivityLevelMasterDTO.levelToId,factivityMasterDTO.noStoreRegistration);

                            OrderListWithOrder orderStopLinkNew=OrderDAO.getOrderListWithOrder(stop.rowId,link.order.rowId,false,context,true);
                            if (orderStopLinkNew.status !=stop.status){
                                GlobalElements.getInstance().clearOrderList(stop.rowId);
                                GlobalElements.getInstance().clearArrayStopList(stop.tripsRowId);
                                GlobalElements.getInstance().clearAllTrips();
                            } else {
                                GlobalElements.getInstance().clearOrderList(stop.rowId);
                            }

                            factivityDistributionRequestTDO.status =StatusFlagUtils.intStatusToStrStatus(orderStopLinkNew.status);
                            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);


                    // For the VIA codes the first order reuses the main registration, switched to
                    // the found octivity's code with remapped ids; each later order gets its own
                    // draft with copied info and a follow-up perform.
                    if (factivityMasterDTO.extraFunction.equals("OL_LEVERINGVIA_STOP") || factivityMasterDTO.extraFunction.equals("OL_PICKUPVIA_STOP")) {
                        if (first) {
                            factivityDistributionRequestTDO.activity_code = foundActivity.activityCode;
                            changeId(factivityDistributionRequestTDO.additionalInfoList, foundActivity.additionalInfoList, factivityMasterDTO.additionalInfoList);

                            RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

                        }
                        if (first == false) {
                            RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(foundActivity, null, stop, order.order);
                            tdo.draft = false;
                            tdo.send_offline_registrations = true;
                            String additionalInfoJson = ApiConstants.GSON.toJson(factivityDistributionRequestTDO.additionalInfoList);
                            tdo.additionalInfoList = ApiConstants.GSON.fromJson(additionalInfoJson, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
                            changeId(tdo.additionalInfoList, foundActivity.additionalInfoList, factivityMasterDTO.additionalInfoList);

                            factivityLevelMasterDTO.activityCode = foundActivity.activityCode;
                            factivityLevelMasterDTO.levelToId = foundActivity.levelToId;
                            tdo.activity_code = foundActivity.activityCode;


                            onOctivityPerform(context, foundActivity, factivityLevelMasterDTO, tdo, stop, order, false);
                        }
                        first = false;
                    }

                }
            }

            // Linked with the octivity of an attached order
            if (attachedDto != null) {

                // attachedDto is not null inside this branch, so the found activity is the
                // attached one; the attached order is kept only when a link for it was passed.
                OctivityMasterDataDTO foundAttachedActivity = null;
                OrderListWithOrder foundAttachedOrder=null;
                if (attachedDto!=null){
                    foundAttachedActivity=attachedDto;
                    if (attachedOrderLink!=null){
                        foundAttachedOrder=attachedOrderLink;
                    }
                }


                // The caller's level object takes the attached octivity's levelToId and keeps it
                // after return.
                factivityLevelMasterDTO.levelToId = foundAttachedActivity.levelToId;
                RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
                // The bound link wins over the attached order when both exist.
                OrderListWithOrder link = (stopOrderLink != null) ? stopOrderLink : foundAttachedOrder;
                OrderDAO.updateLatestStatusAndLevelId(context, stop, link, factivityLevelMasterDTO.levelToId,factivityMasterDTO.noStoreRegistration);
                OrderListWithOrder orderStopLinkNew=OrderDAO.getOrderListWithOrder(stop.rowId,link.order.rowId,false,context,true);
                if (orderStopLinkNew.status !=stop.status){
                    GlobalElements.getInstance().clearOrderList(stop.rowId);
                    GlobalElements.getInstance().clearArrayStopList(stop.tripsRowId);
                    GlobalElements.getInstance().clearAllTrips();
                } else {
                    GlobalElements.getInstance().clearOrderList(stop.rowId);
                }
                factivityDistributionRequestTDO.status =StatusFlagUtils.intStatusToStrStatus(orderStopLinkNew.status);
                RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

                // For the VIA codes the main registration switches to the attached octivity's code
                // and ids; the attached order then gets a draft created under the performed
                // octivity but filled with the attached code and copied info, and is performed as
                // a main activity, which can fan out again and run the on-close check.
                if (factivityMasterDTO.extraFunction.equals("OL_LEVERINGVIA_STOP") || factivityMasterDTO.extraFunction.equals("OL_PICKUPVIA_STOP")) {

                        factivityDistributionRequestTDO.activity_code = foundAttachedActivity.activityCode;
                        changeId(factivityDistributionRequestTDO.additionalInfoList, foundAttachedActivity.additionalInfoList, factivityMasterDTO.additionalInfoList);

                    RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

                        RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(factivityMasterDTO, null, stop, foundAttachedOrder.order);
                        String additionalInfoJson = ApiConstants.GSON.toJson(factivityDistributionRequestTDO.additionalInfoList);
                        tdo.additionalInfoList = ApiConstants.GSON.fromJson(additionalInfoJson, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
                        changeId(tdo.additionalInfoList, foundAttachedActivity.additionalInfoList, factivityMasterDTO.additionalInfoList);

                        factivityLevelMasterDTO.activityCode = foundAttachedActivity.activityCode;
                        factivityLevelMasterDTO.levelToId = foundAttachedActivity.levelToId;
                        tdo.activity_code = foundAttachedActivity.activityCode;
                        tdo.draft = false;
                        tdo.send_offline_registrations = true;

                    onOctivityPerform(context, foundAttachedActivity, factivityLevelMasterDTO, tdo, stop, foundAttachedOrder, true);
                }


            }

        }
    }

    /**
     * Remaps additional info ids by position: an id found at index i in sourceAdditionalInfos becomes the id at
     * index i in targetAdditionalInfos. If the lists differ in length, nothing is changed. Example: sourceAdditionalInfos [a,b] and
     * targetAdditionalInfos [x,y] turn b into y.
     */
    void changeId(List<RegistrationAdditionalInfoDTO> orgDtos, List<OctivityAdditionalInfoDTO> targetAdditionalInfos, List<OctivityAdditionalInfoDTO> sourceAdditionalInfos) {
        // The equal-size check also keeps the position found in the source list valid as an index
        // into the target list.
        if (targetAdditionalInfos.size() != sourceAdditionalInfos.size()) {
            return;
        }
        // Ids are rewritten on the entries themselves, so every holder of this list sees the
        // change; callers that need the original ids copy the list through JSON first.
        if (orgDtos != null) {
            for (int i = 0; i < orgDtos.size(); i++) {
                RegistrationAdditionalInfoDTO tt = orgDtos.get(i);
                tt.id = find_new_id(tt.id, targetAdditionalInfos, sourceAdditionalInfos);
            }
        }
    }

    /**
     * Ids not found in sourceAdditionalInfos are returned unchanged.
     */
    private String find_new_id(String id, List<OctivityAdditionalInfoDTO> targetAdditionalInfos, List<OctivityAdditionalInfoDTO> sourceAdditionalInfos) {
        // Walks the source list with a running position; the first entry with this id decides.
        // Example: source ids [a,b,a] and target [x,y,z] turn a into x, not z.
        int pos = -1;
        for (OctivityAdditionalInfoDTO dto : sourceAdditionalInfos) {
            pos++;
            if (dto.id.equals(id)) {
                id = targetAdditionalInfos.get(pos).id;
                break;
            }
        }
        return id;
    }

    /**
     * Stop-wide handler used for stop-only controllers and INCLUDE_ORDER. The registration takes
     * its status text straight from the octivity's setStatus; as a main forAllOrdersInStop call it
     * registers the octivity for every order of the stop, recalculates status flags, may queue
     * order automation with trip deactivation, and delays the sync task.
     */
    private void onOctivityPerform_attachedstop(Context context, OctivityMasterDataDTO factivityMasterDTO, OctivityLevelMasterDataDTO factivityLevelMasterDTO,
                                                RegistrationRequestTDO factivityDistributionRequestTDO,
                                                Stop stop, boolean isMainActivity) {
        fillLogonInfo(context, factivityDistributionRequestTDO);
        factivityDistributionRequestTDO.draft = false;
        factivityDistributionRequestTDO.sent = false;
        factivityDistributionRequestTDO.offline = false;
        factivityDistributionRequestTDO.send_offline_registrations = false;
        factivityDistributionRequestTDO.send_offline_registrations_ordermatch = false;
        if (!isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (savedDatetime != null) {
                factivityDistributionRequestTDO.datetime = savedDatetime;
            } else {
                if (factivityDistributionRequestTDO.datetime == null) {
                    factivityDistributionRequestTDO.datetime = new Date();
                }
                savedDatetime = factivityDistributionRequestTDO.datetime;
            }
        }
        else if (isMainActivity && factivityMasterDTO.forAllOrdersInStop) {
            if (factivityDistributionRequestTDO.datetime == null) {
                factivityDistributionRequestTDO.datetime = new Date();
            }
            savedDatetime = factivityDistributionRequestTDO.datetime;
        } else {
            savedDatetime = null;
        }
        if (factivityMasterDTO.noStoreRegistration) {
            factivityDistributionRequestTDO.offline = true;
            factivityDistributionRequestTDO.draft = true;
        }
        if (factivityMasterDTO.offline_activity_send_registrations) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if ((factivityMasterDTO.extraFunction.equals("SendNoStore")) || (factivityMasterDTO.extraFunction.equals("SendNoStoreFail"))) {
            factivityDistributionRequestTDO.send_offline_registrations = true;
        }
        if (factivityMasterDTO.extraFunction.equals("SendNoStoreOrderMatch")) {
            factivityDistributionRequestTDO.send_offline_registrations_ordermatch = true;
        }
        factivityDistributionRequestTDO.invalidated = factivityMasterDTO.reset;                                    // Mark latest registration as reset
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);
        factivityDistributionRequestTDO.status = factivityMasterDTO.setStatus;
        RegistrationDAO.updateRegistration(factivityDistributionRequestTDO);

        if (isMainActivity) {
            boolean first = true;
            if (factivityMasterDTO.forAllOrdersInStop) {
                // An empty order list leaves foundFirstOrder null, and the automation check below
                // is then skipped.
                List<OrderListWithOrder> allShowOrders = OrderDAO.getOrderLists(stop.rowId, context, true, true, false, false, true);
                OrderListWithOrder foundFirstOrder = null;
                for (OrderListWithOrder order : allShowOrders) {

                    // A draft is loaded for every order, but for the first one only its orderId
                    // and orderRowId are used.
                    RegistrationRequestTDO tdo = RegistrationDAO.createOrLoadDraftRegistration(factivityMasterDTO, null, stop, order.order);

                    // Orders after the first share the main registration's additional info list
                    // object.
                    tdo.additionalInfoList = factivityDistributionRequestTDO.additionalInfoList;
                    tdo.activity_code = factivityMasterDTO.activityCode;
                    tdo.status = factivityMasterDTO.setStatus;

                    if (first) {
                        // The first order reuses the main registration
                        List<OctivityMasterDataDTO> allActivities = OctivitiesDAO.getOctivities(context, stop, order);
                        for (int i = 0; i < allActivities.size(); i++) {
                            // The level target is the first octivity of the first order whose
                            // setStatus equals the registration's status, two nulls counting as
                            // equal; with no match levelToId stays as passed and is used for all
                            // orders.
                            if (((allActivities.get(i).setStatus == null) && (tdo.status == null))
                                || ((allActivities.get(i).setStatus != null) && (allActivities.get(i).setStatus.equals(tdo.status)))) {
                                factivityLevelMasterDTO.levelToId = allActivities.get(i).levelToId;
                                break;
                            }
                        }

                        factivityDistributionRequestTDO.orderId = tdo.orderId;
                        factivityDistributionRequestTDO.orderRowId = tdo.orderRowId;

                        // The main registration is performed as a follow-up, so it takes the
                        // saved-timestamp rule and skips the main-only fan-out.
                        onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, factivityDistributionRequestTDO, stop, order, false);
                        foundFirstOrder = order;
                    } else {
                        // Saved before perform so the draft for this order holds the copied code,
                        // status and info.
                        RegistrationDAO.updateRegistration(tdo);
                        onOctivityPerform(context, factivityMasterDTO, factivityLevelMasterDTO, tdo, stop, order, false);
                    }
                    first = false;
                }

                // Recalculated once after all orders are done, by the stop's tripsRowId.
                StatusFlagUtils.recalcAllStatusFlag(stop.tripsRowId, stop.rowId);
                ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
                // Order automation
                if ((parametersDTO.orderAutomation == true) && (foundFirstOrder != null) && !StatusUtils.isStartedOrder(foundFirstOrder.getStopsRowId(), foundFirstOrder.getOrdersRowId(), context)) {
                    // The trip is loaded by the stop's tripsRowId, since a stop-only controller
                    // has none bound.
                    Trip ltrip = TripDAO.getTrip(stop.tripsRowId, context);
                    FlinkApplication.setOrderAutomationRequest(OrderAutomationRequest.Create(context, ltrip, stop, foundFirstOrder));
                    // Trip deactivation here runs only together with order automation, using the
                    // loaded trip, this stop and the first order as the link.
                    AutomaticDeactiveTrip(context, factivityDistributionRequestTDO, ltrip, stop, foundFirstOrder);
                }
                //---------------------------------------------------------------------------------------------
                SyncService.delayTask(context, 200);

            }
        }


    }

    /**
     * Same checks as the bound-field version above, but on explicit objects so it works for
     * controllers whose own trip or link is null.
     */
    private void AutomaticDeactiveTrip(Context context, RegistrationRequestTDO factivityDistributionRequestTDO, Trip itrip, Stop istop, OrderListWithOrder iorderStopLink) {
        if (!TrapXUtils.IsTrapXSystem(context)) {
            if (FLinkSettings.getWarehouse(context).equals("1")) {
                return;
            }
            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            if (!parametersDTO.use_automatic_trip_deactivation) {
                return;
            }
            if (itrip != null && istop != null && iorderStopLink != null) {
                long orgOrdersRowId = iorderStopLink.ordersRowId;
                iorderStopLink.ordersRowId = -1;
                List<OrderListWithOrder> orders = OrderDAO.getOtherOrders(istop, iorderStopLink, context, true);
                iorderStopLink.ordersRowId = orgOrdersRowId;

                if (orders.size() > 0) {
                    return;
                }
                if (StopDAO.exist_NotStartedOrStarted_OtherStopsOnTrip(itrip.rowId, istop.rowId)) {
                    return;
                }
                if (factivityDistributionRequestTDO.nocheckForAllClosed) {
                    return;
                }
                List<OctivityMasterDataDTO> dtos = OctivitiesDAO.getDeOrAttachedTripOctivities(context, FLinkSettings.getCustomerNo(context));
                if (dtos.size() > 0) {
                    for (OctivityMasterDataDTO dto : dtos) {
                        if (factivityDistributionRequestTDO.activity_code.compareTo(dto.activityCode) == 0) {
                            continue;
                        }
                        final boolean detachedTrip = (dto.staticType != null && dto.staticType.equals("ATTACHED_TRIP"))
                            || (dto.tripType != null && dto.tripType.equals("ATTACHED_TRIP"));
                        if (detachedTrip && dto.additionalInfoList != null) {
                            boolean deactivateTrip = false;
                            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : dto.additionalInfoList) {
                                if (octivityAdditionalInfoDTO.deactivateTrip != null) {
                                    deactivateTrip = true;
                                    break;
                                }
                            }
                            if (deactivateTrip) {
                                OctivityLevelMasterDataDTO leveldto = new OctivityLevelMasterDataDTO();
                                leveldto.levelFromId = dto.levelFromId;
                                leveldto.levelToId = dto.levelToId;
                                leveldto.activityCode = dto.activityCode;
                                RegistrationActivity.startRegistrationActivity(context, dto, leveldto, itrip, null, null
                                    , 268435456
                                );
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a sticky broadcast that trip data changed, carrying a random id extra. A
     * SecurityException from sendStickyBroadcast is logged and the broadcast is not sent.
     */
    private void BroadcastTripDataUpdated(Context context) {
        // Tag the intent with a random id
        final Intent broadcastIntent = new Intent("com.evvidor.flink.TRIPDATA_UPDATED_ACTION");
        broadcastIntent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());

        try {
            context.sendStickyBroadcast(broadcastIntent);
        } catch (SecurityException se) {
            Log.e(TAG, "Caught SecurityException trying to send sticky broadcast intent. Permission may be missing from manifest!", se);
        }
    }

    /**
     * Filter for querying master data list
     */
    public enum MasterDataListFilter {
        /**
         * Takes the global, trip and stop shortcuts and, with a stop, order and link context, the
         * filtered stop list.
         */
        All,                                                                                            // Any type of activities
        /**
         * Skips the global, trip and stop shortcuts, so a trip-only or stop-only controller gets
         * an empty list.
         */
        Standard,                                                                                       // Activities for stops and orders incl. logon/logoff
        /**
         * With a full context gives the detached-order list, and it suppresses the logon and
         * logoff lists.
         */
        DeOrAttached,                                                                                   // De-/Attached activities only
        /**
         * Checked first and answered regardless of trip, stop or order.
         */
        Navigation                                                                                      // Navigation activities only
    }
}
