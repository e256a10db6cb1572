/*
 * Shows the details of one service center, loaded by the row id passed in the intent, and finishes
 * at once when that extra is missing or no center is found. onCreate fills the city, address,
 * phone, e-mail and open-hours views through AQuery, hides each label and button whose value is
 * blank, and binds each visible button to onClickButton by method name. showOpenHours parses the
 * open-hours string into an array indexed by day and shows one row for each day that has an entry.
 * onClickButton starts navigation to the center's coordinates, opens the dialer with the chosen
 * number, or sends an intent addressed to the center's e-mail. Callers open the screen through
 * startServiceCenterDetailActivity, which puts the row id extra that onCreate reads.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.navigation.NavigationUtils;
import com.evvidor.flink.translations.LocatorTranslations;

public class ServiceCenterDetailActivity extends BaseActivity {

    private static final String TAG = "ServCenterDetailAc";

    /**
     * Intent extra key holding the center's row id as a long; startServiceCenterDetailActivity
     * writes it and onCreate reads it.
     */
    private static final String EXTRA_SERVICE_CENTER_ROW_ID = "EXTRA_SERVICE_CENTER_ROW_ID";

    /**
     * AQuery is created in the constructor with this activity; its view lookups work only once
     * setContentView has run in onCreate.
     */
    private AQuery aq;
    /**
     * Center shown by this screen; it is set in onCreate and read by showOpenHours and the click
     * handler.
     */
    private ServiceCenterDAO.ServiceCenter serviceCenter;

    public ServiceCenterDetailActivity() {
        aq = new AQuery(ServiceCenterDetailActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_center_detail);

        // A missing extra leaves serviceCenter null; the -1 default is not reached because
        // hasExtra is checked first.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_SERVICE_CENTER_ROW_ID)) {
            serviceCenter = ServiceCenterDAO.getServiceCenterByRowId(getIntent().getLongExtra(EXTRA_SERVICE_CENTER_ROW_ID, -1));
        }

        // Finishing and returning here stops the rest of onCreate, which dereferences
        // serviceCenter, from running without a center.
        if (serviceCenter == null) {
            finish();
            return;
        }

        aq.id(R.id.locatorCityTextView).text(serviceCenter.city + " (" + serviceCenter.country + ")");
        aq.id(R.id.locatorLabelAddressTextView).text(LocatorTranslations.address());

        StringBuilder sb = new StringBuilder();
        sb.append(serviceCenter.addressLine1);
        if (!serviceCenter.addressLine2.equals("")) {
            sb.append("\n").append(serviceCenter.addressLine2);
        }
        sb.append("\n").append(serviceCenter.postalCode);
        sb.append(" ").append(serviceCenter.city);
        aq.id(R.id.locatorAddressTextView).text(sb.toString());

        (aq.id(R.id.locatorNavigationButton).text(LocatorTranslations.navigateToTheCenter())).clicked(ServiceCenterDetailActivity.this, "onClickButton");

        // A phone field that is empty or only whitespace hides both its label and its button;
        // otherwise the button shows the number and is bound by name to onClickButton, so that
        // method must stay public and take a View.
        if (!serviceCenter.mainPhone.trim().equals("")) {
            aq.id(R.id.locatorLabelMainPhoneTextView).text(LocatorTranslations.mainPhone());
            (aq.id(R.id.locatorMainPhoneButton).text(serviceCenter.mainPhone)).clicked(ServiceCenterDetailActivity.this, "onClickButton");
        } else {
            aq.id(R.id.locatorLabelMainPhoneTextView).gone();
            aq.id(R.id.locatorMainPhoneButton).gone();
        }

        if (!serviceCenter.altPhone.trim().equals("")) {
            aq.id(R.id.locatorLabelAltPhoneTextView).text(LocatorTranslations.altPhone());
            (aq.id(R.id.locatorAltPhoneButton).text(serviceCenter.altPhone)).clicked(ServiceCenterDetailActivity.this, "onClickButton");
        } else {
            aq.id(R.id.locatorLabelAltPhoneTextView).gone();
            aq.id(R.id.locatorAltPhoneButton).gone();
        }

        if (!serviceCenter.mobilePhone.trim().equals("")) {
            aq.id(R.id.locatorLabelMobilePhoneTextView).text(LocatorTranslations.mobilePhone());
            (aq.id(R.id.locatorMobilePhoneButton).text(serviceCenter.mobilePhone)).clicked(ServiceCenterDetailActivity.this, "onClickButton");
        } else {
            aq.id(R.id.locatorLabelMobilePhoneTextView).gone();
            aq.id(R.id.locatorMobilePhoneButton).gone();
        }

        // The e-mail button has no separate label and shows translated text, not the address
        // itself.
        if (!serviceCenter.emailAddress.trim().equals("")) {
            (aq.id(R.id.locatorSendEmailPhoneButton).text(LocatorTranslations.sendEmail())).clicked(ServiceCenterDetailActivity.this, "onClickButton");
        } else {
            aq.id(R.id.locatorSendEmailPhoneButton).gone();
        }

        // Only the open-hours heading depends on this check; the rows for each day are handled in
        // showOpenHours.
        if (!serviceCenter.openHours.trim().equals("")) {
            aq.id(R.id.locatorLabelOpenHoursTextView).text(LocatorTranslations.openHours());
        } else {
            aq.id(R.id.locatorLabelOpenHoursTextView).gone();
        }

        // Any exception from parsing the open hours is logged, so a malformed string does not keep
        // the rest of the screen from showing.
        try {
            showOpenHours();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Parses openHours into dailyHours, indexed by day number: 2 is Monday through 7 for Saturday
     * and 1 is Sunday, and index 0 is never shown. Each comma-separated entry is split on ":"; the
     * first part is the day and each following group of four parts is one time range. Example:
     * "2:08:00:16:30:18:00:20:00" has nine parts, j=1 reads parts 1–4 and j=2 parts 5–8, so Monday
     * shows "08:00-16:30,  18:00-20:00".
     */
    private void showOpenHours() {
        // Monday 2 Sunday 1
        String[] dailyHours = new String[8];

        // Comma separated days, each as day:hh:mm:hh:mm, optionally followed by further hh:mm:hh:mm ranges
        if (!serviceCenter.openHours.trim().equals("")) {
            String[] daysOfWeek = serviceCenter.openHours.split(",");
            for (int i = 0; i < daysOfWeek.length; i++) {
                // Only the first eight comma-separated entries are read; any later entries are
                // ignored.
                if (i < 8) {
                    String[] dayOfWeek = daysOfWeek[i].split(":");
                    if (dayOfWeek != null && dayOfWeek.length >= 1) {
                        try {
                            // A day that is not a number, or that lies outside 0..7, throws and is
                            // caught below, so that entry is logged and skipped; a repeated day
                            // number overwrites the earlier entry.
                            int day = Integer.parseInt(dayOfWeek[0]);

                            StringBuilder sb = new StringBuilder();
                            // The loop runs only while a full group of four parts remains, so
                            // leftover parts are dropped; e.g. "2:08:00" has three parts, the
                            // check 4 <= 3 fails, and Monday gets an empty string, which still
                            // shows its row.
                            for (int j = 1; j*4 <= dayOfWeek.length; j++) {
                                if (sb.length() > 0) sb.append(",  ");
                                sb.append(dayOfWeek[j*4-3]).append(":").append(dayOfWeek[j*4-2]);
                                sb.append("-").append(dayOfWeek[j*4-1]).append(":").append(dayOfWeek[j*4]);
                            }

                            dailyHours[day] = sb.toString();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }
            }
        }

        // Each day's label and value are shown only when its slot was filled; otherwise both are
        // hidden.
        if (dailyHours[2] != null) {
            aq.id(R.id.locatorLabelMondayTextView).text(LocatorTranslations.monday());
            aq.id(R.id.locatorMondayTextView).text(dailyHours[2]);
        } else {
            aq.id(R.id.locatorLabelMondayTextView).gone();
            aq.id(R.id.locatorMondayTextView).gone();
        }

        if (dailyHours[3] != null) {
            aq.id(R.id.locatorLabelTuesdayTextView).text(LocatorTranslations.tuesday());
            aq.id(R.id.locatorTuesdayTextView).text(dailyHours[3]);
        } else {
            aq.id(R.id.locatorLabelTuesdayTextView).gone();
            aq.id(R.id.locatorTuesdayTextView).gone();
        }

        if (dailyHours[4] != null) {
            aq.id(R.id.locatorLabelWednesdayTextView).text(LocatorTranslations.wednesday());
            aq.id(R.id.locatorWednesdayTextView).text(dailyHours[4]);
        } else {
            aq.id(R.id.locatorLabelWednesdayTextView).gone();
            aq.id(R.id.locatorWednesdayTextView).gone();
        }

        if (dailyHours[5] != null) {
            aq.id(R.id.locatorLabelThursdayTextView).text(LocatorTranslations.thursday());
            aq.id(R.id.locatorThursdayTextView).text(dailyHours[5]);
        } else {
            aq.id(R.id.locatorLabelThursdayTextView).gone();
            aq.id(R.id.locatorThursdayTextView).gone();
        }

        if (dailyHours[6] != null) {
            aq.id(R.id.locatorLabelFridayTextView).text(LocatorTranslations.friday());
            aq.id(R.id.locatorFridayTextView).text(dailyHours[6]);
        } else {
            aq.id(R.id.locatorLabelFridayTextView).gone();
            aq.id(R.id.locatorFridayTextView).gone();
        }

        if (dailyHours[7] != null) {
            aq.id(R.id.locatorLabelSaturdayTextView).text(LocatorTranslations.saturday());
            aq.id(R.id.locatorSaturdayTextView).text(dailyHours[7]);
        } else {
            aq.id(R.id.locatorLabelSaturdayTextView).gone();
            aq.id(R.id.locatorSaturdayTextView).gone();
        }

        // Sunday is read from slot 1 and handled last, after Saturday.
        if (dailyHours[1] != null) {
            aq.id(R.id.locatorLabelSundayTextView).text(LocatorTranslations.sunday());
            aq.id(R.id.locatorSundayTextView).text(dailyHours[1]);
        } else {
            aq.id(R.id.locatorLabelSundayTextView).gone();
            aq.id(R.id.locatorSundayTextView).gone();
        }
    }

    /**
     * Dispatches by view id for the buttons bound in onCreate; a null view or an unknown id does
     * nothing.
     */
    public void onClickButton(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.locatorNavigationButton: {
                    NavigationUtils.startNavigation(getApplicationContext(), serviceCenter.latitude, serviceCenter.longitude);
                    break;
                }
                case R.id.locatorMainPhoneButton: {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceCenter.mainPhone));
                    startActivity(intent);
                    break;
                }
                case R.id.locatorAltPhoneButton: {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceCenter.altPhone));
                    startActivity(intent);
                    break;
                }
                case R.id.locatorMobilePhoneButton: {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceCenter.mobilePhone));
                    startActivity(intent);
                    break;
                }
                case R.id.locatorSendEmailPhoneButton: {
                    // The e-mail goes out as a plain-text ACTION_SEND with the address in
                    // EXTRA_EMAIL, so any app that handles that type can take it; the flag starts
                    // it in a new task.
                    final Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{serviceCenter.emailAddress});
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("text/plain");
                    startActivity(emailIntent);
                    break;
                }
            }
        }
    }

    /**
     * Only the row id is passed, and onCreate loads the center again through the DAO; the center
     * must have a row id, since longValue() is called on it.
     */
    public static void startServiceCenterDetailActivity(Context context, ServiceCenterDAO.ServiceCenter serviceCenter) {
        Intent intent = new Intent(context, ServiceCenterDetailActivity.class);
        intent.putExtra(EXTRA_SERVICE_CENTER_ROW_ID, serviceCenter.rowId.longValue());
        context.startActivity(intent);
    }
}
