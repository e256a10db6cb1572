/*
 * Builds a service menu screen whose rows are anonymous ServiceMenuItem objects, each deciding its
 * own click action and enabled state; updateAdapter rebuilds the list on every resume and after
 * most background tasks. Row clicks either open an activity or a dialog fragment, or start a
 * progress task. Before a task starts, the static taskId records which task it is, and
 * onProgressDialogTaskFinished switches on it to choose the follow-up: registering the device,
 * refreshing the support buttons, or rebuilding the menu. Device setup chains a customer-list
 * request, then registerDevice, then either customer selection or manual entry. Static fields such
 * as taskId, _customers, gpsOK, gsmOK and SupportDialogFragment's view and aq pass state between
 * the activity and its static nested fragments, so they must be assigned before the code that
 * reads them runs.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.Temperature.TemperatureEventLogActivity;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.customerlistadapter.CustomerListAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.TestLocations;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalUtil;
import com.evvidor.flink.fragment.registrations.globalnavigation.handler.GlobalNavigationHandler;
import com.evvidor.flink.fragment.servicecenters.ServiceCentersMenuDialogFragment;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.DeviceSetupProgressTask;
import com.evvidor.flink.progress.task.DeviceSetupRequestProgressTask;
import com.evvidor.flink.progress.task.SupportGetStatusProgressTask;
import com.evvidor.flink.progress.task.SupportSetGpsProgressTask;
import com.evvidor.flink.progress.task.SupportSetGsmProgressTask;
import com.evvidor.flink.progress.task.UpdateMasterDataProgressTask;
import com.evvidor.flink.progress.task.UpdateTripDataProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.AboutTranslations;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.GeneralTranslations;
import com.evvidor.flink.translations.LocatorTranslations;
import com.evvidor.flink.translations.MasterDataTranslations;
import com.evvidor.flink.translations.PreferencesTranslations;
import com.evvidor.flink.translations.SelectCustomerTranslations;
import com.evvidor.flink.translations.SupportTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.RecyclerViewOnClickListener;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.customers.Customer;
import com.evvidor.flink.utils.customers.Customers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends DrawerActionBarActivity {
    private static final String TAG = "ServiceActivity";

    /**
     * Tags the most recently started background task. DeviceSetupRequest, SupportGetStatus,
     * SupportSetGsm and SupportSetGps get dedicated follow-ups in onProgressDialogTaskFinished;
     * every other value falls to the default branch, which rebuilds the menu.
     */
    enum ServiceTaskId {
        DeviceSetup,
        UpdateMasterData,
        UpdateTripData,
        SupportGetStatus,
        SupportSetGsm,
        SupportSetGps,
        DeviceSetupRequest,
        UpdateLocator
    }

    /**
     * Static so the static dialog fragments can set it without an activity instance. Each starter
     * assigns it just before execute(), and the finish callback reads the latest value. It must be
     * set before any task completes, because a switch on a null enum throws NullPointerException.
     */
    private static ServiceTaskId taskId;

    /**
     * Customer list that SelectCustomerDialogFragment reads statically while it builds its adapter
     * and handles OK. getCustomerListFromLinkItAll sets it first, and selectCustomer later
     * replaces it with the loaded list.
     */
    private static Customers _customers;
    private ListView listView;
    private ServiceMenuArrayAdapter serviceMenuArrayAdapter;
    /**
     * Link status flags read by SupportDialogFragment.refreshButtons to choose each button's
     * enabled state and background drawable.
     */
    private static boolean gpsOK;
    private static boolean gsmOK;

    /**
     * Public static accessors let these flags be read and written without a ServiceActivity
     * instance.
     */
    public static boolean isGsmOK() {
        return gsmOK;
    }

    public static void setGsmOK(boolean _gsmOK) {
        gsmOK = _gsmOK;
    }

    public static boolean isGpsOK() {
        return gpsOK;
    }

    public static void setGpsOK(boolean _gpsOK) {
        gpsOK = _gpsOK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service);

        listView = findViewById(R.id.service_list);
        serviceMenuArrayAdapter = new ServiceMenuArrayAdapter(this);
        listView.setAdapter(serviceMenuArrayAdapter);
        // Clicks are forwarded to the row's own ServiceMenuItem. ListView skips clicks on rows the
        // adapter reports as disabled, so onItemClick only fires for rows whose isEnabled() was
        // true.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceMenuItem item = serviceMenuArrayAdapter.getItem(position);
                item.onItemClick();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toolbar and drawer must be found in the freshly inflated layout before the drawer
        // items can be set.
        AttachActionBar(toolbar, drawerLayout);
        SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
        GlobalNavigationHandler.setDisabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt here, not only in onCreate, so that conditional rows and enabled
        // states reflect settings changed while the activity was in the background, for example in
        // SettingsActivity.
        updateAdapter();
        SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
        GlobalNavigationHandler.setDisabled(false);

        String serverHostName = FLinkSettings.getServerHostName(this);
        // A null or zero-length host name shows a warning that cannot be dismissed by back press,
        // and its only button opens SettingsActivity. Because this runs in onResume, the warning
        // returns each time the screen resumes while the host name is still empty.
        if (serverHostName == null || serverHostName.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.stat_sys_warning);
            builder.setTitle(AlertDialogTranslations.warning(this));
            builder.setMessage(ApiTranslations.hintEmptyHostName(this));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(ServiceActivity.this, SettingsActivity.class));
                }
            });
            builder.show();
        }
    }

    /**
     * Fills the adapter with a shorter menu of support, temperature event log and about. The about
     * row keeps the default isEnabled of true.
     */
    private void temperatureUpdateAdapter() {
        serviceMenuArrayAdapter.clear();
        serviceMenuArrayAdapter.add(new ServiceMenuItem(SupportTranslations.support(this)) {
            @Override
            public void onItemClick() {
                SupportDialogFragment supportDialogFragment = new SupportDialogFragment();
                supportDialogFragment.show(getSupportFragmentManager(), "SupportDialogFragment");
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });

        serviceMenuArrayAdapter.add(new ServiceMenuItem(TemperatureTranslations.eventLog(this)) {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(ServiceActivity.this, TemperatureEventLogActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });

        serviceMenuArrayAdapter.add(new ServiceMenuItem(AboutTranslations.about(this)) {
            @Override
            public void onItemClick() {
                AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                aboutDialogFragment.show(getSupportFragmentManager(), "AboutDialogFragment");
            }
        });
    }


    /**
     * Clears the adapter and re-adds the rows in a fixed order, so a row's position equals its
     * insertion order. Which rows appear depends on the stored access token, flags in the stored
     * ParametersDTO, and whether the app is debuggable.
     */
    private void updateAdapter() {
        serviceMenuArrayAdapter.clear();

        // May be null. Every later use checks for null before reading a flag, and a null DTO
        // simply omits the locator and GPS debug rows.
        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(this);

        serviceMenuArrayAdapter.add(new ServiceMenuItem(DeviceSetupTranslations.deviceSetup(this)) {
            @Override
            public void onItemClick() {
                getCustomerListFromLinkItAll();
            }

            @Override
            public boolean isEnabled() {
                // Enabled only while no access token is stored. Once a token exists, the row stays
                // visible but greyed out.
                return FLinkSettings.getAccessToken(ServiceActivity.this) == null;
            }
        });

        serviceMenuArrayAdapter.add(new ServiceMenuItem(MasterDataTranslations.updateMasterData(this)) {
            @Override
            public void onItemClick() {
                UpdateMasterDataDialogFragment updateMasterDataDialogFragment = new UpdateMasterDataDialogFragment();
                updateMasterDataDialogFragment.show(getSupportFragmentManager(), "UpdateMasterDataDialogFragment");
            }

            @Override
            public boolean isEnabled() {
                // Disabled whenever the synchronization lock reports locked. Otherwise both stored
                // numbers must be non-negative: customerNo 0 with deviceId 12 enables the row,
                // while customerNo -1 disables it.
                boolean locked = FlinkApplication.getSynchronizationLock().requestLocked();
                if (locked)
                    return false;
                else {
                    long customerNo = FLinkSettings.getCustomerNo(ServiceActivity.this);
                    long deviceId = FLinkSettings.getDeviceId(ServiceActivity.this);
                    return ((customerNo > -1) && (deviceId > -1));
                }
            }
        });

        // Added only when an access token exists. This complements the device setup and
        // preferences rows, which are enabled only without a token, so with a token this row is
        // clickable and those two are greyed out.
        if (FLinkSettings.getAccessToken(this) != null)
            serviceMenuArrayAdapter.add(new ServiceMenuItem(TripDataTranslations.update_trip_data()) {
                @Override
                public void onItemClick() {
                    ConfirmUpdateTripDataDialogFragment confirmUpdateTripDataDialogFragment = new ConfirmUpdateTripDataDialogFragment();
                    confirmUpdateTripDataDialogFragment.show(getSupportFragmentManager(), "ConfirmUpdateTripDataDialogFragment");
                }

                @Override
                public boolean isEnabled() {
                    // Enabled state depends only on the synchronization lock and is re-read every
                    // time the adapter asks.
                    boolean locked = FlinkApplication.getSynchronizationLock().requestLocked();
                    if (locked)
                        return false;
                    else
                        return true;
                }
            });

        // Added only when the DTO exists and has locatorModuleIsEnabled set.
        if (parametersDTO != null && parametersDTO.locatorModuleIsEnabled)
            serviceMenuArrayAdapter.add(new ServiceMenuItem(LocatorTranslations.serviceCenters()) {
                @Override
                public void onItemClick() {
                    // taskId is set even though no task starts here. A task that finishes
                    // afterwards then falls to the default branch and rebuilds the menu.
                    taskId = ServiceTaskId.UpdateLocator;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag("ServiceCentersMenuDialogFragment");
                    // The tag lookup skips showing another menu dialog while one with that tag is
                    // already registered with the fragment manager.
                    if (fragment == null) {
                        ServiceCentersMenuDialogFragment serviceCentersMenuDialogFragment = new ServiceCentersMenuDialogFragment();
                        serviceCentersMenuDialogFragment.show(getSupportFragmentManager(), "ServiceCentersMenuDialogFragment");
                    }
                }
            });
        serviceMenuArrayAdapter.add(new ServiceMenuItem(PreferencesTranslations.preferences(this)) {
            @Override
            public void onItemClick() {
                startActivity(new Intent(ServiceActivity.this, SettingsActivity.class));
            }

            @Override
            public boolean isEnabled() {
                // Uses the same token rule as device setup, so preferences can only be opened from
                // this row while no access token is stored.
                return FLinkSettings.getAccessToken(ServiceActivity.this) == null;
            }
        });
        serviceMenuArrayAdapter.add(new ServiceMenuItem(SupportTranslations.support(this)) {
            @Override
            public void onItemClick() {
                SupportDialogFragment supportDialogFragment = new SupportDialogFragment();
                supportDialogFragment.show(getSupportFragmentManager(), "SupportDialogFragment");
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });

        serviceMenuArrayAdapter.add(new ServiceMenuItem(AboutTranslations.about(this)) {
            @Override
            public void onItemClick() {
                AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                aboutDialogFragment.show(getSupportFragmentManager(), "AboutDialogFragment");
            }
        });

        // The GPS debug row appears only when the DTO is present and its gpsDebugMode flag is set.
        if (null != parametersDTO && parametersDTO.gpsDebugMode) {
            serviceMenuArrayAdapter.add(new ServiceMenuItem("GPS debug") {
                @Override
                public void onItemClick() {
                    Intent intent = new Intent(ServiceActivity.this, DebugSettingsActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Masks the application flags with FLAG_DEBUGGABLE; a non-zero result means a debuggable
        // build, and only such builds get the two extra rows below.
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebuggable) {
            serviceMenuArrayAdapter.add(new ServiceMenuItem("Copy db to ExternalStorageDirectory") {
                @Override
                public void onItemClick() {
                    try {
                        Utils.backupDatabase();
                    } catch (IOException e) {
                        // A failed copy is only logged; the user gets no message.
                        Log.e(TAG, "Caught IO exception in Utils.backupDatabase: " + e.getMessage(), e);
                    }
                }
            });

            serviceMenuArrayAdapter.add(new ServiceMenuItem("Test locations") {
                @Override
                public void onItemClick() {
                    TestLocationsDialogFragment testLocationsDialogFragment = new TestLocationsDialogFragment();
                    testLocationsDialogFragment.show(getSupportFragmentManager(), "TestLocationsDialogFragment");
                }
            });
        }
    }

    /**
     * One menu row with its display text. The class is non-static, so anonymous subclasses can
     * call activity methods such as startActivity and getSupportFragmentManager. Subclasses must
     * supply onItemClick and may override isEnabled, which defaults to true.
     */
    private abstract class ServiceMenuItem {
        public CharSequence text;

        public ServiceMenuItem(CharSequence text) {
            this.text = text;
        }

        public abstract void onItemClick();

        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Backed by list_item_service_menu. The text and enabled state come from each ServiceMenuItem
     * rather than from toString alone.
     */
    private class ServiceMenuArrayAdapter extends ArrayAdapter<ServiceMenuItem> {
        public ServiceMenuArrayAdapter(Context context) {
            super(context, R.layout.list_item_service_menu);
        }

        @Override
        public boolean isEnabled(int position) {
            ServiceMenuItem item = getItem(position);
            return item.isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the row and writes the item's toString(); the
            // lines below overwrite that with item.text and grey the text out when the row is
            // disabled.
            View view = super.getView(position, convertView, parent);
            ServiceMenuItem item = getItem(position);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(item.text);
            textView.setEnabled(isEnabled(position));
            return view;
        }
    }

    @Override
    public void onProgressDialogTaskFinished(int progressDialogId) {
        switch (taskId) {
            case DeviceSetupRequest:
                registerDevice();
                break;
            case SupportGetStatus:
            case SupportSetGsm:
            case SupportSetGps:
                SupportDialogFragment.refreshButtons();
                break;
            default:
                updateAdapter();
        }
    }

    /**
     * Service support dialog
     */
    public static class SupportDialogFragment extends DialogFragment {
        /**
         * Static so the static refreshButtons can reach the views of the most recently created
         * dialog. onCreateDialog overwrites both fields each time, and refreshButtons needs
         * onCreateDialog to have run at least once, or view is null.
         */
        private static View view;
        private static AQuery aq;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_support, null);
            aq = new AQuery(getActivity(), view);
            Button gpsButton = (Button) view.findViewById(R.id.supportGPSButton);
            // Each button tags the task before starting it, so its completion lands in the support
            // branch and repaints the buttons. The host activity must implement
            // ProgressDialogInterface, or the cast throws ClassCastException.
            gpsButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            taskId = ServiceTaskId.SupportSetGps;
                            new SupportSetGpsProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                        }
                    }
            );
            Button gsmButton = (Button) view.findViewById(R.id.supportGSMButton);
            gsmButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            taskId = ServiceTaskId.SupportSetGsm;
                            new SupportSetGsmProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                        }
                    }
            );
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(SupportTranslations.support(getActivity()));
            builder.setView(view);
            // A null listener on OK just closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();
            taskId = ServiceTaskId.SupportGetStatus;
            new SupportGetStatusProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
        }

        /**
         * A true flag disables the button and shows the active drawable; a false flag enables it
         * with the inactive drawable, so only a link that is not OK can be acted on. Example:
         * gsmOK true and gpsOK false leave GSM disabled and GPS clickable.
         */
        public static void refreshButtons() {
            Button gsmButton = (Button) view.findViewById(R.id.supportGSMButton);
            Button gpsButton = (Button) view.findViewById(R.id.supportGPSButton);
            if (gsmOK) {
                aq.id(R.id.supportGSMButton).enabled(false);
                gsmButton.setBackgroundResource(R.drawable.btn_gsm_data_active);
            } else {
                aq.id(R.id.supportGSMButton).enabled(true);
                gsmButton.setBackgroundResource(R.drawable.btn_gsm_data_inactive_x);
            }
            if (gpsOK) {
                aq.id(R.id.supportGPSButton).enabled(false);
                gpsButton.setBackgroundResource(R.drawable.btn_gps_active);
            } else {
                aq.id(R.id.supportGPSButton).enabled(true);
                gpsButton.setBackgroundResource(R.drawable.btn_gps_inactive_x);
            }
        }
    }

    /**
     * Update master data
     */
    public static class UpdateMasterDataDialogFragment extends DialogFragment {
        /**
         * Asks for confirmation before updating master data. OK tags and starts the update task,
         * whose completion rebuilds the menu through the default branch. Cancel only dismisses.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(MasterDataTranslations.confirmUpdateMasterData(getActivity()));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            taskId = ServiceTaskId.UpdateMasterData;
                            new UpdateMasterDataProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                        }
                    }
            );
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setCancelable(true);
            return builder.create();
        }
    }

    /**
     * Confirm, whether to update trip data
     */
    public static class ConfirmUpdateTripDataDialogFragment extends DialogFragment {
        /**
         * Same confirm-then-run pattern for trip data. OK tags UpdateTripData, so when the task
         * finishes the menu is rebuilt.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(TripDataTranslations.confirm_update_trip_data());
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            taskId = ServiceTaskId.UpdateTripData;
                            new UpdateTripDataProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
                        }
                    }
            );
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setCancelable(true);
            return builder.create();
        }
    }

    /**
     * About dialog
     */
    public static class AboutDialogFragment extends DialogFragment {
        private AQuery aq;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Fills the about layout with version, build, device id, customer number and a
            // privacy-policy link, then wraps it in an alert dialog with only an OK button.
            Context context = getActivity();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_about, null);

            aq = new AQuery(getActivity(), view);
            aq.id(R.id.copyright_label).text(AboutTranslations.copyright(context));
            aq.id(R.id.version_label).text(AboutTranslations.version(context));
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                aq.id(R.id.version_edit).text(getMainVersion(versionName) + " (" + versionCode + ")");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            aq.id(R.id.build_label).text(AboutTranslations.build(context));
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String versionName = packageInfo.versionName;
                aq.id(R.id.build_edit).text(getBuildNo(versionName));
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            aq.id(R.id.deviceId_label).text(DeviceSetupTranslations.deviceId(context));
            // A long press on the device id label sets two security-related settings through
            // On_deviceId_label_LongClickListener.
            aq.id(R.id.deviceId_label).longClicked(new On_deviceId_label_LongClickListener());
            long deviceId = FLinkSettings.getDeviceId(context);
            // Negative stored numbers, for example -1, show the not-available text instead of the
            // number; 0 and above are shown as digits.
            if (deviceId >= 0)
                aq.id(R.id.device_id_edit).text(String.valueOf(deviceId));
            else
                aq.id(R.id.device_id_edit).text(GeneralTranslations.notAvailable(context));
            aq.id(R.id.customerNo_label).text(AboutTranslations.LIA_CUSTOMER_NO(context));

            long customerNo = FLinkSettings.getCustomerNo(context);
            if (customerNo >= 0) {
                aq.id(R.id.customer_no_edit).text(String.valueOf(customerNo));
            } else {
                aq.id(R.id.customer_no_edit).text(GeneralTranslations.notAvailable(context));
            }

            final String policylink = AboutTranslations.privatePolicyLink(context).toString();
            ISingleClickGateway singleClickGateway = new SingleClickGateway();
            // Switches on the clicked view's id. Only privatePolicy_edit opens the policy link
            // through an ACTION_VIEW intent on the parsed URI; any other id is only logged at
            // debug level.
            View.OnClickListener singleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.privatePolicy_edit:
                            Uri uri = Uri.parse(policylink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            break;
                        default:
                            Log.d(TAG, "onClick - Unhandled id: " + id);
                            break;
                    }
                }
            };
            // The listener is handed to SingleClickGateway, and the gateway, not the listener, is
            // attached to the link view below.
            singleClickGateway.setFilteredOnClickListener(singleClickListener);

            aq.id(R.id.privatePolicy_label).text(AboutTranslations.privatePolicyLabel(context));

            String privatePolicyLinkText = AboutTranslations.privatePolicyLinkTxt(context).toString();

            TextView privolicy = aq.id(R.id.privatePolicy_edit).getTextView();
            // ORs in the underline flag so the existing paint flags are kept, making the text look
            // like a link.
            privolicy.setPaintFlags(privolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            aq.id(R.id.privatePolicy_edit).text(privatePolicyLinkText);
            aq.id(R.id.privatePolicy_edit).clicked(singleClickGateway);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(AboutTranslations.about(getActivity()));
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            return builder.create();
        }
    }

    /**
     * Service device setup
     */
    public static class DeviceSetupDialogFragment extends DialogFragment {
        private AQuery aq;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Manual device setup. The dialog shows the IMEI and pre-fills the stored device id,
            // leaving the field empty when the stored id is negative.
            Context context = getActivity();
            View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_device_setup, null);
            aq = new AQuery(getActivity(), view);
            aq.id(R.id.imei_label).text(DeviceSetupTranslations.imei(context));
            aq.id(R.id.imei_edit).text(Utils.getImei(context));
            aq.id(R.id.deviceId_label).text(DeviceSetupTranslations.deviceId(context));
            long deviceId = FLinkSettings.getDeviceId(context);
            if (deviceId >= 0) aq.id(R.id.device_id_edit).text(String.valueOf(deviceId));
            else aq.id(R.id.device_id_edit).text("");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(DeviceSetupTranslations.deviceSetup(context));
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        // The field's text must parse as a long. An empty or non-numeric field
                        // such as "" or "12a" throws NumberFormatException, shows a toast and
                        // starts no task; "1234" starts setup with device id 1234 and the IMEI
                        // read again at click time.
                        long deviceId = Long.parseLong(aq.id(R.id.device_id_edit).getText().toString());
                        String imei = Utils.getImei(getActivity());
                        taskId = ServiceTaskId.DeviceSetup;
                        new DeviceSetupProgressTask(getActivity(), (ProgressDialogInterface) getActivity(), deviceId, imei).execute();
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(getActivity(), ApiTranslations.errorInvalidParameterEntered(getActivity()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setCancelable(true);
            return builder.create();
        }
    }

    /**
     * Select customer
     */
    public static class SelectCustomerDialogFragment extends DialogFragment {
        /**
         * Built against the static _customers, which selectCustomer assigns before show(). The
         * adapter and touch listener share that same object, so a tap updates the selection the OK
         * handler reads.
         */
        CustomerListAdapter _customerListAdapter;
        private AQuery aq;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_select_customer, null);
            aq = new AQuery(getActivity(), view);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.customer_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rv.setLayoutManager(layoutManager);
            _customerListAdapter = new CustomerListAdapter(context, _customers);
            rv.setAdapter(_customerListAdapter);
            rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            rv.addOnItemTouchListener(new RecyclerViewOnClickListener(context, rv, new RecyclerViewOnClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap stores the selected position through Customers and redraws the whole
                    // list so the selection is shown; long presses do nothing.
                    _customers.setSelectedPosition(context, position);
                    _customerListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(SelectCustomerTranslations.selectCustomer(context));
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The selected customer's device key decides the path. Any exception while
                    // reading or parsing it, including a null selection, leaves deviceId at -1.
                    // Key "4711" stores the customer number and starts setup with 4711, while
                    // "abc" or "-5" opens manual entry.
                    Customer selectedCustomer = _customers.getSelectedCustomer();
                    long deviceId = -1;
                    try {
                        deviceId = Long.parseLong(selectedCustomer.getDeviceKey());
                    } catch (Exception ex) {
                    }
                    if (deviceId > -1) {
                        try {
                            FLinkSettings.setCustomerNo(context, selectedCustomer.getCustomerNo());
                            String imei = Utils.getImei(getActivity());
                            taskId = ServiceTaskId.DeviceSetup;
                            new DeviceSetupProgressTask(getActivity(), (ProgressDialogInterface) getActivity(), deviceId, imei).execute();
                        } catch (NumberFormatException nfe) {
                            Toast.makeText(getActivity(), ApiTranslations.errorInvalidParameterEntered(getActivity()), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DeviceSetupDialogFragment deviceSetupDialogFragment = new DeviceSetupDialogFragment();
                        deviceSetupDialogFragment.show(getActivity().getSupportFragmentManager(), "DeviceSetupDialogFragment");
                    }
                }
            });
            // Cancel also opens manual device setup, so this button never leaves setup unfinished.
            // Dismissing with back or an outside touch does not call this listener and opens
            // nothing.
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    DeviceSetupDialogFragment deviceSetupDialogFragment = new DeviceSetupDialogFragment();
                    deviceSetupDialogFragment.show(getActivity().getSupportFragmentManager(), "DeviceSetupDialogFragment");
                }
            });
            builder.setCancelable(true);
            return builder.create();
        }
    }

    /**
     * Sets the safe-path and change-security settings to true on a long press. Returning true
     * consumes the event, so no click follows, and nothing in this class sets the flags back to
     * false.
     */
    private static class On_deviceId_label_LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            FLinkSettings.setUseSafePath(v.getContext(), true);
            FLinkSettings.setCanChangeSecurity(v.getContext(), true);
            return true;
        }
    }

    public static class TestLocationsDialogFragment extends DialogFragment {
        private View view;
        /**
         * Open stops offered by the picker. The list is empty in sequenced mode and filled from
         * NonSequencedAutoArrivalUtil otherwise.
         */
        private List<StopInfo> stops;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            view = inflater.inflate(R.layout.alert_dialog_test_locations, null);
            final Button nextStopButton = (Button) view.findViewById(R.id.nextStop);
            nextStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumberPicker stopPicker;
                    StopInfo stopInfo = null;
                    // Sequenced mode always passes a null StopInfo. In non-sequenced mode the
                    // picker's value picks the stop only when it is a valid index, so with an
                    // empty list the result is null as well.
                    boolean performRegistrationInSequence = TestLocations.performRegistrationInSequence(getContext());
                    if (!performRegistrationInSequence) {
                        stopPicker = view.findViewById(R.id.stopNumberPicker);
                        if (stopPicker.getValue() < stops.size()) {
                            stopInfo = stops.get(stopPicker.getValue());
                        }
                    }
                    TestLocations.setActualLocation(getContext(), 1000, stopInfo);
                }
            });
            nextStopButton.setText("Next stop");

            final Button outOfFenceButton = (Button) view.findViewById(R.id.outOfFence);
            outOfFenceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestLocations.setOutOfFenceLocation(1000);
                }
            });
            outOfFenceButton.setText("Out of fence");

            // Replaced with an empty list before the picker is configured, so the click handler's
            // size check never meets null.
            stops = new ArrayList<>();
            NumberPicker stopPicker = view.findViewById(R.id.stopNumberPicker);
            boolean performRegistrationInSequence = TestLocations.performRegistrationInSequence(getContext());
            if (!performRegistrationInSequence) {
                stops = NonSequencedAutoArrivalUtil.getOpenStops(getContext());
                // The picker range is set only for two or more stops: three stops give 0..2. With
                // one stop the range stays at the picker's default, and the bounds check in the
                // handler still guards the lookup.
                if (stops.size() > 1) {
                    stopPicker.setMinValue(0);
                    stopPicker.setMaxValue(stops.size() - 1);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Test locations");
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(true);
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    /**
     * The dialog reads _customers statically, so it must be assigned before show().
     */
    private void selectCustomer(Customers customers) {
        _customers = customers;
        SelectCustomerDialogFragment selectCustomerDialogFragment = new SelectCustomerDialogFragment();
        selectCustomerDialogFragment.show(getSupportFragmentManager(), "SelectCustomerDialogFragment");
    }

    /**
     * Starts device setup. It builds a Customers object from the stored customer number and device
     * id, converting the id to a string so -1 becomes "-1". It then tags DeviceSetupRequest and
     * runs the request task with the activity as both context and progress interface; on
     * completion, onProgressDialogTaskFinished calls registerDevice.
     */
    private void getCustomerListFromLinkItAll() {
        long deviceId = FLinkSettings.getDeviceId(this);
        _customers = new Customers(FLinkSettings.getCustomerNo(this), Long.toString(deviceId));
        String imei = Utils.getImei(this);
        taskId = ServiceTaskId.DeviceSetupRequest;
        new DeviceSetupRequestProgressTask(this, this, deviceId, imei).execute();
    }

    /**
     * Runs after the setup request finishes. Customers.load fills a fresh list for the stored
     * numbers, and at least one entry opens customer selection, while an empty list goes straight
     * to manual device setup.
     */
    private void registerDevice() {
        long deviceId = FLinkSettings.getDeviceId(this);

        Customers customers = new Customers(FLinkSettings.getCustomerNo(this), Long.toString(deviceId));

        customers.load(this);

        if (customers.getCustomerList().size() > 0) {
            selectCustomer(customers);
        } else {
            DeviceSetupDialogFragment deviceSetupDialogFragment = new DeviceSetupDialogFragment();
            deviceSetupDialogFragment.show(getSupportFragmentManager(), "DeviceSetupDialogFragment");
        }
    }

    /**
     * Verzion number strings
     */
    private static String getMainVersion(String str) {
        String mainVersion = "";
        String tmp;
        int cnt = 0;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '.') {
                cnt++;
            }
            // The count rises before this check, so the loop stops on the third dot itself and
            // that dot is never appended.
            if (cnt > 2) {
                break;
            }
            tmp = mainVersion + c;
            mainVersion = tmp;
        }
        return mainVersion;
    }

    private static String getBuildNo(String str) {
        String buildNo = "";
        String tmp;
        int cnt = 0;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '.') {
                cnt++;
            }
            // The third dot is skipped because cnt is 3 and c is a dot. Later characters pass
            // because cnt is above 2 and they are either not dots or come after the fourth dot.
            if (cnt > 2 && (cnt > 3 || c != '.')) {
                tmp = buildNo + c;
                buildNo = tmp;
            }
        }
        return buildNo;
    }

    @Override
    public void onDrawerLayoutListItemClick(int position, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(this, position, item);
    }


}
