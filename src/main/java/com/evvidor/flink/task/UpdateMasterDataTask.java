/*
 * Fetches master data from the server (or, in debuggable builds, from a debug copy when one is
 * available), stores it, downloads the logo and icons, and then refreshes the settings and
 * services that depend on it. doTask runs as a fixed sequence of stages. Each stage reports
 * progress through the TaskCallback and checks for cancellation between steps, so a cancelled run
 * stops partway with only the earlier stages applied. Logo and icon failures do not abort the run;
 * they are collected as text in one StringBuilder that is stored in settings at the end. Helper
 * methods add toggle activities for closed stops, orders and trips, turn colour strings into flags
 * and ints on the parameters object before it is saved, reset map flags, and announce the update
 * with a sticky broadcast.
 */
package com.evvidor.flink.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.StopsActivity;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.GetMasterDataDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.HintMasterData;
import com.evvidor.flink.api.dto.store.ColorsDTO;
import com.evvidor.flink.api.dto.store.IconitemDTO;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.MasterDataTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.IconUtils;
import com.evvidor.flink.utils.LogoUtils;
import com.evvidor.flink.utils.PermissionUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.debug.DebugJSONUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Runs as a BaseTask, so the caller supplies the TaskCallback that receives progress text and
 * answers cancellation checks.
 */
public class UpdateMasterDataTask implements BaseTask {
    private final static String TAG = "UpdateMasterDataTask";

    /**
     * Progress is published before each long stage. A warnings exception can be thrown after the
     * errors log is saved; when it is, every step from the GPS listener update onward is skipped,
     * including saving the new parameters and the broadcast.
     */
    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        FLinkSettings.getParameterDTO(context);

        // UPDATE MASTERDATA
        taskCallback.publishTaskProgress(ProgressDialogTranslations.downloading(context));

        GetMasterDataDTO masterDataDTO;
        long deviceId = FLinkSettings.getDeviceId(context);
        long startTime;
        int versionCode = Utils.getVersionCode(context);
        String versionName = Utils.getVersionName(context);

        // Tests the FLAG_DEBUGGABLE bit in the application flags, so the debug source is only
        // consulted in builds marked debuggable.
        boolean isDebugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        masterDataDTO = null;
        if (isDebugEnabled) {
            // A null result here falls through to the normal server download below, so a
            // debuggable build with no debug data behaves like a release build.
            masterDataDTO = DebugJSONUpdater.getMasterDataDTOForDebugging(context, null);
        }

        if (masterDataDTO == null) {
            // elapsedRealtime is monotonic, so the logged duration in milliseconds is not affected
            // by changes to the wall clock.
            startTime = SystemClock.elapsedRealtime();
            masterDataDTO = LinkItAllServer.getMasterData(deviceId, versionCode, versionName, context);
            Log.d("TIMEUSE1", "--LinkItAllServer.getMasterData " + String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }

        // The download is the slowest step, so cancellation is checked right after it, before
        // anything is written to the database.
        if (taskCallback.isTaskCancelled())
            return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.parsing(context));

        // Shared by every later stage; each entry is a heading line, the failing URL or id, an
        // optional message, and a blank line, so the saved log reads as separated blocks.
        StringBuilder masterDataWarnings = new StringBuilder();

        startTime = SystemClock.elapsedRealtime();
        // Receives the warnings builder so that problems found while storing the data end up in
        // the same log as the download failures below.
        UpdateMasterDataUtils.updateMasterData(masterDataWarnings, context, masterDataDTO);
        Log.d("TIMEUSE1", "--UpdateMasterDataUtils.updateMasterData " + String.valueOf(SystemClock.elapsedRealtime() - startTime));

        if (taskCallback.isTaskCancelled())
            return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.updateDesigns(context));
        UpdateMasterDataUtils.updateDesigns(masterDataWarnings, masterDataDTO, context);
        // Runs after the designs are rewritten so that StopsActivity does not keep designs loaded
        // from the previous master data.
        StopsActivity.clearDesignLoader();

        // The cache is cleared whether or not a logo URL is present, so a run without a logo
        // leaves no cached logo from an earlier run.
        LogoUtils.clearCache();
        if ((masterDataDTO.parameters != null) && (masterDataDTO.parameters.logoUrl != null)) {
            if (taskCallback.isTaskCancelled())
                return;

            try {
                taskCallback.publishTaskProgress(ProgressDialogTranslations.downloadingLogo(context));

                File logoDestinationFile = LogoUtils.getLogoFile(context);

                LinkItAllServer.getLogo(masterDataDTO.parameters.logoUrl, logoDestinationFile, context);

                // Decoding the downloaded file is the only check on its content; a file that does
                // not decode to a bitmap is recorded as a warning but left in place.
                if (LogoUtils.getLogoBitmap(context) == null) {
                    masterDataWarnings.append("Logo is corrupted\n").append(masterDataDTO.parameters.logoUrl).append("\n\n");
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString(), e);
                masterDataWarnings.append("Error when download Logo\n").append(masterDataDTO.parameters.logoUrl).append("\n").append(e.getMessage()).append("\n\n");
            }
        }

        // The icon directory is emptied before any download, so after this step it holds only
        // icons from the current list; a null list leaves it empty.
        IconUtils.eraseIconFilesDir(context);
        if (masterDataDTO.masterData.iconlist != null) {
            for (IconitemDTO dto : masterDataDTO.masterData.iconlist) {
                String iconId = dto.iconitemId;

                // Each icon is downloaded in its own try block, so one failed icon adds a warning
                // and the loop moves on to the next.
                try {
                    File iconFile = IconUtils.getIconFile(context, iconId);

                    LinkItAllServer.getIcon(dto.iconitemUrl, iconFile, context);
                } catch (Throwable e) {
                    Log.e(TAG, e.toString(), e);
                    masterDataWarnings.append("Error when download Icon\n").append(iconId).append("\n").append(e.getMessage()).append("\n\n");
                }
            }
        }

        if (taskCallback.isTaskCancelled())
            return;

        // The locator data is fetched only when the module is enabled and no service centers are
        // stored yet; a later update with centers already present skips it.
        if ((masterDataDTO.parameters != null) && masterDataDTO.parameters.locatorModuleIsEnabled) {
            final long servicecentersCount = ServiceCenterDAO.getCount();

            if (servicecentersCount <= 0) {
                taskCallback.publishTaskProgress(ProgressDialogTranslations.updateLocator(context));
                // Runs the locator task inline with the same callback, so its progress and
                // cancellation use the same dialog as this task.
                new UpdateLocatorTask().doTask(context, taskCallback);
            }
        }

        // Runs after the master data is stored, so the synthetic toggle activities are written
        // after the server's activities.
        updateToggleOnClosedActivity(context, masterDataDTO);

        // A non-empty builder means at least one stage appended a warning; the full text is stored
        // so it can be viewed later.
        if (masterDataWarnings.length() > 0) {
            FLinkSettings.setMasterdataErrorsLog(context, masterDataWarnings.toString());

            // This flag comes from the parameters held in settings before setParameterDTO below
            // stores the new ones.
            if (FLinkSettings.getParameterDTO(context).debuggingMessagesEnabled)
                throw (new UpdateMasterDataWarningException(MasterDataTranslations.masterDataUpdatedWithErrors(context).toString()));
        } else {
            // Clearing with null makes sure a log left by an earlier run with warnings does not
            // remain after a run without any.
            FLinkSettings.setMasterdataErrorsLog(context, null);
        }

        FLinkSettings.getParameterDTO(context);
        LocationService.updateGpsListener(context);

        FLinkSettings.setMasterDataNotifyID(context, masterDataDTO.masterDataNotifyID);

// Defaultni barvy pro zvyrazneni polozek v seznamech
        setDefaultColors(context, masterDataDTO);

        // Saved after setDefaultColors, so the stored parameters include the use_* flags and i_*
        // colour ints resolved from the strings.
        FLinkSettings.setParameterDTO(context, masterDataDTO.parameters);
        if (masterDataDTO.parameters != null)
            FLinkSettings.setCanChangeSecurity(context, masterDataDTO.parameters.acceptUnsecureAccess);

        // Inicializuj customerNo
        if (FLinkSettings.getCustomerNo(context) == -1) {
            // -1 marks a customer number that was never set, so it is filled only once, from the
            // parameters stored just above; a null parameters object leaves it at -1.
            final ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);

            if (parametersDTO != null)
                FLinkSettings.setCustomerNo(context, parametersDTO.customerNo);
        }

        // The three show-map flags go back to false on every master data update.
        setDefaultMap(context);

        // Auto-arrival settings are refreshed before the manager state so the state is computed
        // from the new settings.
        AutoArrivalSettings.refreshAutoArrivalSettings();
        AutoArrivalManager.refreshState();

        TemperatureUpdaterManager.ping();

        // Resetting this flag to false lets the app run its system permission check again after
        // the update.
        PermissionUtils.setSystemPermissionsHasBeenChecked(false);

        // Sent last, after the new parameters and settings are stored, so listeners that react to
        // it read the updated values.
        BroadcastMasterDataUpdated(context);
    }

    /**
     * Adds up to three fixed activities, one for each toggle flag that is set in the parameters;
     * nothing is added when parameters is null. The blocks differ in info id, tab label, hint
     * text, activity code and description, and extraFunction. They also differ in which of
     * tripType, stopType or orderType is set, and staticType copies that value, for example
     * "ATTACHED_TRIP" for closed stops.
     */
    private void updateToggleOnClosedActivity(Context context, GetMasterDataDTO masterDataDTO) {
        if (masterDataDTO.parameters != null && masterDataDTO.parameters.toggle_closed_stops) {
            OctivityMasterDataDTO octivityMasterDataDTO = new OctivityMasterDataDTO();
            octivityMasterDataDTO.additionalInfoList = new ArrayList<>();
            OctivityAdditionalInfoDTO infoDTO = new OctivityAdditionalInfoDTO();
            infoDTO.id = "1000";
            infoDTO.tabLabel = "BJS1001";
            infoDTO.hint = new HintMasterData();
            infoDTO.hint.hintText = context.getString(R.string.app_translations_showmap_togglestops);
            octivityMasterDataDTO.additionalInfoList.add(infoDTO);
            octivityMasterDataDTO.actionbarShowtype = 2;
            octivityMasterDataDTO.activityCode = "BJS_1000";
            octivityMasterDataDTO.activityDescription = "TOGGLECLOSEDSTOPS";
            octivityMasterDataDTO.customerNo = FLinkSettings.getCustomerNo(context);
            octivityMasterDataDTO.disableCancelBtn = false;
            octivityMasterDataDTO.extraFunction = "ShowOnMap_ClosedStops";
            octivityMasterDataDTO.hideCondition = "";
            octivityMasterDataDTO.forAllOrdersInStop = false;
            octivityMasterDataDTO.hideFromPopupmenu = false;
            octivityMasterDataDTO.iconId = 0L;
            octivityMasterDataDTO.levelFromId = null;
            octivityMasterDataDTO.levelToId = null;
            octivityMasterDataDTO.noStoreRegistration = false;
            octivityMasterDataDTO.offline_activity_send_registrations = false;
            octivityMasterDataDTO.onlyOnCloseStop = false;
            octivityMasterDataDTO.orderType = null;
            octivityMasterDataDTO.persistActivity = false;
            octivityMasterDataDTO.reset = false;
            octivityMasterDataDTO.setStatus = null;
            octivityMasterDataDTO.showInNavigationmenu = false;
            octivityMasterDataDTO.showNextBtn = false;
            octivityMasterDataDTO.stopType = null;
            octivityMasterDataDTO.subfield = null;
            octivityMasterDataDTO.subtype = null;
            octivityMasterDataDTO.tabsFixedWidth = 100;
            octivityMasterDataDTO.tabsFixedWidthEnable = false;
            octivityMasterDataDTO.tripType = "ATTACHED_TRIP";
            octivityMasterDataDTO.staticType = octivityMasterDataDTO.tripType;

            // Handed to insertOrUpdateOctivity under the fixed code BJS_1000, so each master data
            // update writes this activity again.
            OctivitiesDAO.insertOrUpdateOctivity(octivityMasterDataDTO);
        }

        if (masterDataDTO.parameters != null && masterDataDTO.parameters.toggle_closed_orders) {
            OctivityMasterDataDTO octivityMasterDataDTO = new OctivityMasterDataDTO();
            octivityMasterDataDTO.additionalInfoList = new ArrayList<>();
            OctivityAdditionalInfoDTO infoDTO = new OctivityAdditionalInfoDTO();
            infoDTO.id = "1001";
            infoDTO.tabLabel = "BJS1002";
            infoDTO.hint = new HintMasterData();
            infoDTO.hint.hintText = context.getString(R.string.app_translations_showmap_toggleorders);
            octivityMasterDataDTO.additionalInfoList.add(infoDTO);
            octivityMasterDataDTO.actionbarShowtype = 2;
            octivityMasterDataDTO.activityCode = "BJS_1001";
            octivityMasterDataDTO.activityDescription = "TOGGLECLOSEDORDERS";
            octivityMasterDataDTO.customerNo = FLinkSettings.getCustomerNo(context);
            octivityMasterDataDTO.disableCancelBtn = false;
            octivityMasterDataDTO.extraFunction = "ShowOnMap_ClosedOrders";
            octivityMasterDataDTO.forAllOrdersInStop = false;
            octivityMasterDataDTO.hideFromPopupmenu = false;
            octivityMasterDataDTO.iconId = 0L;
            octivityMasterDataDTO.levelFromId = null;
            octivityMasterDataDTO.levelToId = null;
            octivityMasterDataDTO.noStoreRegistration = false;
            octivityMasterDataDTO.offline_activity_send_registrations = false;
            octivityMasterDataDTO.onlyOnCloseStop = false;
            octivityMasterDataDTO.orderType = null;
            octivityMasterDataDTO.persistActivity = false;
            octivityMasterDataDTO.reset = false;
            octivityMasterDataDTO.setStatus = null;
            octivityMasterDataDTO.showInNavigationmenu = false;
            octivityMasterDataDTO.showNextBtn = false;
            octivityMasterDataDTO.stopType = "ATTACHED_STOP";
            octivityMasterDataDTO.subfield = null;
            octivityMasterDataDTO.subtype = null;
            octivityMasterDataDTO.tabsFixedWidth = 100;
            octivityMasterDataDTO.tabsFixedWidthEnable = false;
            octivityMasterDataDTO.tripType = null;
            octivityMasterDataDTO.staticType = octivityMasterDataDTO.stopType;

            // Same pattern as the closed-stops block, but stopType "ATTACHED_STOP" is set and
            // mirrored into staticType, and tripType stays null.
            OctivitiesDAO.insertOrUpdateOctivity(octivityMasterDataDTO);
        }

        if (masterDataDTO.parameters != null && masterDataDTO.parameters.toggle_closed_trips) {
            OctivityMasterDataDTO octivityMasterDataDTO = new OctivityMasterDataDTO();
            octivityMasterDataDTO.additionalInfoList = new ArrayList<>();
            OctivityAdditionalInfoDTO infoDTO = new OctivityAdditionalInfoDTO();
            infoDTO.id = "1002";
            infoDTO.tabLabel = "BJS1003";
            infoDTO.hint = new HintMasterData();
            infoDTO.hint.hintText = context.getString(R.string.app_translations_showmap_toggletrips);
            octivityMasterDataDTO.additionalInfoList.add(infoDTO);
            octivityMasterDataDTO.actionbarShowtype = 2;
            octivityMasterDataDTO.activityCode = "BJS_1002";
            octivityMasterDataDTO.activityDescription = "TOGGLECLOSEDTRIPS";
            octivityMasterDataDTO.customerNo = FLinkSettings.getCustomerNo(context);
            octivityMasterDataDTO.disableCancelBtn = false;
            octivityMasterDataDTO.extraFunction = "ShowOnMap_ClosedTrips";
            octivityMasterDataDTO.forAllOrdersInStop = false;
            octivityMasterDataDTO.hideFromPopupmenu = false;
            octivityMasterDataDTO.iconId = 0L;
            octivityMasterDataDTO.levelFromId = null;
            octivityMasterDataDTO.levelToId = null;
            octivityMasterDataDTO.noStoreRegistration = false;
            octivityMasterDataDTO.offline_activity_send_registrations = false;
            octivityMasterDataDTO.onlyOnCloseStop = false;
            octivityMasterDataDTO.orderType = "GLOBAL";
            octivityMasterDataDTO.persistActivity = false;
            octivityMasterDataDTO.reset = false;
            octivityMasterDataDTO.setStatus = null;
            octivityMasterDataDTO.showInNavigationmenu = false;
            octivityMasterDataDTO.showNextBtn = false;
            octivityMasterDataDTO.stopType = null;
            octivityMasterDataDTO.subfield = null;
            octivityMasterDataDTO.subtype = null;
            octivityMasterDataDTO.tabsFixedWidth = 100;
            octivityMasterDataDTO.tabsFixedWidthEnable = false;
            octivityMasterDataDTO.tripType = null;
            octivityMasterDataDTO.staticType = octivityMasterDataDTO.orderType;

            // Here orderType "GLOBAL" is the value mirrored into staticType, and both stopType and
            // tripType stay null.
            OctivitiesDAO.insertOrUpdateOctivity(octivityMasterDataDTO);
        }
    }

    /**
     * Works on the parameters object in place before it is saved. For each of the three highlight
     * colours, a picklist value that parses stores the int under the same key in default
     * SharedPreferences and sets its use flag. A colour that is missing or does not parse gets a
     * fallback value written under its key, and its use flag stays false. Example: if only
     * clr_changed parses, only use_color_changed is true, and clr_new and clr_deleted hold
     * fallbacks. If none parse, all three flags are switched on by the block below.
     */
    private void setDefaultColors(Context context, GetMasterDataDTO masterDataDTO) {
        if (masterDataDTO.parameters == null)
            return;

        // All three flags start false, so a flag is true only if its colour parses in this run.
        masterDataDTO.parameters.use_color_new = false;
        masterDataDTO.parameters.use_color_changed = false;
        masterDataDTO.parameters.use_color_deleted = false;

        String color = PicklistDAO.getPickitemValue_from_PickitemKeyId("clr_new");
        String ccolorChanged = PicklistDAO.getPickitemValue_from_PickitemKeyId("clr_changed");
        String ccolorDeleted = PicklistDAO.getPickitemValue_from_PickitemKeyId("clr_deleted");

        boolean clr_new_missing = true;
        if (color != null)
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("clr_new", Color.parseColor(color)).apply();
                // Set only after parseColor and apply succeed; any exception skips these lines and
                // leaves the colour marked as missing.
                clr_new_missing = false;
                masterDataDTO.parameters.use_color_new = true;
            } catch (Exception ignored) {
            }

        boolean clr_changed_missing = true;
        if (ccolorChanged != null)
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("clr_changed", Color.parseColor(ccolorChanged)).apply();
                clr_changed_missing = false;
                masterDataDTO.parameters.use_color_changed = true;
            } catch (Exception ignored) {
            }

        boolean clr_deleted_missing = true;
        if (ccolorDeleted != null)
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt("clr_deleted", Color.parseColor(ccolorDeleted)).apply();
                clr_deleted_missing = false;
                masterDataDTO.parameters.use_color_deleted = true;
            } catch (Exception ignored) {
            }

        ArrayList<ColorsDTO> colorsToInsert = new ArrayList<>();
        if (clr_new_missing) {
            ColorsDTO colorsDTO = new ColorsDTO();
            colorsDTO.colorName = "clr_new";
            colorsDTO.colorValue = "#0000ff";
            colorsToInsert.add(colorsDTO);
        }

        if (clr_changed_missing) {
            ColorsDTO colorsDTO = new ColorsDTO();
            colorsDTO.colorName = "clr_changed";
            colorsDTO.colorValue = "#ffa500";
            colorsToInsert.add(colorsDTO);
        }

        if (clr_deleted_missing) {
            ColorsDTO colorsDTO = new ColorsDTO();
            colorsDTO.colorName = "clr_deleted";
            colorsDTO.colorValue = "#ff0000";
            colorsToInsert.add(colorsDTO);
        }

        // Writes the fallback value for each colour that was missing; an exception on one entry
        // skips only that entry.
        for (ColorsDTO dto : colorsToInsert) {
            try {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putInt(dto.colorName, Color.parseColor(dto.colorValue)).apply();
            } catch (Exception ignored) {
            }
        }

        // When no server colour was usable, all three flags are turned on so highlighting still
        // uses the fallback colours just stored.
        if (!masterDataDTO.parameters.use_color_new && !masterDataDTO.parameters.use_color_changed && !masterDataDTO.parameters.use_color_deleted) {
            masterDataDTO.parameters.use_color_new = true;
            masterDataDTO.parameters.use_color_changed = true;
            masterDataDTO.parameters.use_color_deleted = true;
        }

        // Each selector and button colour follows the same pattern: color_int starts with a
        // default, and only a successful parse replaces it. Any exception, including one from a
        // missing string, leaves the default and sets the matching use flag to false, while the
        // i_* field always gets a value.
        int color_int = 0;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.list_selector_background);
            masterDataDTO.parameters.use_list_selector_background = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_list_selector_background = false;
        }
        masterDataDTO.parameters.i_list_selector_background = color_int;

        color_int = 0;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.list_selector_background_unread);
            masterDataDTO.parameters.use_list_selector_background_unread = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_list_selector_background_unread = false;
        }
        masterDataDTO.parameters.i_list_selector_background_unread = color_int;

        // For the order-list button image the default is Color.BLACK, so
        // i_fab_navbut_orderlist_image_color is black whenever the string does not parse.
        color_int = Color.BLACK;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.fab_navbut_orderlist_image_color);
            masterDataDTO.parameters.use_fab_navbut_orderlist_image_color = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_fab_navbut_orderlist_image_color = false;
        }
        masterDataDTO.parameters.i_fab_navbut_orderlist_image_color = color_int;

        color_int = Color.WHITE;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.fab_navbut_orderlist_background_color);
            masterDataDTO.parameters.use_fab_navbut_orderlist_background_color = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_fab_navbut_orderlist_background_color = false;
        }
        masterDataDTO.parameters.i_fab_navbut_orderlist_background_color = color_int;

        // The default here is 0x00A5DF; like the others, it is stored in the i_* field whenever
        // parsing fails.
        color_int = 0x00A5DF;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.fab_navbut_order_image_color);
            masterDataDTO.parameters.use_fab_navbut_order_image_color = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_fab_navbut_order_image_color = false;
        }
        masterDataDTO.parameters.i_fab_navbut_order_image_color = color_int;

        color_int = Color.BLACK;
        try {
            color_int = Color.parseColor(masterDataDTO.parameters.fab_navbut_order_background_color);
            masterDataDTO.parameters.use_fab_navbut_order_background_color = true;
        } catch (Exception ignored) {
            masterDataDTO.parameters.use_fab_navbut_order_background_color = false;
        }
        masterDataDTO.parameters.i_fab_navbut_order_background_color = color_int;
    }

    /**
     * Turns off the three show-map options for order and stop lists, which resets any user choice
     * on every master data update.
     */
    private void setDefaultMap(Context context) {
        FLinkSettings.setShowMap_OrderList_Stops(context, false);
        FLinkSettings.setShowMap_StopList_Stops(context, false);
        FLinkSettings.setShowMap_OrderList_Orders(context, false);
    }

    /**
     * The extra holds a new random UUID each time, so every broadcast carries a distinct id even
     * though the action is always the same.
     */
    private void BroadcastMasterDataUpdated(Context context) {
        Intent intent = new Intent("com.evvidor.flink.MASTERDATA_UPDATED_ACTION");
        intent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());

        try {
            // A sticky broadcast remains available to receivers registered after it is sent.
            // Sending one needs the sticky broadcast permission, and a SecurityException is only
            // logged, so the task still finishes without error when the permission is missing.
            context.sendStickyBroadcast(intent);
        } catch (SecurityException e) {
            Log.e(TAG, "Caught SecurityException trying to send sticky broadcast intent. Permission may be missing from manifest!", e);
        }
    }
}
