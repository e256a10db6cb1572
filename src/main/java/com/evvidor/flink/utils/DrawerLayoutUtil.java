/*
 * Builds the list of entries shown in the navigation drawer and carries out the action for a
 * tapped entry. get_drawerListItems decides each entry from login state, settings, the octivities
 * enabled for the current customer and the class of the hosting context. Each built-in entry gets
 * a fixed negative id, while octivity entries carry their rowId and their DTO. OnListItemClick
 * maps a tapped item's id back to an action, so the id constants are the shared contract between
 * the two methods: a new entry needs both a list branch and a click branch using the same id.
 */
package com.evvidor.flink.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.MessagesActivity;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.activity.Temperature.TemperatureGetReportActivity;
import com.evvidor.flink.activity.Temperature.TemperatureSetupActivity;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.dialogs.LogoffDialogFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerFactory;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.translations.AboutTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.GeneralTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.MessagesTranslations;
import com.evvidor.flink.translations.ServerActionTranslations;
import com.evvidor.flink.translations.ServiceMenuTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.List;

public class DrawerLayoutUtil {

    /**
     * Ids for the built-in entries. OnListItemClick tests these before treating an item as an
     * octivity, so an octivity whose rowId equalled one of them would trigger the built-in action
     * instead.
     */
    private static long ABOUT_ITEM_ID = -1;
    private static long MESSAGE_MODULE_ITEM_ID = -2;
    private static long SERVICE_ITEM_ID = -3;
    private static long LOGOFF_ITEM_ID = -4;
    private static long TEMPERATURE_SETUP_ID = -5;
    private static long TEMPERATURE_SHOW_REPORT_ID = -7;
    private static long VER_CHECK_ITEMID = -8;

    /**
     * Exposes the messages entry id so callers can recognise that entry among the list items.
     */
    public static long getMessageModuleItemId(){
        return MESSAGE_MODULE_ITEM_ID;
    }

    /**
     * With a null handler, octivities are listed only in TrapX mode, as the condition further down
     * shows.
     */
    public static DrawerListItems get_drawerListItems(Context context) {
        return get_drawerListItems(context,null);
    }

    /**
     * Items are appended in display order: version warning, then enabled octivities, messages,
     * temperature setup and report, logoff, service and finally about. The about entry is always
     * added, so the list is never empty.
     */
    public static DrawerListItems get_drawerListItems(Context context, OctivitiesMenuHandler octivitiesMenuHandler) {
        DrawerListItems drawerListItems = new DrawerListItems();

        // TrapX mode can only be switched on while logged in, so goTrapXMode implies goNormalMode.
        boolean loggedInWithAccessToken = FLinkSettings.isLoggedIn(context);
        boolean goNormalMode = loggedInWithAccessToken;
        boolean goTrapXMode = false;

        if (goNormalMode && TrapXUtils.IsTrapXSystem(context)) {
            goTrapXMode = true;
        }

        //a newer FLink version is needed, add a menu item that marks this in red
        if(FLinkSettings.getNewerFlinkVersionNeeded(context))
        {
            Drawable get_ver_to_old_icon = ContextCompat.getDrawable(context, R.drawable.ic_alert_circle_outline);
            DrawerListItem get_ver_to_old = new DrawerListItem(null, ServerActionTranslations.get_ver_to_old_Menutitle(context), get_ver_to_old_icon, VER_CHECK_ITEMID);
            get_ver_to_old.set_markWithRed(true);
            drawerListItems.get_drawerListItems().add(get_ver_to_old);
        }

        // && binds tighter than ||, so this reads (logged in and a handler was given) or TrapX
        // mode; in TrapX mode octivities appear even without a handler.
        if (goNormalMode && octivitiesMenuHandler != null || goTrapXMode) {

            List<OctivityMasterDataDTO> menuItems = OctivitiesDAO.getNavigationMenuOctivities(context, FLinkSettings.getCustomerNo(context));

            for (OctivityMasterDataDTO octivityMasterDataDTO : menuItems) {
                // Octivities whose action is currently disabled are left out of the menu entirely.
                if (!OctivitiesController.getActionEnabled(context, octivityMasterDataDTO, null, null, null))
                    continue;

                CharSequence title = null;

                OctivitiesItemHandlerInterface itemHandler = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(context, octivityMasterDataDTO, null, null, null);

                // The title comes from the item handler's tab text first and otherwise from the
                // translated activityDescription; if neither is available the octivity gets no
                // entry.
                if (itemHandler != null && itemHandler.getActivityTabText() != null)
                    title = itemHandler.getActivityTabText();
                else if (octivityMasterDataDTO.activityDescription != null)
                    title = TranslationsDAO.getTranslationString(octivityMasterDataDTO.activityDescription);

                if (title != null) {
                    // Octivities without their own action bar icon fall back to a generic square
                    // icon, so every entry has an icon.
                    Drawable drawable = OctivitiesController.getIconForActionBarItem(context, octivityMasterDataDTO, null, null, null);
                    if (drawable == null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_square_medium_black);
                    }

                    // The DTO is stored on the item so OnListItemClick can rebuild the item
                    // handler, and the id is the octivity's rowId.
                    drawerListItems.get_drawerListItems().add(new DrawerListItem(octivityMasterDataDTO, title.toString(), drawable, octivityMasterDataDTO.rowId));
                }
            }
        }

        // The messages entry needs an access token, a context other than MessagesActivity itself,
        // loaded parameters, and the messages module enabled; a null ParametersDTO simply hides
        // it.
        if (FLinkSettings.getAccessToken(context) != null) {
            if (!(context instanceof MessagesActivity)) {
                ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);

                if (parameterDTO != null && parameterDTO.messagesModuleIsEnabled) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_new_message);
                    drawerListItems.get_drawerListItems().add(new DrawerListItem(null, MessagesTranslations.messages(context).toString(), drawable, MESSAGE_MODULE_ITEM_ID));
                }
            }
        }

        // Temperature setup while logged on (app or temperature device), its report once the device is logged on.
        Drawable temperatureIcon = ContextCompat.getDrawable(context, R.drawable.ic_thermometer);
        // Both temperature entries share the single icon Drawable loaded above.
        if (TemperatureSetupActivity.isEnabled(context)) {
            drawerListItems.get_drawerListItems().add(new DrawerListItem(null, TemperatureTranslations.temperatureSetup(context).toString(), temperatureIcon, TEMPERATURE_SETUP_ID));
        }
        if (TemperatureUtil.getTemperatureUtil(context).isLogined()) {
            drawerListItems.get_drawerListItems().add(new DrawerListItem(null, TemperatureTranslations.temperatureReport(context).toString(), temperatureIcon, TEMPERATURE_SHOW_REPORT_ID));
        }

        //don't show logoff button on ServiceActivity
        if (loggedInWithAccessToken && !(context instanceof ServiceActivity)) {
            Drawable logoff_icon = ContextCompat.getDrawable(context, R.drawable.logout_signout_exit);
            DrawerListItem logoff = new DrawerListItem(null, LogonTranslations.logoff(context).toString(), logoff_icon, LOGOFF_ITEM_ID);
            drawerListItems.get_drawerListItems().add(logoff);
        }

        // The service entry is hidden inside ServiceActivity, where tapping it would start another
        // ServiceActivity on top.
        if (!(context instanceof ServiceActivity)) {
            Drawable serviceIcon = ContextCompat.getDrawable(context, R.drawable.icon_service_features);
            drawerListItems.get_drawerListItems().add(new DrawerListItem(null, ServiceMenuTranslations.serviceFeatures(context).toString(), serviceIcon, SERVICE_ITEM_ID));
        }

        Drawable aboutIcon = ContextCompat.getDrawable(context, R.drawable.ic_perm_device_information_black_24dp);
        drawerListItems.get_drawerListItems().add(new DrawerListItem(null, AboutTranslations.about(context).toString(), aboutIcon, ABOUT_ITEM_ID));

        return drawerListItems;
    }

    public static void OnListItemClick(Activity activity, int position, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(activity, null, position, item);
    }
    /**
     * Ids are compared against the built-in constants in order, and any other id is treated as an
     * octivity; an unknown item without an octivity DTO is ignored.
     */
    public static void OnListItemClick(Activity activity, OctivitiesMenuHandler octivitiesMenuHandler, int position, DrawerListItem item) {
        long drawerListItemId = item.get_itemId();

        if (drawerListItemId == ABOUT_ITEM_ID) {
            // Show the about dialog
            CreateAboutDialog(activity).show();

        }else if(drawerListItemId == MESSAGE_MODULE_ITEM_ID) {
            MessagesActivity.startMessagesActivity(activity);
        } 
        else if (drawerListItemId == SERVICE_ITEM_ID) {

            activity.startActivity(new Intent(activity , ServiceActivity.class));
        } 
        else if(drawerListItemId == VER_CHECK_ITEMID)
        {
            // If no app can handle the store intent, the exception is swallowed and the tap has no
            // visible effect.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store listing by package name.
                marketIntent.setData(Uri.parse("market://details?id=com.evvidor.flink"));
                activity.startActivity(marketIntent);
            } catch (Exception e) {
            }
        }
        else if (drawerListItemId == TEMPERATURE_SETUP_ID) {

            activity.startActivity(new Intent(activity , TemperatureSetupActivity.class));
        }
        else if (drawerListItemId == LOGOFF_ITEM_ID) {
            //don't show logoff dialog if we are on ServiceActivity
            if(!(activity instanceof ServiceActivity)) {
                LogoffDialogFragment logoffDialogFragment = new LogoffDialogFragment();
                // The cast requires the hosting activity to be a FragmentActivity; any other
                // Activity would throw ClassCastException here.
                logoffDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "LogoffDialogFragment");
            }
        }
        else if (drawerListItemId == TEMPERATURE_SHOW_REPORT_ID) {
            // Clears the shared report data's communication-error flag before the report screen
            // opens, so it does not start with a flag set by an earlier attempt.
            TemperatureReportData.getTemperatureReportData().setCommunicationError(false);
            activity.startActivity(new Intent(activity , TemperatureGetReportActivity.class));
        }
        else
        {
            // The item handler gets the first chance. Only if it is missing or execute() returns
            // false does the menu handler refresh its navigation octivities and then select this
            // one. Through the overload without a handler, unhandled octivity taps do nothing.
            if(item.get_octivityMasterDataDTO() != null) {
                OctivitiesItemHandlerInterface itemHandler = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(activity, item.get_octivityMasterDataDTO(), null, null, null);

                boolean handled = false;
                if (itemHandler != null) {
                    handled = itemHandler.execute();
                }

                if (!handled) {
                    if (octivitiesMenuHandler != null) {
                        octivitiesMenuHandler.setNavigationMenuOctivities();
                        octivitiesMenuHandler.onOptionsItemSelected(item.get_octivityMasterDataDTO());
                    }
                }
            }
        }
    }

    /**
     * Inflates the about layout and fills its labels through AQuery with the app label, translated
     * captions, version, device id and customer number, then wraps the view in a cancelable
     * dialog.
     */
    private static AlertDialog CreateAboutDialog(Activity activity){

        LayoutInflater layoutInflater = ( LayoutInflater )activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Represents the main layout for the alert dialog
        View view = layoutInflater.inflate(R.layout.alert_dialog_about,
                                           null);

        // Updates the dialog layout widgets with the relevant text
        AQuery aq = new AQuery(activity, view);

        aq.id(R.id.appName_label).text(activity.getApplicationInfo()
                .loadLabel(activity.getPackageManager()).toString());
        aq.id(R.id.copyright_label).text(AboutTranslations.copyright(activity));
        aq.id(R.id.version_label).text(AboutTranslations.version(activity));

        try{
            // Shows the version as name plus code, for example "2.1 (45)"; if the package lookup
            // fails, the error is logged and the version field keeps its layout default.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            aq.id(R.id.version_edit).text(packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        }
        catch(PackageManager.NameNotFoundException ex)
        {
            Log.e("AboutDialog",ex.getMessage(),ex);
        }

        aq.id(R.id.deviceId_label).text(DeviceSetupTranslations.deviceId(activity));

        long deviceId = FLinkSettings.getDeviceId(activity);
        // Negative ids count as unset: a deviceId of -1 shows the translated not-available text,
        // while 0 is shown as "0". The customer number below follows the same rule.
        if (deviceId >= 0){
            aq.id(R.id.device_id_edit).text(String.valueOf(deviceId));
        }
        else{
            aq.id(R.id.device_id_edit).text(GeneralTranslations.notAvailable(activity));
        }

        aq.id(R.id.customerNo_label).text(AboutTranslations.LIA_CUSTOMER_NO(activity));
        long customerNo = FLinkSettings.getCustomerNo(activity);
        if (customerNo >= 0){
            aq.id(R.id.customer_no_edit).text(String.valueOf(customerNo));
        }
        else{
            aq.id(R.id.customer_no_edit).text(GeneralTranslations.notAvailable(activity));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AboutTranslations.about(activity));
        builder.setView(view);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(true);
        return builder.create();
    }
}
